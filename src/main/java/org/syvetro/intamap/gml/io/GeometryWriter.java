/*
 * Turns JTS geometries, plus RectifiedGrid, into GML elements in the GML namespace, in the element
 * layout that GeometryParser reads back. Each public output method builds the element tree through
 * createDocument, then wraps it in a Document, streams it, appends it to a parent or writes it to
 * a file. createDocument picks a builder by runtime type. Composite builders call the simpler
 * ones: polygons reuse the ring and posList writers, and multi-geometries reuse the point and
 * polygon writers. An srsName attribute is written only when the SRID is nonzero.
 */
package org.syvetro.intamap.gml.io;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.syvetro.intamap.gml.RectifiedGrid;
import org.syvetro.intamap.utils.Namespace;

public class GeometryWriter {

	public Document output(Geometry geom) {
		return new Document(createDocument(geom));
	}

	public void output(Geometry geometry, OutputStream stream) throws IOException {
		// XMLOutputter is handed the element rather than a Document, so the stream gets the
		// element alone with no XML declaration before it.
		XMLOutputter out = new XMLOutputter();
		out.output(createDocument(geometry), stream);
	}

	public void output(Geometry geometry, Element parent) {
		// The built element becomes the parent's last child; createGrid relies on this to nest the
		// origin Point inside its origin element.
		parent.addContent(createDocument(geometry));
	}

	/**
	 * Write failures are thrown to the caller. The stream is closed either way.
	 */
	public void output(Geometry geometry, String filename) throws IOException {
		try (FileOutputStream stream = new FileOutputStream(filename)) {
			XMLOutputter out = new XMLOutputter();
			out.output(createDocument(geometry),
					stream);

		}
	}

	/**
	 * The tests run in this order, so a LinearRing, which is a LineString, is written as a
	 * LineString element; a type matching none of the branches leaves the result null.
	 */
	private Element createDocument(Geometry geometry) {
		// Create the root element
		Element root = null;

		// See what geometry we are writing out
		if (geometry instanceof Point) {
			// Create the point
			Point p = (Point) geometry;
			root = createPoint(p);
		} else if (geometry instanceof LineString) {
			LineString l = (LineString) geometry;
			root = createLineString(l);
		} else if (geometry instanceof RectifiedGrid) {
			RectifiedGrid g = (RectifiedGrid) geometry;
			root = createGrid(g);
		} else if (geometry instanceof Polygon) {
			Polygon p = (Polygon) geometry;
			root = createPolygon(p);
		} else if (geometry instanceof MultiPoint) {
			MultiPoint mp = (MultiPoint) geometry;
			root = createMultiPoint(mp);
		} else if (geometry instanceof MultiPolygon) {
			MultiPolygon mp = (MultiPolygon) geometry;
			root = createMultiPolygon(mp);
		}
		
		return root;
	}

	private Element createPoint(Point p) {
		Element root = new Element("Point", Namespace.GML.NAMESPACE);
		if (p.getSRID() != 0) {
			// The SRID is written as the plain number, e.g. SRID 4326 gives srsName "4326", a form
			// SRSParser.parseSRS accepts.
			root.setAttribute("srsName", Integer.toString(p.getSRID()));
		}
		
		// pos holds X then Y separated by one space, e.g. a point at (3.5, 7.0) becomes "3.5 7.0".
		Element pos = new Element("pos", Namespace.GML.NAMESPACE);
		
		// create the positions
		pos.addContent(p.getX() + " " + p.getY());

		// attach everything together
		root.addContent(pos);

		return root;
	}

	private Element createLineString(LineString ls) {
		Element root = new Element("LineString", Namespace.GML.NAMESPACE);
		if (ls.getSRID() != 0) {
			root.setAttribute("srsName", Integer.toString(ls.getSRID()));
		}
		
		Element posList = createPosList(ls.getCoordinates());
		
		root.addContent(posList);

		return root;
	}

	/**
	 * Overloads are chosen by declared type, so the calls in createPolygon land here whenever the
	 * ring is typed as LineString.
	 */
	private Element createLinearRing(LineString ls) {
		Element root = new Element("LinearRing", Namespace.GML.NAMESPACE);
		if (ls.getSRID() != 0) {
			root.setAttribute("srsName", Integer.toString(ls.getSRID()));
		}
		
		Element posList = createPosList(ls.getCoordinates());
		
		root.addContent(posList);

		return root;
	}

	private Element createLinearRing(LinearRing lr) {
		Element root = new Element("LinearRing", Namespace.GML.NAMESPACE);
		if (lr.getSRID() != 0) {
			root.setAttribute("srsName", Integer.toString(lr.getSRID()));
		}
		
		Element posList = createPosList(lr.getCoordinates());
		
		root.addContent(posList);

		return root;
	}

	private Element createPolygon(Polygon p) {
		Element root = new Element("Polygon", Namespace.GML.NAMESPACE);
		if (p.getSRID() != 0) {
			root.setAttribute("srsName", Integer.toString(p.getSRID()));
		}
		
		Element exterior = new Element("exterior", Namespace.GML.NAMESPACE);
		Element linRing = createLinearRing(p.getExteriorRing());
		exterior.addContent(linRing);
		root.addContent(exterior);

		// Each hole is written as an interior ring.
		for (int i = 0; i < p.getNumInteriorRing(); i++) {
			Element interior = new Element("interior", Namespace.GML.NAMESPACE);
			// Each hole gets its own interior wrapper, matching parsePolygon, which reads one ring
			// per interior element.
			interior.addContent(createLinearRing(p.getInteriorRingN(i)));
			root.addContent(interior);
		}

		return root;
	}

	private Element createGrid(RectifiedGrid g) {
		Element root = new Element("RectifiedGrid", Namespace.GML.NAMESPACE);
		if (g.getSRID() != 0) {
			root.setAttribute("srsName", Integer.toString(g.getSRID()));
		}
		
		// Fixed at 2 because the grid has only an x and a y axis.
		root.setAttribute("dimension", "2");							
		Element limits
				= new Element("limits", Namespace.GML.NAMESPACE);
		root.addContent(limits);

		Element gridEnvelope
				= new Element("GridEnvelope", Namespace.GML.NAMESPACE);
		limits.addContent(gridEnvelope);

		Element low
				= new Element("low", Namespace.GML.NAMESPACE);
		// Low is always "0 0" and high is "width height", so the parser's high minus low recovers
		// the size: a 10 by 5 grid writes high "10 5" and reads back as width 10, height 5.
		low.setText("0 0");
		gridEnvelope.addContent(low);

		Element high
				= new Element("high", Namespace.GML.NAMESPACE);
		high.setText(g.getWidth() + " " + g.getHeight());
		gridEnvelope.addContent(high);

		Element axisName1 = new Element("axisName", Namespace.GML.NAMESPACE);
		axisName1.setText("x");
		root.addContent(axisName1);

		Element axisName2 = new Element("axisName", Namespace.GML.NAMESPACE);
		axisName2.setText("y");
		root.addContent(axisName2);

		Element origin = new Element("origin", Namespace.GML.NAMESPACE);
		root.addContent(origin);

		// The origin goes through the public element overload, which nests a complete Point
		// element, with its own srsName, inside origin.
		GeometryWriter gw = new GeometryWriter();
		gw.output(g.getOrigin(), origin);

		Element offsetVector1
				= new Element("offsetVector", Namespace.GML.NAMESPACE);
		root.addContent(offsetVector1);
		// The x spacing sits in the first component of one vector and the y spacing in the second
		// component of the other, the slots GeometryParser checks when it reads offsetVector
		// elements.
		offsetVector1.setText(Double.toString(g.getXOffset()) + " 0.0");

		Element offsetVector2
				= new Element("offsetVector", Namespace.GML.NAMESPACE);
		root.addContent(offsetVector2);
		offsetVector2.setText("0.0 " + Double.toString(g.getYOffset()));

		return root;
	}

	private Element createMultiPoint(MultiPoint mp) {
		Element root = new Element("MultiPoint", Namespace.GML.NAMESPACE);
		
		for (int i=0; i<mp.getNumGeometries(); i++) {
			Point p = (Point)mp.getGeometryN(i);
			Element pointMember = new Element("pointMember", Namespace.GML.NAMESPACE);
			// Each point carries its own srsName through createPoint; no srsName is set on the
			// MultiPoint element here.
			pointMember.addContent(createPoint(p));
			root.addContent(pointMember);
		}
		
		return root;
	}


	private Element createMultiPolygon(MultiPolygon mp) {
		Element root = new Element("MultiPolygon", Namespace.GML.NAMESPACE);
		
		for (int i=0; i<mp.getNumGeometries(); i++) {
			Polygon p = (Polygon)mp.getGeometryN(i);
			Element polyMember = new Element("polygonMember", Namespace.GML.NAMESPACE);
			polyMember.addContent(createPolygon(p));
			root.addContent(polyMember);
		}
		
		return root;
	}
	
	private Element createPosList(Coordinate[] coords) {
		Element posList
				= new Element("posList", Namespace.GML.NAMESPACE);
		StringBuilder sb = new StringBuilder();
		for (Coordinate c : coords) {
			// Each coordinate adds x, y and a trailing space, and Z is dropped; trim removes the
			// final space, so (1,2),(3,4) yields "1.0 2.0 3.0 4.0", the flat pairs parsePosList
			// reads two at a time.
			sb.append(c.x + " " + c.y + " ");
		}
		posList.setText(sb.toString().trim());

		return posList;
	}
}
