/*
 * Reads an UncertML Realisations element into a Realisations object. Each public parse overload
 * either takes a JDOM root directly or builds a Document with the shared SAXBuilder, then hands
 * the root to parseRealisations. Build failures, IOExceptions and JDOMExceptions are logged and
 * turned into a null result. Runtime exceptions from parseRealisations reach the caller.
 */
package org.syvetro.intamap.uncertml.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.syvetro.intamap.uncertml.UncertMLNS;
import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.realisations.Realisations;

public class RealisationsParser implements IUncertMLParser {

	// Init a nice SLF4J logger.
	protected static final Logger log = LoggerFactory.getLogger(RealisationsParser.class);

	// Init a new SAXBuilder.
	private SAXBuilder builder;

	/**
	 * The builder is made once per parser and reused by every overload; these SAX features switch
	 * off expansion of external general and parameter entities and the loading of an external DTD.
	 */
	public RealisationsParser() {
		this.builder = new SAXBuilder();
		// Do not resolve external entities or DTDs
		this.builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		this.builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	@Override
	public Uncertainty parse(Element root) {
		// No document is built here; the given element is read in place as the Realisations root.
		try {
			return parseRealisations(root);
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Uncertainty parse(Document document) {
		try {
			return parseRealisations(document.getRootElement());
		} catch (JDOMException ex) {
			log.error("Exception", ex);
            // Only this overload also prints a note to standard error before returning null.
            System.err.println("Returning null for RealisationsParser...");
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
			return parseRealisations(doc.getRootElement());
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
			// The string is read through a StringReader, so an encoding named in the XML
			// declaration plays no part in decoding it.
			doc = this.builder.build(new StringReader(xml));
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		} catch (IOException ex) {
			log.error("Exception", ex);
			return null;
		}

		try {
			return parseRealisations(doc.getRootElement());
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
			// The builder opens and reads the file itself; a missing file surfaces as an
			// IOException and gives null.
			doc = this.builder.build(file);
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		} catch (IOException ex) {
			log.error("Exception", ex);
			return null;
		}

		try {
			return parseRealisations(doc.getRootElement());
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
			// The builder opens the URL, so network failures also end as a logged IOException and
			// a null result.
			doc = this.builder.build(url);
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		} catch (IOException ex) {
			log.error("Exception", ex);
			return null;
		}

		try {
			return parseRealisations(doc.getRootElement());
		} catch (JDOMException ex) {
			log.error("Exception", ex);
			return null;
		}
	}

	/**
	 * The root's name is not checked. getChild returns null for a missing realisationsCount,
	 * elementCount or encoding child, and parseInt rejects non-integer text. The resulting
	 * NullPointerException or NumberFormatException is not a JDOMException, so it propagates out
	 * of every parse overload.
	 */
	private Realisations parseRealisations(Element root) throws JDOMException {
		// Setup required attributes
		String definition = root.getAttributeValue("definition");
		// getAttributeValue returns null for an absent attribute, which matches RealisationsWriter
		// omitting samplingMethod and realisedFrom when they are null.
		String samplingMethod = root.getAttributeValue("samplingMethod");
		String realisedFrom = root.getAttributeValue("realisedFrom");

		// setup realisationsCount element
		int numberOfRealisations = Integer.parseInt(root.getChild("realisationsCount", UncertMLNS.UNCERTML).getText());

		// setup elementCount element
		int elementCount = Integer.parseInt(root.getChild("elementCount", UncertMLNS.UNCERTML).getText());

		// setup encoding element
		Element textBlock = root.getChild("encoding", UncertMLNS.SWE_COMMON)
		        .getChild("TextBlock", UncertMLNS.SWE_COMMON);
		if (textBlock != null) {
			String decimalSeparator = textBlock.getAttributeValue("decimalSeparator");
			String blockSeparator = textBlock.getAttributeValue("blockSeparator");
			String tokenSeparator = textBlock.getAttributeValue("tokenSeparator");
		}

		return new Realisations(numberOfRealisations);
	}
}
