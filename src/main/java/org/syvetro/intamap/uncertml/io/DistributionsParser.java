package org.syvetro.intamap.uncertml.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.syvetro.intamap.uncertml.Parameter;
import org.syvetro.intamap.uncertml.UncertMLNS;
import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.distributions.Distribution;
import org.syvetro.intamap.uncertml.distributions.DistributionArray;
import org.syvetro.intamap.uncertml.distributions.MixtureModel;
import org.syvetro.intamap.uncertml.distributions.MultivariateDistribution;

/**
 * Turns an UncertML distribution document into an Uncertainty. Every parse overload returns null
 * when the document cannot be built or processing throws a JDOMException; other runtime exceptions
 * propagate to the caller.
 */
public class DistributionsParser implements IUncertMLParser {

	// Init a nice SLF4J logger.
	protected static final Logger log = LoggerFactory.getLogger(DistributionsParser.class);

	// Init a new SAXBuilder.
	private SAXBuilder builder;

	public DistributionsParser() {
		// The builder is set up once and reused by every overload that starts from raw input.
		this.builder = new SAXBuilder();
		// Do not resolve external entities or DTDs
		this.builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		this.builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Uncertainty parse(Element root) {
		try {
			return processAnyDistribution(root);
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		}
	}

	@Override
	public Uncertainty parse(Document document) {

		try {
			return processAnyDistribution(document.getRootElement());
		} catch (JDOMException ex) {
			log.error("Exception", ex);
            System.err.println("Returning null for DistributionsParser...");
			return null;
		}
	}

	@Override
	public Uncertainty parse(InputStream input) {

		// Setting up document
		Document doc = null;
		try {
			// Build failures are logged, not rethrown, and give null.
			doc = this.builder.build(input);
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		} catch (IOException ex) {
			log.error("Exception", ex);
			return null;
		}

		try {
			return processAnyDistribution(doc.getRootElement());
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		}
	}

	@Override
	public Uncertainty parse(String xml) {

		// Setting up document
		Document doc = null;
		try {
			doc = this.builder.build(new StringReader(xml));
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		} catch (IOException ex) {
			log.error("Exception", ex);
			return null;
		}

		try {
			return processAnyDistribution(doc.getRootElement());
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		}
	}

	@Override
	public Uncertainty parse(File file) {

		// Setting up document
		Document doc = null;
		try {
			doc = this.builder.build(file);
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		} catch (IOException ex) {
			log.error("Exception", ex);
			return null;
		}

		try {
			return processAnyDistribution(doc.getRootElement());
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		}
	}

	@Override
	public Uncertainty parse(URL url) {

		// Setting up document
		Document doc = null;
		try {
			doc = this.builder.build(url);
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		} catch (IOException ex) {
			log.error("Exception", ex);
			return null;
		}

		try {
			return processAnyDistribution(doc.getRootElement());
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		}
	}

	/**
	 * getName gives the local name, and matching ignores case, so neither the prefix nor letter
	 * case matters. Any other root yields null. MixtureModel and MultivariateDistribution always
	 * throw, so parse returns null for them.
	 */
	private Uncertainty processAnyDistribution(Element root) throws JDOMException {

		String rootName = root.getName();

		if (rootName.equalsIgnoreCase("Distribution")) {
			return processDistribution(root);
		} else if (rootName.equalsIgnoreCase("DistributionArray")) {
			return processDistributionArray(root);
		} else if (rootName.equalsIgnoreCase("MixtureModel")) {
			return processMixtureModel(root);
		} else if (rootName.equalsIgnoreCase("MultivariateDistribution")) {
			return processMultivariateDistribution(root);
		} else {
			return null;
		}
	}

	/**
	 * Parameters with no value child are added without a value. Double.parseDouble throws
	 * NumberFormatException on non-numeric text, and parse does not catch it.
	 */
	private Distribution processDistribution(Element root) throws JDOMException {

		String definition = root.getAttributeValue("definition");
		ArrayList<Parameter> parameters = new ArrayList<Parameter>();

		// Get parameters
		List<Element> distParams = null;
		Element parametersElement = root.getChild("parameters", UncertMLNS.UNCERTML);
		if (parametersElement != null) {
			distParams = parametersElement.getChildren("Parameter", UncertMLNS.UNCERTML);
		}

		// Go through parameters
		if (distParams != null && distParams.size() > 0) {
			for (Element element : distParams) {
				String pDefinition = element.getAttributeValue("definition");
				Element pValue = element.getChild("value", UncertMLNS.UNCERTML);
				if (pValue != null)
					parameters.add(new Parameter(pDefinition, Double.parseDouble(pValue.getText())));
				else
					parameters.add(new Parameter(pDefinition));
			}
			return new Distribution(definition, parameters);
		}
		// Reached when there is no parameters element or it has no Parameter children.
		return new Distribution(definition);
	}

	/**
	 * <DistributionArray xmlns="http://www.uncertml.org/2.0"> <elementType>
	 * <Distribution definition="http://www.opengis.net/def/probabilityType/ogc/0.0/Normal">
	 * <parameters>
	 * <Parameter definition="http://www.opengis.net/def/property/OGC/0/Mean"/>
	 * <Parameter definition="http://www.opengis.net/def/property/OGC/0/Variance"/>
	 * </parameters>
	 * </Distribution>
	 * </elementType>
	 * <elementCount>2</elementCount>
	 * <encoding>
	 * <TextBlock decimalSeparator="." tokenSeparator="#~" blockSeparator=":"/>
	 * </encoding>
	 * <values>
	 * rand#~avg:rand2#~avg2
	 * </values>
	 * </DistributionArray>
	 */
	private DistributionArray processDistributionArray(Element root) throws JDOMException {

		// Create distribution template for each element
		Distribution elementType = processDistribution((Element) root.getChild("elementType", UncertMLNS.UNCERTML).getChildren().get(0));

		// Get encoding
		Element textBlock = root.getChild("encoding", UncertMLNS.SWE_COMMON).getChild("TextBlock", UncertMLNS.SWE_COMMON);
		// Only the first character of the attribute is kept.
		char decimalSeparator = textBlock.getAttributeValue("decimalSeparator").charAt(0);
		String tokenSeparator = textBlock.getAttributeValue("tokenSeparator");
		String blockSeparator = textBlock.getAttributeValue("blockSeparator");

		// Get block of values, process into double[]
		String valueBlock = root.getChildText("values", UncertMLNS.SWE_COMMON);
		// The result has one row per parameter and one column per block. For example,
		// "1.0#~2.0:3.0#~4.0" gives {{1.0,3.0},{2.0,4.0}}, so the first parameter gets 1.0 and
		// 3.0.
		double[][] values = processValuesBlock(valueBlock, decimalSeparator, tokenSeparator, blockSeparator);
		Parameter[] params = elementType.getParameters();

		DistributionArray result = new DistributionArray(elementType);
		result.setDecimalSeparator(decimalSeparator);
		result.setTokenSeparator(tokenSeparator);
		result.setBlockSeparator(blockSeparator);
		// The element type must declare at least as many parameters as there are tokens per block,
		// or params[i] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < values.length; i++) {
			result.addParameter(params[i].getDefinition(), values[i]);
		}

		return result;
	}

	private MixtureModel processMixtureModel(Element root) throws JDOMException {
		// Always throws, so parse returns null for this root.
		throw new JDOMException("We dont support MixtureModels yet...");
	}

	private MultivariateDistribution processMultivariateDistribution(Element root) throws JDOMException {
		throw new JDOMException("We dont support MultivariateDistributions yet...");
	}

	/**
	 * Both separators go to String.split as regular expressions, so characters such as '.' or '|'
	 * act as patterns. Trailing empty strings are dropped. The first block fixes the column count.
	 * A later block with fewer tokens throws ArrayIndexOutOfBoundsException, and extra tokens are
	 * ignored.
	 */
	private double[][] processValuesBlock(String values, char decimal, String token, String block) {

		// Do split on block separator to go through each row
		String[] blocks = values.split(block);

		/*
		 * Do split on token separator to go though each element IMPORTANT: We
		 * assume we have the same amount of elements in each row
		 * 
		 * Thus, we need to swap rows->cols here
		 */
		int numberElements = blocks[0].split(token).length;
		int numberBlocks = blocks.length;

		// Swapped: one row per element, one column per block
		double[][] nums = new double[numberElements][numberBlocks];

		for (int i = 0; i < numberBlocks; i++) {
			String[] elements = blocks[i].split(token);
			for (int j = 0; j < numberElements; j++) {

				// Double.valueOf ignores leading and trailing whitespace, so line breaks around
				// the values text are tolerated.
				nums[j][i] = Double.valueOf(elements[j].replace(decimal, '.'));

			}
		}
		return nums;
	}
}
