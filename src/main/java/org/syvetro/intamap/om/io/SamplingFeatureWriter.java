/*
 * Serialises an ISamplingFeature as sa:SamplingPoint with its sampled-feature link and position.
 * It writes either to a stream or under a parent element, such as the om:featureOfInterest built
 * by ObservationWriter.
 */
package org.syvetro.intamap.om.io;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.syvetro.intamap.gml.io.GeometryWriter;
import org.syvetro.intamap.om.ISamplingFeature;
import org.syvetro.intamap.om.SamplingPoint;
import org.syvetro.intamap.utils.Namespace;

public class SamplingFeatureWriter {
	
	public void write(ISamplingFeature samplingFeature, OutputStream stream) throws IOException {
		XMLOutputter out = new XMLOutputter();
		// Unlike ObservationWriter, no pretty format is set here, so the stream gets the
		// outputter's default compact output.
		out.output(createDocument(samplingFeature), stream);
	}

	public void write(ISamplingFeature samplingFeature, Element parent) {
		parent.addContent(createDocument(samplingFeature));
	}

	private Element createDocument(ISamplingFeature samplingFeature) {

		// Only SamplingPoint is handled; any other implementation leaves root null and that null
		// is returned.
		Element root = null;
		if (samplingFeature instanceof SamplingPoint) {
			root = new Element("SamplingPoint", Namespace.SA.NAMESPACE);
			
			Element sampledFeature = new Element("sampledFeature", Namespace.SA.NAMESPACE);
			if (samplingFeature.getSampledFeature() != null) {
				// The sampled feature is written as the xlink:href that SamplingFeatureParser reads.
				sampledFeature.setAttribute("href", samplingFeature.getSampledFeature(), Namespace.XLINK.NAMESPACE);
			}
			root.addContent(sampledFeature);
			
			Element position = new Element("position", Namespace.SA.NAMESPACE);
			GeometryWriter gw = new GeometryWriter();
			// GeometryWriter writes the location into sa:position, which is where
			// SamplingFeatureParser looks for a gml:Point.
			gw.output(samplingFeature.getLocation(), position);
			root.addContent(position);
		}
		
		return root;
		
	}
}
