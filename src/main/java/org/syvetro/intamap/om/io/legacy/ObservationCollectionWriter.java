/*
 * Serialises an ObservationCollection as om:ObservationCollection with an optional gml:srsName and
 * one om:member per observation. ObservationWriter fills each member, producing the shape
 * ObservationCollectionParser reads back.
 */
package org.syvetro.intamap.om.io.legacy;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.syvetro.intamap.om.Observation;
import org.syvetro.intamap.om.ObservationCollection;
import org.syvetro.intamap.om.io.ObservationWriter;
import org.syvetro.intamap.utils.Namespace;

public class ObservationCollectionWriter {

	public void write(ObservationCollection collection, OutputStream stream) throws IOException {
		XMLOutputter out = new XMLOutputter();
		out.setFormat(Format.getPrettyFormat());
		out.output(createDocument(collection), stream);
	}

	public void write(ObservationCollection collection, Element parent) {
		parent.addContent(createDocument(collection));
	}

	private Element createDocument(ObservationCollection collection) {

		Element root = new Element("ObservationCollection", Namespace.OM.NAMESPACE);
		// Declaring the namespaces once on the root lets the nested observation and feature
		// elements share these prefixes.
		root.addNamespaceDeclaration(Namespace.GML.NAMESPACE);
		root.addNamespaceDeclaration(Namespace.XLINK.NAMESPACE);
		root.addNamespaceDeclaration(Namespace.SA.NAMESPACE);

		// An SRID of 0 writes no srsName, and the parser then defaults back to 0; a nonzero SRID
		// such as 4326 is written as the text 4326.
		if (collection.getSRID() != 0) {
			Element srsName = new Element("srsName", Namespace.GML.NAMESPACE);
			srsName.setText(Integer.toString(collection.getSRID()));
			root.addContent(srsName);
		}
		
		// The UncertML namespace is declared only when hasUncertainty reports true.
		if (collection.hasUncertainty()) {
			root.addNamespaceDeclaration(Namespace.UNCERTML.NAMESPACE);
		}
		
		// One writer is reused for every member, and each observation is wrapped in om:member,
		// which the parser requires.
		ObservationWriter ow = new ObservationWriter();

		for (Observation o : collection.getObservations()) {
			Element member = new Element("member", Namespace.OM.NAMESPACE);
			ow.write(o, member);
			root.addContent(member);
		}
		
		return root;
		
	}
}
