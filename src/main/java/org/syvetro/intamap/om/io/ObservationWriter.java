/*
 * Serialises one Observation as an om:Observation element, either pretty-printed to a stream or
 * appended under a caller's element. Both write methods build the tree through createDocument,
 * which emits the children in a fixed order. It nests a DistributionsWriter result for the
 * observation error and a SamplingFeatureWriter result for the feature of interest.
 * ObservationCollectionWriter calls the element form once per member.
 */
package org.syvetro.intamap.om.io;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.syvetro.intamap.om.Observation;
import org.syvetro.intamap.uncertml.io.DistributionsWriter;
import org.syvetro.intamap.utils.Namespace;

public class ObservationWriter {

	public void write(Observation observation, OutputStream stream) throws IOException {
		XMLOutputter out = new XMLOutputter();
		// Pretty format applies only to this stream form; the Element overload leaves formatting
		// to whoever outputs the parent.
		out.setFormat(Format.getPrettyFormat());
		out.output(createDocument(observation), stream);
	}

	public void write(Observation observation, Element parent) {
		parent.addContent(createDocument(observation));
	}

	private Element createDocument(Observation observation) {

		Element root = new Element("Observation", Namespace.OM.NAMESPACE);

		// gml:id is set only when an id exists, so an observation without one parses back with a
		// null id.
		if (observation.getId() != null) {
			Attribute id = new Attribute("id", observation.getId(), Namespace.GML.NAMESPACE);
			root.setAttribute(id);
		}

		Element samplingTime = new Element("samplingTime", Namespace.OM.NAMESPACE);
		root.addContent(samplingTime);
		
		Element procedure = new Element("procedure", Namespace.OM.NAMESPACE);
		if (observation.getSensorModel() != null) {
			procedure.setAttribute("href", observation.getSensorModel(), Namespace.XLINK.NAMESPACE);
		}
		root.addContent(procedure);
		
		// resultQuality is emitted only when an observation error exists; otherwise
		// ObservationParser finds none and leaves the quality null.
		if (observation.getObservationError() != null) {
			Element resultQuality = new Element("resultQuality", Namespace.OM.NAMESPACE);
			DistributionsWriter dw = new DistributionsWriter();
			resultQuality.addContent(dw.outputElement(observation.getObservationError()));
			root.addContent(resultQuality);
		}
		
		Element observedProperty = new Element("observedProperty", Namespace.OM.NAMESPACE);
		root.addContent(observedProperty);
		
		Element featureOfInterest = new Element("featureOfInterest", Namespace.OM.NAMESPACE);
		if (observation.getFeatureOfInterest() != null) {
			SamplingFeatureWriter sfw = new SamplingFeatureWriter();
			sfw.write(observation.getFeatureOfInterest(), featureOfInterest);
		}
		root.addContent(featureOfInterest);
		
		Element result = new Element("result", Namespace.OM.NAMESPACE);
		// Double.toString produces the text that ObservationParser feeds to Double.parseDouble,
		// e.g. 12.5 becomes "12.5" and NaN becomes "NaN", both of which read back unchanged.
		result.setText(Double.toString(observation.getResult()));
		root.addContent(result);
		
		return root;
		
	}
}
