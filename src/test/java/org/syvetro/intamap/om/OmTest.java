/*
 * Exercises the observation model through its XML parsers and writers. Sampling points, single
 * observations and whole collections are parsed from inline XML or from the example file, then
 * written out, parsed again and compared field by field. The helpers element and readExample turn
 * XML text or the example file into parser input. The helper observation builds in-memory
 * observations whose result, error and sensor are chosen so that the derived tables of a
 * collection can be checked against known numbers: coordinates, results, standard deviations,
 * error and sensor ids, and the common SRID. Several tests also fix which malformed or foreign
 * inputs the parsers refuse, and with which exception type.
 */
package org.syvetro.intamap.om;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.syvetro.intamap.om.io.ObservationWriter;
import org.syvetro.intamap.om.io.SamplingFeatureParser;
import org.syvetro.intamap.om.io.SamplingFeatureWriter;
import org.syvetro.intamap.om.io.legacy.ObservationCollectionParser;
import org.syvetro.intamap.om.io.legacy.ObservationCollectionWriter;
import org.syvetro.intamap.om.io.legacy.ObservationParser;
import org.syvetro.intamap.uncertml.Definitions;
import org.syvetro.intamap.uncertml.distributions.Distribution;
import org.syvetro.intamap.utils.Namespace;

/**
 * Observations, their sampling features and collections: read, written and tabulated.
 */
public class OmTest {

	/** The example document: two observations with a Gaussian error each. */
	private static final String EXAMPLE = "example/observations.xml";
	/**
	 * Namespace declarations spliced into the root element of each inline snippet. POINT declares
	 * none itself, so it parses alone only once NS is inserted into its opening tag; inside
	 * om:featureOfInterest it takes the prefixes from the enclosing element.
	 */
	private static final String NS = " xmlns:om=\"http://www.opengis.net/om/1.0\" xmlns:gml=\"http://www.opengis.net/gml\""
			+ " xmlns:sa=\"http://www.opengis.net/sampling/1.0\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"";
	/**
	 * A sampling point whose gml:pos lists 52.0 before 5.0 under EPSG code 4326; the tests expect
	 * it read back as x 5.0 and y 52.0, so the parser swaps the two numbers of this position.
	 */
	private static final String POINT = "<sa:SamplingPoint gml:id=\"p1\"><sa:sampledFeature xlink:href=\"urn:river\"/>"
			+ "<sa:position><gml:Point srsName=\"urn:ogc:def:crs:EPSG:4326\"><gml:pos>52.0 5.0</gml:pos></gml:Point></sa:position></sa:SamplingPoint>";

	/**
	 * Builds the points for observation and for the exact case in collectionTables; each point's
	 * SRID is set after it is created.
	 */
	private final GeometryFactory factory = new GeometryFactory();

	/**
	 * Parses XML text with a fresh SAXBuilder and returns the document's root element, the form
	 * the element-based parsers take.
	 */
	private static Element element(String xml) throws Exception {
		return new SAXBuilder().build(new StringReader(xml)).getRootElement();
	}

	/**
	 * Reads the example from a path relative to the working directory, so every test that uses it
	 * depends on example/ being found there; try-with-resources closes the stream only after the
	 * parser has consumed it.
	 */
	private static ObservationCollection readExample() throws Exception {
		try (InputStream stream = new FileInputStream(EXAMPLE)) {
			return new ObservationCollectionParser().parse(stream);
		}
	}

	/**
	 * Builds an observation whose result is x + y and whose error is a Gaussian with mean 0 and
	 * the given variance; the id fills both name strings of the sampling point, and the sampled
	 * feature is always urn:river. For example, observation("a", 1, 2, 4326, 4, "s1") has result 3
	 * at point (1, 2), variance 4 and sensor s1.
	 */
	private Observation observation(String id, double x, double y, int srid, double variance, String sensor) {
		Point location = this.factory.createPoint(new Coordinate(x, y));
		location.setSRID(srid);
		Distribution error = new Distribution(Definitions.GAUSSIAN, new String[] {Definitions.GAUSSIAN_MEAN, Definitions.GAUSSIAN_VARIANCE}, new double[] {0, variance});
		return new Observation(id, x + y, new SamplingPoint(location, "urn:river", id, id), error, "urn:property", sensor, 0, null, "m");
	}

	@Test
	public void samplingPointIsReadAndWritten() throws Exception {
		// POINT receives the namespace declarations only here, inserted right after its element
		// name, because the snippet is parsed as a document of its own.
		SamplingPoint point = (SamplingPoint) new SamplingFeatureParser().parse(element(POINT.replace("<sa:SamplingPoint", "<sa:SamplingPoint" + NS)));
		assertEquals("p1", point.getId());
		assertEquals("urn:river", point.getSampledFeature());
		// JTS compares a Coordinate by x and y, so this checks that the second number of gml:pos
		// became x.
		assertEquals(new Coordinate(5.0, 52.0), point.getLocation().getCoordinate());
		assertEquals(4326, point.getLocation().getSRID());

		// The writer adds the point as a child of the given parent instead of returning it, so the
		// test fetches it back by its local name in the sampling namespace.
		Element parent = new Element("featureOfInterest", Namespace.OM.NAMESPACE);
		new SamplingFeatureWriter().write(point, parent);
		Element written = parent.getChild("SamplingPoint", Namespace.SA.NAMESPACE);
		// Reparsing the written element checks that the sampled feature and the SRID survive a
		// write-read cycle; id and coordinates are checked only on the first parse.
		ISamplingFeature read = new SamplingFeatureParser().parse(written);
		assertEquals("urn:river", read.getSampledFeature());
		assertEquals(4326, read.getLocation().getSRID());
	}

	@Test(expected = IOException.class)
	public void refusesAnUnknownSamplingFeature() throws Exception {
		// A sampling feature kind other than a point is refused with an IOException instead of
		// being returned as null.
		new SamplingFeatureParser().parse(element("<sa:SamplingSurface" + NS + "/>"));
	}

	@Test
	public void observationIsRead() throws Exception {
		// The time position has spaces on both sides and a +02:00 offset. The assertions below
		// expect the spaces to be ignored, the offset kept as the zone, and the hour left at the
		// local 10 rather than converted to UTC.
		Observation observation = new ObservationParser().parse(element("<om:Measurement" + NS + " gml:id=\"m1\">"
				+ "<om:samplingTime><gml:TimeInstant><gml:timePosition> 2009-03-12T10:30:00+02:00 </gml:timePosition></gml:TimeInstant></om:samplingTime>"
				+ "<om:procedure xlink:href=\"urn:sensor\"/>"
				+ "<om:resultQuality><un:Statistic xmlns:un=\"http://www.uncertml.org/2.0\" definition=\"" + Definitions.VARIANCE + "\"><un:value>2.5</un:value></un:Statistic></om:resultQuality>"
				+ "<om:observedProperty xlink:href=\"urn:property\"/>"
				+ "<om:featureOfInterest>" + POINT + "</om:featureOfInterest>"
				+ "<om:result uom=\"nSv/h\">81.5</om:result></om:Measurement>"));
		assertEquals("m1", observation.getId());
		ObservationTimeInstant time = (ObservationTimeInstant) observation.getObservationTime();
		assertEquals(DateTimeZone.forOffsetHours(2), time.getZone());
		assertEquals(10, time.getHourOfDay());
		assertEquals(new ObservationTimeInstant(time.getDateTime()), time);
		assertEquals("urn:sensor", observation.getSensorModel());
		assertEquals("urn:property", observation.getObservedProperty());
		assertEquals(81.5, observation.getResult(), 0.0);
		assertEquals("nSv/h", observation.getUom());
		// The measurement gives no srsName of its own, so its SRID comes from the EPSG code in the
		// point's srsName attribute.
		assertEquals(4326, observation.getSRID());
		// The un:Statistic inside om:resultQuality becomes the observation error, and its single
		// value is found by the variance definition it was written with.
		assertArrayEquals(new double[] {2.5}, observation.getObservationError().getValues(Definitions.VARIANCE), 0.0);

		// the observation's own srsName wins over its location's
		Observation projected = new ObservationParser().parse(element("<om:Observation" + NS + "><gml:srsName>28992</gml:srsName>"
				+ "<om:featureOfInterest>" + POINT + "</om:featureOfInterest></om:Observation>"));
		assertEquals(28992, projected.getSRID());
		// Without om:result the result is NaN, and without om:resultQuality the error is null, so
		// neither element is required.
		assertTrue(Double.isNaN(projected.getResult()));
		assertNull(projected.getObservationError());
	}

	@Test(expected = IOException.class)
	public void refusesWhatIsNoObservation() throws Exception {
		new ObservationParser().parse(element("<om:Process" + NS + "/>"));
	}

	@Test
	public void collectionIsReadAlsoInsideAWrapper() throws Exception {
		ObservationCollection collection = readExample();
		// The example holds two members, kept in document order, so index 1 is the second one.
		assertEquals(2, collection.size());
		assertEquals("o2", collection.get(1).getId());
		assertEquals(4326, collection.getSRID());

		// The collection sits two levels down in a SOS response, under sos:result next to a
		// sos:header, and is still found. Its srsName is a full EPSG URN, and the expected 28992
		// shows that the code after the URN prefix is read.
		ObservationCollection wrapped = new ObservationCollectionParser().parse(element("<sos:GetObservationResponse xmlns:sos=\"http://www.opengis.net/sos/1.0\"><sos:header/><sos:result>"
				+ "<om:ObservationCollection" + NS + "><gml:srsName>urn:ogc:def:crs:EPSG:28992</gml:srsName><om:member><om:Observation>"
				+ "<om:featureOfInterest>" + POINT + "</om:featureOfInterest><om:result>1.5</om:result></om:Observation></om:member>"
				+ "</om:ObservationCollection></sos:result></sos:GetObservationResponse>"));
		assertEquals(1, wrapped.size());
		assertEquals(28992, wrapped.getSRID());
		assertEquals(1.5, wrapped.get(0).getResult(), 0.0);
	}

	@Test(expected = RuntimeException.class)
	public void refusesAnExceptionReport() throws Exception {
		// An OWS exception report given in place of observations ends in a RuntimeException rather
		// than an empty collection.
		new ObservationCollectionParser().parse(element("<ows:ExceptionReport xmlns:ows=\"http://www.opengis.net/ows/1.1\">"
				+ "<ows:Exception exceptionCode=\"InvalidParameterValue\"><ows:ExceptionText>no such offering</ows:ExceptionText></ows:Exception></ows:ExceptionReport>"));
	}

	@Test(expected = InvalidParameterException.class)
	public void refusesAMemberThatIsNoObservation() throws Exception {
		// A member holding something other than an observation fails with
		// InvalidParameterException, whereas ObservationParser alone throws IOException for the
		// same kind of root.
		new ObservationCollectionParser().parse(element("<om:ObservationCollection" + NS + "><om:member><om:Process/></om:member></om:ObservationCollection>"));
	}

	@Test
	public void writtenCollectionReadsBack() throws Exception {
		ObservationCollection collection = readExample();
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// The whole collection is streamed as bytes and parsed again through the stream overload
		// of ObservationCollectionParser.
		new ObservationCollectionWriter().write(collection, written);
		ObservationCollection read = new ObservationCollectionParser().parse(new ByteArrayInputStream(written.toByteArray()));

		assertEquals(collection.size(), read.size());
		assertEquals(4326, read.getSRID());
		// Results and standard deviations are compared with delta 0, so writing must not round any
		// value.
		assertArrayEquals(collection.getZRow(), read.getZRow(), 0.0);
		assertArrayEquals(collection.getStandardDeviations(), read.getStandardDeviations(), 0.0);
		for (int i = 0; i < collection.size(); i++) {
			assertEquals(collection.get(i).getId(), read.get(i).getId());
			assertEquals(collection.get(i).getSensorModel(), read.get(i).getSensorModel());
			// The error is compared through its string form, which checks that it survives the
			// round trip.
			assertEquals(collection.get(i).getErrorString(), read.get(i).getErrorString());
			// The sampled feature is checked only on the read-back side: each member must carry
			// this value after the round trip.
			assertEquals("urn:ogc:def:feature:surface", read.get(i).getFeatureOfInterest().getSampledFeature());
		}

		// one observation alone is written as a whole om:Observation document
		ByteArrayOutputStream one = new ByteArrayOutputStream();
		// Index 1 is the member with id o2, as collectionIsReadAlsoInsideAWrapper shows.
		new ObservationWriter().write(collection.get(1), one);
		// The single document is turned into a root element with SAXBuilder, since
		// ObservationParser is called here with an element.
		Observation readOne = new ObservationParser().parse(new SAXBuilder().build(new ByteArrayInputStream(one.toByteArray())).getRootElement());
		assertEquals("o2", readOne.getId());
		assertEquals(collection.get(1).getErrorString(), readOne.getErrorString());
	}

	@Test
	public void collectionTables() throws Exception {
		ObservationCollection example = readExample();
		// Rows follow member order: entry i of each row, and of the standard deviations, belongs
		// to the i-th observation of the example.
		assertArrayEquals(new double[] {5.2, 4.8}, example.getXRow(), 0.0);
		assertArrayEquals(new double[] {52.1, 51.9}, example.getYRow(), 0.0);
		assertArrayEquals(new double[] {81.5, 76.0}, example.getZRow(), 0.0);
		assertArrayEquals(new double[] {4.0, 9.0}, example.getStandardDeviations(), 0.0);
		assertTrue(example.hasUncertainty());

		ObservationCollection collection = new ObservationCollection(new ArrayList<Observation>(Arrays.asList(
				observation("a", 1, 2, 4326, 4, "s1"), observation("b", 3, 4, 4326, 9, "s2"), observation("c", 5, 6, 4326, 4, "s1"))));
		// All three points share 4326, so that is the collection's SRID; with mixed SRIDs, further
		// down, the answer is 0.
		assertEquals(4326, collection.getSRID());
		// Error ids are handed out per distinct error: a and c both have variance 4 and share id
		// 1, while b, with variance 9, gets 2.
		assertArrayEquals(new int[] {1, 2, 1}, collection.getObservationErrorIDs());
		// sensor model ids follow one id per observation
		assertArrayEquals(new int[] {4, 5, 4}, collection.getSensorModelIDs());

		// an error added after construction is not in the error table
		collection.add(observation("d", 7, 8, 4326, 1, "s1"));
		// The table built at construction holds only ids 1 and 2, so d, added later with variance
		// 1, maps to 0 at index 3.
		assertEquals(0, collection.getObservationErrorIDs()[3]);
		// Observation a is in 4326 and d in 28992, so there is no common SRID and getSRID gives 0.
		assertEquals(0, new ObservationCollection(Arrays.asList(observation("a", 1, 2, 4326, 4, "s1"), observation("d", 7, 8, 28992, 1, "s1"))).getSRID());

		// An observation with a null error and a null sampled feature; only the id, the result and
		// the point are set.
		Observation exact = new Observation("e", 1, new SamplingPoint(this.factory.createPoint(new Coordinate(0, 0)), null, "e", "e"), null, null, null, 0, null, null);
		// A Gaussian given only its mean, so it has no variance from which to derive a standard
		// deviation.
		Observation mean = new Observation("f", 1, exact.getFeatureOfInterest(), new Distribution(Definitions.GAUSSIAN, Definitions.GAUSSIAN_MEAN, 1.0), null, null, 0, null, null);
		ObservationCollection certain = new ObservationCollection(new ArrayList<Observation>(Arrays.asList(exact, mean)));
		// Neither observation yields a variance, so each standard deviation is -1 and
		// hasUncertainty is false; -1 marks a missing deviation.
		assertArrayEquals(new double[] {-1, -1}, certain.getStandardDeviations(), 0.0);
		assertFalse(certain.hasUncertainty());
		// an observation without an error gets error id 0
		assertArrayEquals(new int[] {0, 1}, certain.getObservationErrorIDs());
	}
}
