/*
 * Turns an XML document into an ObservationCollection. The stream and URL overloads build a JDOM
 * document and pass its root to parse(Element). That method locates the om:ObservationCollection,
 * reads an optional gml:srsName into an SRID and parses every om:member with one
 * ObservationParser. A root other than ObservationCollection, such as a service ExceptionReport,
 * is searched for a nested collection, and an ExceptionText met first ends the search with an
 * error. The SRSParser field is shared across calls.
 */
package org.syvetro.intamap.om.io.legacy;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.syvetro.intamap.gml.io.SRSParser;
import org.syvetro.intamap.om.Observation;
import org.syvetro.intamap.om.ObservationCollection;
import org.syvetro.intamap.utils.Namespace;
import org.syvetro.intamap.utils.Utils;

public class ObservationCollectionParser {

	private Logger LOGGER = LoggerFactory.getLogger(ObservationCollectionParser.class);
	private SRSParser srsParser = new SRSParser();

	public ObservationCollection parse(InputStream stream) throws IOException, JDOMException {
		SAXBuilder builder;
		// With Utils.SCHEMA_VALIDATION on, a validating Xerces parser checks the input against the
		// OM, sampling and GML schemas. The property value lists each namespace URI and its schema
		// location in pairs.
		if (Utils.SCHEMA_VALIDATION) {
			builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser", true);
			builder.setFeature("http://apache.org/xml/features/validation/schema", true);
			builder.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation",
					Namespace.OM.URI + " http://schemas.opengis.net/om/1.0.0/om.xsd " +
					Namespace.SA.URI + " http://schemas.opengis.net/sampling/1.0.0/sampling.xsd " +
					Namespace.GML.URI + " http://schemas.opengis.net/gml/3.1.1/base/gml.xsd");
		} else {
			builder = new SAXBuilder();
		}
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build(stream);
		return this.parse(document.getRootElement());
	}

	/**
	 * This URL overload never validates, whatever Utils.SCHEMA_VALIDATION says.
	 */
	public ObservationCollection parse(String url) throws IOException, JDOMException {
		SAXBuilder builder = new SAXBuilder();
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build(url);
		return parse(document.getRootElement());
	}	

	public ObservationCollection parse(Element root) throws InvalidParameterException, IOException {
		
		Element collElem;
		
		// Names are compared without namespace. An ExceptionReport root is logged in full as a
		// warning before the search, which then ends at its ExceptionText.
		if (!root.getName().equals("ObservationCollection")) {
			if (root.getName().equals("ExceptionReport")) {
				LOGGER.warn(new XMLOutputter().outputString(root));
			}
			collElem = findObservationCollection(root);
		} else {
			collElem = root;
		}
		
		if (collElem != null) {
		
			// An SRID of 0 stands for no srsName, the same value for which
			// ObservationCollectionWriter omits the element.
			int srid = 0;
			
			Element srs = collElem.getChild("srsName", Namespace.GML.NAMESPACE);
			if (srs != null) {
				String text = srs.getText();
				LOGGER.debug("srsName property found with code: " + text);
				srid = srsParser.parseSRS(text);
			}

			List<?> members = collElem.getChildren("member", Namespace.OM.NAMESPACE);
			ArrayList<Observation> collection = new ArrayList<Observation>(); 

			ObservationParser op = new ObservationParser();
			// Each member must wrap an om:Observation, or failing that an om:Measurement. A single
			// member with neither aborts the whole parse, so no partial collection is returned; no
			// members at all give an empty collection.
			for (Object o : members) {
				Element currentChild = ((Element)o).getChild("Observation", Namespace.OM.NAMESPACE);
				if (currentChild != null) {
					 collection.add(op.parse(currentChild));
				} else {
					currentChild = ((Element)o).getChild("Measurement", Namespace.OM.NAMESPACE);
					if (currentChild != null) {
						collection.add(op.parse(currentChild));
					} else {
						throw new InvalidParameterException("Not a valid Observation");
					}
				}
			}

			LOGGER.debug(collection.size() + " Observations parsed.");
			
			return new ObservationCollection(srid, collection);
		} else {
			throw new IOException("Not a valid ObservationCollection");
		}
	}

	/**
	 * Walks the elements below root in document order. It returns the first ObservationCollection
	 * and stops at an ExceptionText. The method throws RuntimeException instead of returning null.
	 */
	private Element findObservationCollection(Element root) {
		// finds the first observation collection in the doc
		
		Iterator<?> i = root.getDescendants();		
		
		// getDescendants also yields text and comment nodes, which are skipped. For
		// ExceptionReport > Exception > ExceptionText the walk logs the text and stops, even if an
		// ObservationCollection appears later in the document.
		while (i.hasNext()) {
			Object o = i.next();
			Element e = null;
			if (o instanceof Element) {
				e = (Element) o;
			} else {
				continue;
			}
			LOGGER.debug("Trying to find ObservationCollection in: " + e.getName());
			if (e.getName().equals("ObservationCollection")) {
				LOGGER.debug("Found ObservationCollection");
				return e;
			} else if (e.getName().equals("ExceptionText")) {
				LOGGER.error(e.getText());
				break;
			}
		}
		LOGGER.debug("Could not find ObservationCollection, exception should be raised");
		throw new RuntimeException("Could not find a valid ObservationCollection, could not continue");
	}
}
