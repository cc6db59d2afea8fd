package org.syvetro.intamap.gml.io;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.syvetro.intamap.gml.RectifiedGrid;
import org.syvetro.intamap.utils.Namespace;
import org.syvetro.intamap.utils.Utils;

/**
 * GeometryParser takes a JDOM element and creates an associated JTS Geometry
 * object. It supports Point, LineString, Polygon, MultiPoint, MultiPolygon
 * and the RectifiedGrid object defined in GML 3.1.1.
 * 
 */
public class GeometryParser {

	/**
	 * The geometry factory. Required to create JTS Geometry objects.
	 */
	GeometryFactory factory = new GeometryFactory();

	/**
	 * JDOM XML Parser.
	 */
	SAXBuilder builder = null;

	/**
	 * Creates a parser
	 */
	SRSParser srsParser = new SRSParser();
	
	private Logger LOGGER = LoggerFactory.getLogger(GeometryParser.class);
	
	/**
	 * Creates a new GML Geometry Parser.
	 */
	public GeometryParser() {
	}

	/**
	 * Creates a Geometry object from the specified InputStream.
	 * 
	 * @param is The InputStream containing the GML document.
	 * @return The geometry object.
	 */
	public Geometry parse(InputStream is) 
	throws JDOMException, IOException {
		// Each call replaces the builder field, so the validation setting is read from
		// Utils.SCHEMA_VALIDATION at call time. Validating mode maps the GML namespace to the
		// schema location given here.
		if (Utils.SCHEMA_VALIDATION) {
			builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser", true);
			builder.setFeature("http://apache.org/xml/features/validation/schema", true);
			builder.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", Namespace.GML.URI + " http://schemas.opengis.net/gml/3.1.1/base/gml.xsd");
		} else {
			builder = new SAXBuilder();
		}
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build(is);
		return parse(document.getRootElement());
	}

	/**
	 * Creates a Geometry object from the specified URL.
	 * 
	 * @param url The URL of the XML document.
	 * @return The geometry object.
	 */
	public Geometry parse(String url) 
	throws JDOMException, IOException {
		// A URL is always parsed without schema validation, whatever Utils.SCHEMA_VALIDATION says.
		SAXBuilder builder_local = new SAXBuilder();
		// do not resolve external entities
		builder_local.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder_local.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder_local.build(url);
		return parse(document.getRootElement());
	}

	/**
	 * Creates a Geometry object from the specified element. It checks the type
	 * of geometry, then calls the appropriate parsing method.
	 * 
	 * @param element The root element containing the parsed XML document.
	 * @return The geometry object.
	 */
	public Geometry parse(Element element) 
	throws InvalidParameterException, IOException {
		
		// Get the geometry type
		String type = element.getName();
		
		// A wrapper root is replaced by a detached copy of its first child. An empty wrapper
		// throws IndexOutOfBoundsException.
		if (type.equals("xml-fragment")) {
			element = (Element) ((Element) element.getChildren()
			.get(0)).clone();
			type = element.getName();
		}
		
		// Types are matched by local name only, ignoring the namespace. An unrecognised name
		// returns null.
		Geometry result = null;

		// Check which geometry type this is
		if (type.equals("RectifiedGrid")) {
			LOGGER.debug("Parsing RectifiedGrid");
			result = parseRectifiedGrid(element);
		}
		else if (type.equals("Point"))
			result = parsePoint(element);
		else if (type.equals("Polygon")) {
			LOGGER.debug("Parsing Polygon");
			result = parsePolygon(element);
		}
		else if (type.equals("LineString")) {
			LOGGER.debug("Parsing LineString");
			result = parseLineString(element);
		}
		else if (type.equals("MultiPoint")) {
			LOGGER.debug("Parsing MultiPoint");
			result = parseMultiPoint(element);
		}
		else if (type.equals("MultiPolygon")) {
			LOGGER.debug("Parsing MultiPolygon");
			result = parseMultiPolygon(element);
		}
				
		return result;
		
	}

	/**
	 * Parses a point geometry structure
	 * 
	 * @param element
	 *            The root element parsed from the document.
	 * @return The point object.
	 */
	private Point parsePoint(Element element) 
	throws InvalidParameterException {

		// get SRS
		String srsPoint = element.getAttributeValue("srsName");
		// A Point without a gml:pos child throws NullPointerException here.
		String srsPos
		= element
		.getChild("pos", Namespace.GML.NAMESPACE)
		.getAttributeValue("srsName");

		// Get the coordinates
		String[] coords = element
		.getChild("pos", Namespace.GML.NAMESPACE)
		.getText().split(" ");

		// The first value in pos becomes y and the second becomes x. Values are split on single
		// spaces, so repeated spaces give empty tokens and a NumberFormatException. Fewer than two
		// values throws ArrayIndexOutOfBoundsException, and any extra values are ignored.
		double x = Double.parseDouble(coords[1]);
		double y = Double.parseDouble(coords[0]);

		Point p = factory.createPoint(new Coordinate(x, y));
		
		// 0 means no usable SRS. The Point's own srsName wins, and pos's srsName is used only as a
		// fallback.
		int srs = srsParser.parseSRS(srsPoint);
		if (srs == 0) {
			srs = srsParser.parseSRS(srsPos);
		}
		p.setSRID(srs);
		
		return p;
	}

	/**
	 * Parses a line geometry structure
	 * 
	 * @param element
	 *            The root element parsed from the document.
	 * @return The line string object.
	 */
	private LineString parseLineString(Element element) {

		// Get the coordinates
		Coordinate[] coords = parsePosList(element
				.getChild("posList", Namespace.GML.NAMESPACE));

		LineString ls = factory.createLineString(coords);
		
		String srsLineString = element.getAttributeValue("srsName");
		String srsPosList
		= element
		.getChild("posList", Namespace.GML.NAMESPACE)
		.getAttributeValue("srsName");
		// The srsName on the LineString wins over the one on posList.
		int srs = srsParser.parseSRS(srsLineString);
		if (srs == 0) {
			LOGGER.debug("No SRID found in LineString, checking posList");
			srs = srsParser.parseSRS(srsPosList);
		}
		ls.setSRID(srs);

		return ls;
	}

	/**
	 * Parses a polygon geometry structure
	 * 
	 * @param element
	 *            The root element parsed from the document.
	 * @return The polygon object.
	 */
	private Polygon parsePolygon(Element element) {
		
		// Get the exterior
		Element exterior = element
		.getChild("exterior", Namespace.GML.NAMESPACE);
		Element linearRing 
		= exterior.getChild("LinearRing", Namespace.GML.NAMESPACE);
		
		LinearRing ring = parseLinearRing(linearRing);
		
		// Each interior ring is read as a hole.
		List<?> interiors = element.getChildren("interior", Namespace.GML.NAMESPACE);
		LinearRing[] holes = new LinearRing[interiors.size()];
		for (int i = 0; i < holes.length; i++) {
			holes[i] = parseLinearRing(((Element) interiors.get(i)).getChild("LinearRing", Namespace.GML.NAMESPACE));
		}
		Polygon p = factory.createPolygon(ring, holes);
		
		String srsPolygon = element.getAttributeValue("srsName");
		int srid = srsParser.parseSRS(srsPolygon);
		// The ring's SRID has already been resolved from the ring or its posList.
		if (srid == 0) {
			LOGGER.debug("No SRID found in Polygon, checking LinearRing");
			srid = ring.getSRID();
		}
		p.setSRID(srid);

		return p;
	}

	/**
	 * Parses a LinearRing geometry structure that forms part of a Polygon structure
	 * 
	 * @param element
	 *            The root element parsed from the document.
	 * @return The LinearRing object.
	 */
	private LinearRing parseLinearRing(Element element) {

		// Get the coordinates

		Coordinate[] coords = parsePosList(element
				.getChild("posList", Namespace.GML.NAMESPACE));

		// A JTS LinearRing must be closed, so a posList whose first and last points differ fails
		// here.
		LinearRing ring = factory.createLinearRing(coords);

		// get srs
		String srsLinearRing = element.getAttributeValue("srsName");
		int srid = srsParser.parseSRS(srsLinearRing);
		if (srid == 0) {
			LOGGER.debug("No SRID found in LinearRing, checking posList");
			String srsPosList
			= element
			.getChild("posList", Namespace.GML.NAMESPACE)
			.getAttributeValue("srsName");
			srid = srsParser.parseSRS(srsPosList);
		}
		ring.setSRID(srid);

		return ring;
	}

	/**
	 * Parses a rectified grid structure.
	 * 
	 * @param element
	 *            The root element parsed from the document.
	 * @return The rectified grid object.
	 */
	private RectifiedGrid parseRectifiedGrid(Element element) 
	throws IOException {

		// Get the limits.
		Element gridEnvelope = element
				.getChild("limits", Namespace.GML.NAMESPACE)
				.getChild("GridEnvelope", Namespace.GML.NAMESPACE);

		String[] lowerBounds = gridEnvelope
				.getChild("low", Namespace.GML.NAMESPACE).getText()
				.split(" ");
		String[] upperBounds = gridEnvelope
				.getChild("high", Namespace.GML.NAMESPACE).getText()
				.split(" ");

		// Index 0 of low/high is the x axis (width) and index 1 is the y axis (height). For
		// example, low "0 0" and high "10 5" give width 10 and height 5.
		int height = gridExtent(upperBounds[1], lowerBounds[1]);
		int width = gridExtent(upperBounds[0], lowerBounds[0]);
		// The product is checked in long arithmetic, so getCoordinates can always allocate the
		// array. For example, 50000x50000 (2.5e9 cells) is rejected.
		if ((long) width * (long) height > Integer.MAX_VALUE) {
			throw new InvalidParameterException(
					"RectifiedGrid has too many cells: " + width + "x" + height);
		}

		// Get the origin.
		Element originElement = element
				.getChild("origin", Namespace.GML.NAMESPACE);
		// The origin goes through the full type dispatch. A missing gml:Point child gives a
		// NullPointerException, and any other geometry type fails the cast.
		GeometryParser gp = new GeometryParser();
		Point origin = (Point) gp.parse(originElement.getChild("Point",
				Namespace.GML.NAMESPACE));
		
		// Get the offset vectors.
		List off = element
				.getChildren("offsetVector", Namespace.GML.NAMESPACE);
		Iterator offsetIter = off.iterator();
		double xOffset = 0.0;
		double yOffset = 0.0;
		// A vector whose first component is exactly 0.0 sets yOffset from its second component;
		// any other vector sets xOffset from its first. For example, "0.5 0.0" gives xOffset 0.5
		// and "0.0 -0.5" gives yOffset -0.5. Later vectors overwrite earlier ones, and a missing
		// vector leaves its offset at 0.0.
		while (offsetIter.hasNext()) {
			Element e = (Element) offsetIter.next();
			String[] parts = e.getText().split(" ");
			
			if (Double.parseDouble(parts[0]) == 0.0)
				yOffset = Double.parseDouble(parts[1]);
			else 
				xOffset = Double.parseDouble(parts[0]);
		}
		
		RectifiedGrid grid = new RectifiedGrid(
				width,
				height,
				origin,
				xOffset,
				yOffset);
		
		// get srs
		String srs = element.getAttributeValue("srsName");
		int srid = srsParser.parseSRS(srs);
		// The srsName on the grid wins. Otherwise the origin Point's resolved SRID is used.
		if (srid == 0) {
			LOGGER.debug("No SRID found in RectifiedGrid, checking origin");
			srid = origin.getSRID();
		}
		grid.setSRID(srid);

		return grid;
	}
	
	/**
	 * Computes the extent of a grid axis from its high and low limits.
	 * 
	 * @param high The upper limit.
	 * @param low The lower limit.
	 * @return The extent of the axis.
	 */
	private int gridExtent(String high, String low) {
		// The subtraction is done in long so that extreme limits cannot wrap. For example, high
		// 2147483647 and low -1 gives 2147483648, which is then rejected. Equal limits give a zero
		// extent. Non-integer text throws NumberFormatException.
		long extent = (long) Integer.parseInt(high) - (long) Integer.parseInt(low);
		if (extent < 0 || extent > Integer.MAX_VALUE) {
			throw new InvalidParameterException(
					"Invalid RectifiedGrid limits: low " + low + ", high " + high);
		}
		return (int) extent;
	}

	/**
	 * Parses a multipoint geometry structure
	 * 
	 * @param element
	 *            The root element parsed from the document.
	 * @return The multipoint object.
	 */
	private MultiPoint parseMultiPoint(Element element) {
		ArrayList<Point> points = new ArrayList<Point>();
		
		List pointMemberList = element
		.getChildren("pointMember", Namespace.GML.NAMESPACE);
		// pointMember children are used if there are any. Only otherwise is the pointMembers list
		// read, and if that element is absent too, a NullPointerException follows.
		if (pointMemberList.size() == 0) {
			Element pointMembers = element
			.getChild("pointMembers", Namespace.GML.NAMESPACE);
			List pointList = pointMembers
			.getChildren("Point", Namespace.GML.NAMESPACE);
			Iterator pIt = pointList.iterator();
			while (pIt.hasNext()) {
				Point p = parsePoint((Element) pIt.next());
				points.add(p);
			}
		} else {
			Iterator mIt = pointMemberList.iterator();
			while (mIt.hasNext()) {
				Point p = parsePoint(
						((Element) mIt.next())
						.getChild("Point", Namespace.GML.NAMESPACE));
				
				points.add(p);
			}
		}

		MultiPoint mp = factory
		.createMultiPoint(points.toArray(new Point[points.size()]));
		
		String srs = element.getAttributeValue("srsName");
		int srid = srsParser.parseSRS(srs);
		if (srid == 0) {
			LOGGER.debug("No SRID found in Multipoint, checking individual points");
			// -1 marks that no point has been seen yet. The first point's SRID is adopted, and any
			// later mismatch resets the result to 0. An empty collection keeps 0.
			int tempSRID = -1;
			for (int i=0; i<mp.getNumPoints(); i++) {
				Point p = (Point)mp.getGeometryN(i);
				if (tempSRID != -1) {
					if (p.getSRID() != tempSRID) {
						srid = 0;
						LOGGER.debug("Different SRIDs found, returning 0");
						break;
					}
				} else {
					tempSRID = p.getSRID();
					srid = tempSRID;
				}
			}
		}
		mp.setSRID(srid);
		
		return mp;
	}


	/**
	 * Parses a multi polygon geometry structure
	 * 
	 * @param element
	 *            The root element parsed from the document.
	 * @return The multi polygon object.
	 */
	private MultiPolygon parseMultiPolygon(Element element) {
		
		List polygonMemberList = element
		.getChildren("polygonMember", Namespace.GML.NAMESPACE);
		Polygon[] polygonList = new Polygon[polygonMemberList.size()];
		
		int i = 0;
		Iterator mIt = polygonMemberList.iterator();
		while (mIt.hasNext()) {
			Polygon p = parsePolygon(
					((Element) mIt.next())
					.getChild("Polygon", Namespace.GML.NAMESPACE));
			
			polygonList[i] = p;
			i++;
		}

		MultiPolygon mp = factory
		.createMultiPolygon(polygonList);
		
		String srs = element.getAttributeValue("srsName");
		int srid = srsParser.parseSRS(srs);
		if (srid == 0) {
			LOGGER.debug("No SRID found in MultiPolygon, checking individual polygons");
			// Same consolidation as for MultiPoint: one shared polygon SRID is adopted, and any
			// mismatch gives 0.
			int tempSRID = -1;
			for (int j=0; j<mp.getNumGeometries(); j++) {
				Polygon p = (Polygon)mp.getGeometryN(j);
				if (tempSRID != -1) {
					if (p.getSRID() != tempSRID) {
						srid = 0;
						LOGGER.debug("Different SRIDs found, returning 0");
						break;
					}
				} else {
					tempSRID = p.getSRID();
					srid = tempSRID;
				}
			}
		}
		mp.setSRID(srid);
				
		return mp;
	}


	/**
	 * Parses a coordinate sequence structure.
	 * 
	 * @param element
	 *            The root element parsed from the document.
	 * @return The array of coordinates.
	 */
	private Coordinate[] parsePosList(Element element) {
		// posList is read as x y pairs. An odd number of values throws
		// ArrayIndexOutOfBoundsException on the last pair.
		String[] coordString = element.getText().split(" ");
		ArrayList<Coordinate> coords = new ArrayList<Coordinate>();

		for (int i = 0; i < coordString.length; i += 2) {
			double x = Double.parseDouble(coordString[i]);
			double y = Double.parseDouble(coordString[i + 1]);
			coords.add(new Coordinate(x, y));
		}

		return coords.toArray(new Coordinate[coords.size()]);
	}
	
}
