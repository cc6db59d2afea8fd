package org.syvetro.intamap.uncertml.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.syvetro.intamap.uncertml.Uncertainty;

/**
 * Parses any UncertML element by handing it to the parser of its family:
 * {@link DistributionsParser}, {@link StatisticsParser} or {@link RealisationsParser}. An element
 * of any other name, such as om:resultQuality, wraps the UncertML element, and its first child
 * element is parsed.
 */
public class UncertMLParser implements IUncertMLParser {

	protected static final Logger log = LoggerFactory.getLogger(UncertMLParser.class);

	private static final List<String> DISTRIBUTIONS = Arrays.asList(
			"Distribution", "DistributionArray", "MixtureModel", "MultivariateDistribution");
	private static final List<String> STATISTICS = Arrays.asList(
			"Statistic", "Moment", "Quantile", "Probability", "DiscreteProbability",
			"StatisticsRecord", "StatisticsArray");

	private SAXBuilder builder;

	public UncertMLParser() {
		this.builder = new SAXBuilder();
		// Do not resolve external entities or DTDs
		this.builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		this.builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * Dispatches on the local name. A wrapper without a child element yields null.
	 */
	@Override
	public Uncertainty parse(Element element) {
		String name = element.getName();
		if (DISTRIBUTIONS.contains(name)) {
			return new DistributionsParser().parse(element);
		} else if (STATISTICS.contains(name)) {
			return new StatisticsParser().parse(element);
		} else if (name.equals("Realisations")) {
			return new RealisationsParser().parse(element);
		}
		List<?> children = element.getChildren();
		return children.isEmpty() ? null : parse((Element) children.get(0));
	}

	@Override
	public Uncertainty parse(Document document) {
		return parse(document.getRootElement());
	}

	@Override
	public Uncertainty parse(InputStream input) {
		return build(new InputSource(input));
	}

	@Override
	public Uncertainty parse(String xml) {
		return build(new InputSource(new StringReader(xml)));
	}

	@Override
	public Uncertainty parse(File file) {
		return build(new InputSource(file.toURI().toString()));
	}

	@Override
	public Uncertainty parse(URL url) {
		return build(new InputSource(url.toString()));
	}

	/**
	 * Builds the document and parses its root. Build failures are logged and yield null.
	 */
	private Uncertainty build(InputSource source) {
		try {
			return parse(this.builder.build(source));
		} catch (JDOMException ex) {
			log.error("Exception", ex);
		} catch (IOException ex) {
			log.error("Exception", ex);
		}
		return null;
	}
}
