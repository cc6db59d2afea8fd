/*
 * Tests the GML geometry parser and writer against JTS geometries and RectifiedGrid. Parsing tests
 * feed XML strings through one shared GeometryParser and check coordinates, counts and the SRID
 * taken from srsName, including the fallback to child elements and 0 when no code can be resolved.
 * Round-trip tests write geometries with GeometryWriter and parse the written root element back.
 * Grid tests check the row-by-row coordinate layout of a RectifiedGrid and its refusal of negative
 * sizes.
 */
package org.syvetro.intamap.gml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.syvetro.intamap.gml.io.GeometryParser;
import org.syvetro.intamap.gml.io.GeometryWriter;
import org.syvetro.intamap.gml.io.SRSParser;

/**
 * GML geometries to JTS and back, and the grid of a RectifiedGrid.
 */
public class GmlTest {

	/**
	 * The leading space lets this be appended straight after an element name.
	 */
	private static final String GML = " xmlns:gml=\"http://www.opengis.net/gml\"";
	/**
	 * A closed ring of four points, (0,0), (1,0), (1,1) and back to (0,0), forming a right
	 * triangle of area 0.5.
	 */
	private static final String RING = "<gml:exterior><gml:LinearRing><gml:posList>0 0 1 0 1 1 0 0</gml:posList></gml:LinearRing></gml:exterior>";
	/**
	 * Each test replaces the LIMIT placeholder with the upper grid limits. With low 0 0 and high 4
	 * 3 the grid is expected to be 4 wide and 3 high. The origin's EPSG URN supplies the SRID
	 * 28992.
	 */
	private static final String GRID = "<gml:RectifiedGrid" + GML + " dimension=\"2\">"
			+ "<gml:limits><gml:GridEnvelope><gml:low>0 0</gml:low><gml:high>LIMIT</gml:high></gml:GridEnvelope></gml:limits>"
			+ "<gml:origin><gml:Point srsName=\"urn:ogc:def:crs:EPSG:28992\"><gml:pos>300000 100000</gml:pos></gml:Point></gml:origin>"
			+ "<gml:offsetVector>10.0 0.0</gml:offsetVector><gml:offsetVector>0.0 -5.0</gml:offsetVector></gml:RectifiedGrid>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final GeometryParser parser = new GeometryParser();
	private final GeometryFactory factory = new GeometryFactory();

	/**
	 * Encodes the string as UTF-8 and parses it with the shared parser, so each test can work with
	 * plain strings.
	 */
	private Geometry parse(String xml) throws Exception {
		return this.parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void parsesEachGeometryTypeWithItsSrid() throws Exception {
		// gml:pos is read as y x
		Point point = (Point) parse("<gml:Point" + GML + " srsName=\"urn:ogc:def:crs:EPSG:4326\"><gml:pos>52.1 5.2</gml:pos></gml:Point>");
		// With y-x reading, pos 52.1 5.2 yields x=5.2 and y=52.1, and the EPSG URN yields code
		// 4326.
		assertEquals(new Coordinate(5.2, 52.1), point.getCoordinate());
		assertEquals(4326, point.getSRID());

		// posList pairs are taken in x y order: 1 2 3 4 5 6 gives (1,2), (3,4) and (5,6), so point
		// 1 is (3,4). A bare code such as "28992" is accepted as srsName.
		LineString line = (LineString) parse("<gml:LineString" + GML + " srsName=\"28992\"><gml:posList>1 2 3 4 5 6</gml:posList></gml:LineString>");
		assertEquals(3, line.getNumPoints());
		assertEquals(new Coordinate(3, 4), line.getCoordinateN(1));
		assertEquals(28992, line.getSRID());

		Polygon polygon = (Polygon) parse("<gml:Polygon" + GML + " srsName=\"4326\">" + RING + "</gml:Polygon>");
		assertEquals(4, polygon.getExteriorRing().getNumPoints());
		// The ring (0,0), (1,0), (1,1) is a triangle with base 1 and height 1, so its area is 0.5.
		assertEquals(0.5, polygon.getArea(), 0.0);
		assertEquals(4326, polygon.getSRID());

		// Both points sit in one gml:pointMembers element and share srsName 4326, which the
		// collection is expected to take as its SRID.
		MultiPoint points = (MultiPoint) parse("<gml:MultiPoint" + GML + "><gml:pointMembers>"
				+ "<gml:Point srsName=\"4326\"><gml:pos>1 2</gml:pos></gml:Point>"
				+ "<gml:Point srsName=\"4326\"><gml:pos>3 4</gml:pos></gml:Point></gml:pointMembers></gml:MultiPoint>");
		assertEquals(2, points.getNumGeometries());
		assertEquals(4326, points.getSRID());

		MultiPolygon polygons = (MultiPolygon) parse("<gml:MultiPolygon" + GML + " srsName=\"urn:ogc:def:crs:EPSG:3035\">"
				+ "<gml:polygonMember><gml:Polygon>" + RING + "</gml:Polygon></gml:polygonMember>"
				+ "<gml:polygonMember><gml:Polygon>" + RING + "</gml:Polygon></gml:polygonMember></gml:MultiPolygon>");
		assertEquals(2, polygons.getNumGeometries());
		assertEquals(3035, polygons.getSRID());

		// The x offset 10.0 is the first offset vector's first component, and the y offset -5.0 is
		// the second vector's second component.
		RectifiedGrid grid = (RectifiedGrid) parse(GRID.replace("LIMIT", "4 3"));
		assertEquals(4, grid.getWidth());
		assertEquals(3, grid.getHeight());
		assertEquals(10.0, grid.getXOffset(), 0.0);
		assertEquals(-5.0, grid.getYOffset(), 0.0);
		assertEquals(28992, grid.getSRID());
	}

	@Test
	public void sridFallsBackToChildrenAndUnknownIsZero() throws Exception {
		// the pos's srsName is used when the Point has none
		assertEquals(4326, parse("<gml:Point" + GML + "><gml:pos srsName=\"4326\">1 2</gml:pos></gml:Point>").getSRID());
		// the ring's srsName is used when the Polygon has none
		assertEquals(4326, parse("<gml:Polygon" + GML + ">" + RING.replace("<gml:LinearRing>", "<gml:LinearRing srsName=\"4326\">") + "</gml:Polygon>").getSRID());
		// members that disagree leave no SRID
		assertEquals(0, parse("<gml:MultiPoint" + GML + ">"
				+ "<gml:pointMember><gml:Point srsName=\"4326\"><gml:pos>1 2</gml:pos></gml:Point></gml:pointMember>"
				+ "<gml:pointMember><gml:Point srsName=\"28992\"><gml:pos>3 4</gml:pos></gml:Point></gml:pointMember></gml:MultiPoint>").getSRID());

		// Only EPSG URNs give a code here. Null, the bare "EPSG:4326" form and the CRS84 URN all
		// give 0, while the EPSG URN is accepted despite surrounding spaces.
		SRSParser srs = new SRSParser();
		assertEquals(0, srs.parseSRS(null));
		assertEquals(0, srs.parseSRS("EPSG:4326"));
		assertEquals(0, srs.parseSRS("urn:ogc:def:crs:OGC:1.3:CRS84"));
		assertEquals(4326, srs.parseSRS(" urn:ogc:def:crs:EPSG:4326 "));
	}

	@Test
	public void parsesTheFirstChildOfAFragment() throws Exception {
		// The root is not a GML element, so the parser descends to its first child, and the two x
		// y pairs give two points.
		Geometry line = parse("<xml-fragment" + GML + "><gml:LineString><gml:posList>1 2 3 4</gml:posList></gml:LineString></xml-fragment>");
		assertEquals(2, line.getNumPoints());
	}

	@Test(expected = InvalidParameterException.class)
	public void refusesGridLimitsBelowTheLowerLimits() throws Exception {
		// A lower x limit of 5 above the upper x limit of 4 must raise InvalidParameterException.
		parse(GRID.replace("<gml:low>0 0</gml:low>", "<gml:low>5 0</gml:low>").replace("LIMIT", "4 3"));
	}

	@Test
	public void writtenGeometriesReadBack() throws Exception {
		GeometryWriter writer = new GeometryWriter();
		Coordinate[] ring = {new Coordinate(0, 0), new Coordinate(4, 0), new Coordinate(4, 4), new Coordinate(0, 0)};
		Coordinate[] hole = {new Coordinate(2, 1), new Coordinate(3, 1), new Coordinate(3, 2), new Coordinate(2, 1)};
		// A 4 by 4 polygon with a small triangular hole, so the round trip must also carry
		// interior rings.
		Polygon polygon = this.factory.createPolygon(this.factory.createLinearRing(ring), new LinearRing[] {this.factory.createLinearRing(hole)});
		polygon.setSRID(28992);
		LineString line = this.factory.createLineString(new Coordinate[] {new Coordinate(1, 2), new Coordinate(3, 4)});
		line.setSRID(4326);
		// The MultiPolygon is given no SRID of its own, so under JTS it holds 0.
		MultiPolygon polygons = this.factory.createMultiPolygon(new Polygon[] {polygon, polygon});

		for (Geometry geometry : new Geometry[] {line, polygon, polygons}) {
			Geometry read = this.parser.parse(writer.output(geometry).getRootElement());
			assertTrue(geometry + " read back as " + read, geometry.equalsExact(read));
			// A geometry with SRID 0, here the MultiPolygon, is expected to read back as 28992,
			// the SRID of its member polygons. Every other geometry must keep its own SRID.
			assertEquals(geometry.getSRID() == 0 ? 28992 : geometry.getSRID(), read.getSRID());
		}

		// gml:pos is written x y, and read back y x
		Point point = this.factory.createPoint(new Coordinate(1, 2));
		point.setSRID(4326);
		Point readPoint = (Point) this.parser.parse(writer.output(point).getRootElement());
		assertEquals(new Coordinate(2, 1), readPoint.getCoordinate());
		assertEquals(4326, readPoint.getSRID());

		MultiPoint points = this.factory.createMultiPoint(new Point[] {point, point});
		assertEquals(2, this.parser.parse(writer.output(points).getRootElement()).getNumGeometries());

		// Reuses the point (1,2) as origin, with 3 columns, 2 rows, an x step of 0.5 and a y step
		// of -0.25. Only size, offsets and SRID are compared after reading back.
		RectifiedGrid grid = new RectifiedGrid(3, 2, point, 0.5, -0.25);
		grid.setSRID(4326);
		RectifiedGrid readGrid = (RectifiedGrid) this.parser.parse(writer.output(grid).getRootElement());
		assertEquals(3, readGrid.getWidth());
		assertEquals(2, readGrid.getHeight());
		assertEquals(0.5, readGrid.getXOffset(), 0.0);
		assertEquals(-0.25, readGrid.getYOffset(), 0.0);
		assertEquals(4326, readGrid.getSRID());
	}

	@Test(expected = IOException.class)
	public void writingToAMissingFolderFails() throws Exception {
		// The subfolder "missing" is never created inside the temporary folder, so writing the
		// file must fail with IOException.
		new GeometryWriter().output(this.factory.createPoint(new Coordinate(1, 2)), new File(this.folder.getRoot(), "missing/point.xml").getPath());
	}

	@Test
	public void gridCoordinatesRunRowByRow() {
		// A 3 by 2 grid from origin (100,50) with steps 10 and -5 gives six coordinates, row by
		// row. Index 2 ends the first row at (100+2*10, 50) = (120,50), and index 5 ends the
		// second row at (120, 50-5) = (120,45).
		RectifiedGrid grid = new RectifiedGrid(3, 2, this.factory.createPoint(new Coordinate(100, 50)), 10, -5);
		Coordinate[] coordinates = grid.getCoordinates();
		assertEquals(6, coordinates.length);
		assertEquals(new Coordinate(100, 50), coordinates[0]);
		assertEquals(new Coordinate(120, 50), coordinates[2]);
		assertEquals(new Coordinate(120, 45), coordinates[5]);
		// A zero width gives an empty array rather than an error.
		assertEquals(0, new RectifiedGrid(0, 2, this.factory.createPoint(new Coordinate(0, 0)), 1, 1).getCoordinates().length);
	}

	@Test(expected = IllegalStateException.class)
	public void gridCoordinatesRefuseANegativeSize() {
		// Negative width and height must raise IllegalStateException by the time getCoordinates is
		// called.
		new RectifiedGrid(-3, -2, this.factory.createPoint(new Coordinate(0, 0)), 1, 1).getCoordinates();
	}
}
