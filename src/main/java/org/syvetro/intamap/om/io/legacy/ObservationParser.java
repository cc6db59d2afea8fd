/*
 * Builds an Observation from an om:Observation or om:Measurement element, or from a document
 * fetched by URL. parse(Element) looks up each optional child by name and hands the feature of
 * interest to SamplingFeatureParser, the result quality to UncertMLParser and the time to
 * TimeUtils. It fills in defaults where a child is missing. The SRID comes from an
 * observation-level gml:srsName if given, otherwise from the feature's location.
 */
package org.syvetro.intamap.om.io.legacy;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.joda.time.DateTime;
import org.syvetro.intamap.gml.io.SRSParser;
import org.syvetro.intamap.om.ISamplingFeature;
import org.syvetro.intamap.om.Observation;
import org.syvetro.intamap.om.ObservationTimeInstant;
import org.syvetro.intamap.om.io.SamplingFeatureParser;
import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.io.UncertMLParser;
import org.syvetro.intamap.utils.Namespace;
import org.syvetro.intamap.utils.TimeUtils;

public class ObservationParser {

	private SRSParser srsParser = new SRSParser();

	public Observation parse(String url) throws IOException, JDOMException {
		SAXBuilder builder = new SAXBuilder();
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build(url);
		return parse(document.getRootElement());
	}

	public Observation parse(Element root) throws IOException {
		if (root.getName().equals("Observation") || root.getName().equals("Measurement")) {
			int srid = 0;
			String id = null;
			ISamplingFeature featureOfInterest = null;
			DateTime samplingTime = null;
			String procedure = null;
			String observedProperty = null;
			// Without an om:result the value stays NaN and the unit of measure stays null.
			Double result = Double.NaN;
			Uncertainty quality = null;
			String uom = null;

			id = root.getAttributeValue("id", Namespace.GML.NAMESPACE);

			Element foi = root.getChild("featureOfInterest", Namespace.OM.NAMESPACE);
			// Only the first child element of featureOfInterest is parsed; an empty element leaves
			// the feature null.
			if (foi.getChildren().size() > 0) {
				featureOfInterest = parseFeatureOfInterest(foi);			
			}

			Element st = root.getChild("samplingTime", Namespace.OM.NAMESPACE);
			if (st != null) {
				samplingTime = parseSamplingTime(st);
			}

			Element proc = root.getChild("procedure", Namespace.OM.NAMESPACE);
			if (proc != null) {
				procedure = parseProcedure(proc);
			}

			Element resQual = root.getChild("resultQuality", Namespace.OM.NAMESPACE);
			if (resQual != null) {
				quality = parseResultQuality(resQual);
			}

			Element obsProp = root.getChild("observedProperty", Namespace.OM.NAMESPACE);
			if (obsProp != null) {
				observedProperty = parseObservedProperty(obsProp);
			}

			Element res = root.getChild("result", Namespace.OM.NAMESPACE);
			if (res != null) {
				result = parseResult(res);
				uom = parseUom(res);
			}

			Element srsName = root.getChild("srsName", Namespace.GML.NAMESPACE);
			if (srsName != null) {
				srid = srsParser.parseSRS(srsName.getText());
			}
			
			// This fallback reads the feature's location, so it relies on a feature of interest
			// having been parsed whenever no srsName is given.
			if (srid == 0) {
				srid = featureOfInterest.getLocation().getSRID();
			}

			// samplingTime may be null here, because a missing TimeInstant or timePosition is not
			// treated as an error.
			return new Observation(id, result, featureOfInterest, quality, observedProperty, procedure, srid, new ObservationTimeInstant(samplingTime), uom);
		} else {
			throw new IOException("Not a valid observation");
		}
	}
	
	private String parseUom(Element res) {
		// uom is read as an unqualified attribute on om:result, so a uom attribute in a namespace
		// is not seen.
		return res.getAttributeValue("uom");
	}

	private ISamplingFeature parseFeatureOfInterest(Element root) throws IOException {
		// Any element name is taken here; SamplingFeatureParser then rejects everything but
		// SamplingPoint with an IOException.
		Element samplingFeature = (Element) root.getChildren().get(0);
		SamplingFeatureParser sfp = new SamplingFeatureParser();

		ISamplingFeature featureOfInterest = sfp.parse(samplingFeature);

		return featureOfInterest;
	}

	private DateTime parseSamplingTime(Element root) throws IOException {
		Element ti = root.getChild("TimeInstant", Namespace.GML.NAMESPACE);
		if (ti != null) {
			Element tp = ti.getChild("timePosition", Namespace.GML.NAMESPACE);
			if (tp != null) {
				// getValue concatenates all text below timePosition before TimeUtils parses it.
				return TimeUtils.parseDateTime(tp.getValue());
			}
		} 
		return null;
	}

	private String parseProcedure(Element root) throws IOException {
		return root.getAttributeValue("href", Namespace.XLINK.NAMESPACE);
	}

	private Uncertainty parseResultQuality(Element root) throws IOException {
		return new UncertMLParser().parse(root);
	}

	private String parseObservedProperty(Element root) throws IOException {
		return root.getAttributeValue("href", Namespace.XLINK.NAMESPACE);
	}

	private double parseResult(Element root) throws IOException {
		// Double.parseDouble trims surrounding whitespace, so " 12.5 " gives 12.5. The "NaN" that
		// ObservationWriter writes for a NaN result reads back as NaN, and non-numeric text throws
		// NumberFormatException.
		return Double.parseDouble(root.getValue());
	}
}
