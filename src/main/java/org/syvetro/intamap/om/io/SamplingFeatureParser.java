/*
 * Reads a sampling feature from a URL or an already parsed element and turns an sa:SamplingPoint
 * into a SamplingPoint. The result holds its location, sampled-feature link, gml:id and gml:name.
 * Both public parse methods end in the Element overload, which dispatches on the root's local
 * name.
 */
package org.syvetro.intamap.om.io;

import com.vividsolutions.jts.geom.Point;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.syvetro.intamap.gml.io.GeometryParser;
import org.syvetro.intamap.om.ISamplingFeature;
import org.syvetro.intamap.om.SamplingPoint;
import org.syvetro.intamap.utils.Namespace;

public class SamplingFeatureParser {

	public ISamplingFeature parse(String url) throws IOException, JDOMException {
		SAXBuilder builder = new SAXBuilder();
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build(url);
		return parse(document.getRootElement());
	}	

	/**
	 * Only the local name is compared, so a SamplingPoint in any namespace is accepted; every
	 * other feature type is rejected with an IOException.
	 */
	public ISamplingFeature parse(Element root) throws IOException {
		if (root.getName().equals("SamplingPoint")) {
			return parseSamplingPoint(root);						
		} else {
			throw new IOException("Not a recognised sampling feature: " + root.getName());
		}
	}

	private ISamplingFeature parseSamplingPoint(Element root) throws IOException {
		String sampledFeature = root.getChild("sampledFeature", Namespace.SA.NAMESPACE).getAttributeValue("href", Namespace.XLINK.NAMESPACE);
		String name = root.getChildText("name", Namespace.GML.NAMESPACE);
		String id = root.getAttributeValue("id", Namespace.GML.NAMESPACE);
		
		GeometryParser gp = new GeometryParser();
		// The location comes from sa:position/gml:Point via GeometryParser, and the cast relies on
		// that parser returning a Point for this element.
		Point location = (Point) gp.parse(root.getChild("position", Namespace.SA.NAMESPACE).getChild("Point", Namespace.GML.NAMESPACE));
		return new SamplingPoint(location, sampledFeature, id, name);
	}
	
}
