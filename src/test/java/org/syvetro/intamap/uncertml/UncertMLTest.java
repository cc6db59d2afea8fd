/*
 * Round-trips each UncertML family (distributions, statistics and realisations) through its writer
 * and the matching parser, and compares the values read back. The writers are driven to every
 * output form used here: a JDOM Document or Element, XML text through a Writer, and a file. Each
 * parser is fed those forms back, plus strings, streams and URLs. The separator settings of the
 * array types are checked against the literal values text. The last tests check that the three
 * parsers give null for input they cannot read, and that UncertMLParser hands each element, even
 * one wrapped in another element, to the right family.
 */
package org.syvetro.intamap.uncertml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.syvetro.intamap.uncertml.distributions.Distribution;
import org.syvetro.intamap.uncertml.distributions.DistributionArray;
import org.syvetro.intamap.uncertml.io.DistributionsParser;
import org.syvetro.intamap.uncertml.io.DistributionsWriter;
import org.syvetro.intamap.uncertml.io.IUncertMLParser;
import org.syvetro.intamap.uncertml.io.IUncertMLWriter;
import org.syvetro.intamap.uncertml.io.RealisationsParser;
import org.syvetro.intamap.uncertml.io.RealisationsWriter;
import org.syvetro.intamap.uncertml.io.StatisticsParser;
import org.syvetro.intamap.uncertml.io.StatisticsWriter;
import org.syvetro.intamap.uncertml.io.UncertMLParser;
import org.syvetro.intamap.uncertml.realisations.Realisations;
import org.syvetro.intamap.uncertml.statistics.DiscreteCategory;
import org.syvetro.intamap.uncertml.statistics.DiscreteProbability;
import org.syvetro.intamap.uncertml.statistics.Moment;
import org.syvetro.intamap.uncertml.statistics.Probability;
import org.syvetro.intamap.uncertml.statistics.ProbabilityCondition;
import org.syvetro.intamap.uncertml.statistics.ProbabilityCondition.Condition;
import org.syvetro.intamap.uncertml.statistics.Quantile;
import org.syvetro.intamap.uncertml.statistics.Statistic;
import org.syvetro.intamap.uncertml.statistics.StatisticsArray;
import org.syvetro.intamap.uncertml.statistics.StatisticsRecord;

/**
 * UncertML distributions, statistics and realisations: written, read and dispatched.
 */
public class UncertMLTest {

	/**
	 * JUnit creates a fresh temporary folder before each test and deletes it afterwards, so files
	 * written there never outlive a test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Parameter definitions and values are paired by position: mean first, then variance.
	 */
	private static Distribution gaussian(double mean, double variance) {
		return new Distribution(Definitions.GAUSSIAN, new String[] {Definitions.GAUSSIAN_MEAN, Definitions.GAUSSIAN_VARIANCE}, new double[] {mean, variance});
	}

	/**
	 * Two realisations of three values each; the writer test expects elementCount 6 for this,
	 * counting every value across both.
	 */
	private static Realisations realisations() {
		Realisations realisations = new Realisations(2);
		realisations.getRealisations().add(new double[] {1, 2, 3});
		realisations.getRealisations().add(new double[] {4, 5, 6});
		return realisations;
	}

	/**
	 * Serialises through the Writer overload. The text starts with an XML declaration, which is
	 * why the last dispatch test strips it before nesting the text inside another element.
	 */
	private static String text(IUncertMLWriter writer, Uncertainty uncertainty) {
		StringWriter xml = new StringWriter();
		writer.output(uncertainty, xml);
		return xml.toString();
	}

	/**
	 * Writes the statistic to a JDOM Document and parses that Document straight back, with no text
	 * in between.
	 */
	private static Uncertainty statisticReadBack(Uncertainty statistic) {
		return new StatisticsParser().parse(new StatisticsWriter().output(statistic));
	}

	@Test
	public void distributionIsWrittenAndRead() {
		Distribution distribution = gaussian(1.5, 4.0);
		// A parameter added with only a definition has no value; after the round trip it reads
		// back as NaN at index 2, after mean and variance.
		distribution.addParameter(new Parameter("http://dictionary.uncertml.org/distributions/gaussian/parameters/skew"));
		Distribution read = (Distribution) new DistributionsParser().parse(new DistributionsWriter().output(distribution));
		assertEquals(Definitions.GAUSSIAN, read.getDefinition());
		assertArrayEquals(distribution.getDefinitions(), read.getDefinitions());
		assertEquals(4.0, read.getParameter(Definitions.GAUSSIAN_VARIANCE).getValue(), 0.0);
		assertTrue(Double.isNaN(read.getParameters()[2].getValue()));
		// toString lists GAUSSIAN and then the three parameter values in order, the valueless one
		// as NaN.
		assertEquals("GAUSSIAN,1.5,4.0,NaN", read.toString());
	}

	@Test
	public void distributionArrayIsWrittenAndRead() {
		DistributionArray array = new DistributionArray(Definitions.GAUSSIAN);
		array.addParameter(Definitions.GAUSSIAN_MEAN, new double[] {1, 2, 3});
		array.addParameter(Definitions.GAUSSIAN_VARIANCE, new double[] {4, 5, 6});
		// With ',' as the decimal sign each number is written as 1,0, the two values of one
		// element are joined by #~, and elements are separated by spaces. So 1,0#~4,0 holds mean 1
		// and variance 4 of the first element.
		array.setDecimalSeparator(',');
		Document written = new DistributionsWriter().output(array);
		Element values = written.getRootElement().getChild("values", UncertMLNS.SWE_COMMON);
		assertEquals("1,0#~4,0 2,0#~5,0 3,0#~6,0", values.getText());
		assertEquals(",", array.getTokenSeparator());

		DistributionArray read = (DistributionArray) new DistributionsParser().parse(written);
		// The element count is the number of distributions, 3, not the six values.
		assertEquals(3, read.getElementCount());
		assertArrayEquals(array.get2DValueArray(), read.get2DValueArray());
		// contains matches the variance definition in upper case, so the lookup ignores case; it
		// also matches the distribution's own definition, but not a statistic definition such as
		// the mean.
		assertTrue(read.contains(Definitions.GAUSSIAN_VARIANCE.toUpperCase()));
		assertTrue(read.contains(Definitions.GAUSSIAN));
		assertFalse(read.contains(Definitions.MEAN));
	}

	@Test
	public void eachStatisticIsWrittenAndRead() {
		Statistic mean = (Statistic) statisticReadBack(new Statistic(Definitions.MEAN, 2.5));
		assertArrayEquals(new double[] {2.5}, mean.getValues(Definitions.MEAN), 0.0);
		// A statistic built without a value is written and read back with NaN as its value.
		assertTrue(Double.isNaN(((Statistic) statisticReadBack(new Statistic(Definitions.MEAN))).getValue()));

		// A centred moment keeps both its value and its order through the round trip.
		Moment moment = (Moment) statisticReadBack(new Moment(Definitions.CENTRED_MOMENT, 0.7, 3));
		assertEquals(3, moment.getOrder());
		assertEquals(0.7, moment.getValue(), 0.0);

		Quantile quantile = (Quantile) statisticReadBack(new Quantile(Definitions.QUANTILE, 12.0, 0.95));
		assertEquals(0.95, quantile.getLevel(), 0.0);
		assertEquals(12.0, quantile.getValue(), 0.0);

		// The conditions are written as le 20 then gt 10; following the order stated below, they
		// read back as gt 10 then le 20, so indexing must allow for that reordering.
		Probability probability = (Probability) statisticReadBack(new Probability(Definitions.PROBABILITY, 0.2, new ProbabilityCondition[] {
				new ProbabilityCondition(Condition.LESS_THAN_OR_EQUAL_TO, 20), new ProbabilityCondition(Condition.GREATER_THAN, 10)}));
		assertEquals(0.2, probability.getValue(), 0.0);
		// conditions are read back in the order gt, lt, eq, ge, le
		assertEquals(Condition.GREATER_THAN, probability.getConditions()[0].getCondition());
		assertEquals(Condition.LESS_THAN_OR_EQUAL_TO, probability.getConditions()[1].getCondition());
		assertEquals(20.0, probability.getConditions()[1].getValue(), 0.0);

		// The category keeps both its definition URN and its value alongside the probability 0.4.
		DiscreteProbability discrete = (DiscreteProbability) statisticReadBack(new DiscreteProbability(Definitions.DISCRETE_PROBABILITY, 0.4, new DiscreteCategory("urn:landcover", "forest")));
		assertEquals("urn:landcover", discrete.getCategoryDefinition());
		assertEquals("forest", discrete.getCategoryValue());
		assertEquals(0.4, discrete.getValue(), 0.0);

		// A record of mixed statistic kinds keeps its fields in order, and the quantile keeps its
		// level inside the record.
		StatisticsRecord record = (StatisticsRecord) statisticReadBack(new StatisticsRecord(Arrays.asList(
				new Statistic(Definitions.MEAN, 1.0), new Quantile(Definitions.QUANTILE, 3.0, 0.9), new Statistic(Definitions.VARIANCE, 2.0))));
		assertArrayEquals(new String[] {Definitions.MEAN, Definitions.QUANTILE, Definitions.VARIANCE}, record.getDefinitions());
		assertEquals(0.9, ((Quantile) record.fields().get(1)).getLevel(), 0.0);
		assertArrayEquals(new double[] {2.0}, record.getValues(Definitions.VARIANCE), 0.0);
		// getValues gives null, not an empty array, for a definition the record lacks.
		assertNull(record.getValues(Definitions.MODE));

		// Raw XML whose definition attribute is the dictionary URI for mode; getValues with
		// Definitions.MODE must find it, so that attribute is kept as the statistic's definition.
		Statistic mode = (Statistic) new StatisticsParser().parse("<un:Statistic xmlns:un=\"http://www.uncertml.org/2.0\""
				+ " definition=\"http://dictionary.uncertml.org/statistics/mode\"><un:value>3.0</un:value></un:Statistic>");
		assertArrayEquals(new double[] {3}, mode.getValues(Definitions.MODE), 0.0);
	}

	@Test
	public void statisticsArraysAreWrittenAndRead() {
		// A single-statistic array: three mean values give element count 3 and a plain Statistic
		// as element type.
		StatisticsArray means = (StatisticsArray) statisticReadBack(new StatisticsArray(new Statistic(Definitions.MEAN), new double[] {1, 2, 3}));
		assertEquals(3, means.getElementCount());
		assertTrue(means.getElementType() instanceof Statistic);
		assertArrayEquals(new double[] {1, 2, 3}, means.getValues(Definitions.MEAN), 0.0);

		// Two statistics added separately turn the element type into a StatisticsRecord, and
		// get2DValueArray returns one row per statistic: mean {1, 2}, then variance {3, 4}.
		StatisticsArray array = new StatisticsArray();
		array.addStatistic(new Statistic(Definitions.MEAN), new double[] {1, 2});
		array.addStatistic(new Statistic(Definitions.VARIANCE), new double[] {3, 4});
		StatisticsArray read = (StatisticsArray) statisticReadBack(array);
		assertTrue(read.getElementType() instanceof StatisticsRecord);
		assertEquals(2, read.getElementCount());
		assertArrayEquals(new double[][] {{1, 2}, {3, 4}}, read.get2DValueArray());
		// The variance lookup in upper case shows that definition matching ignores case here too.
		assertArrayEquals(new double[] {3, 4}, read.getValues(Definitions.VARIANCE.toUpperCase()), 0.0);
		assertNull(read.getValues(Definitions.MODE));

		// There is one value per element, so the token separator ';' never appears; elements are
		// split by spaces, and each number uses ',' as its decimal sign, giving 1,5 and 2,0.
		StatisticsArray comma = new StatisticsArray(new Statistic(Definitions.MEAN), new double[] {1.5, 2});
		comma.setDecimalSeparator(',');
		comma.setTokenSeparator(";");
		Element written = new StatisticsWriter().outputElement(comma);
		assertEquals("1,5 2,0", written.getChildText("values", UncertMLNS.SWE_COMMON));
		// Parsing the element back yields 1.5 and 2 again despite the comma decimal sign.
		assertArrayEquals(new double[] {1.5, 2}, new StatisticsParser().parse(written).getValues(Definitions.MEAN), 0.0);
	}

	@Test
	public void unknownStatisticIsNull() {
		// An element that names no known statistic type gives null rather than an exception.
		assertNull(new StatisticsParser().parse("<un:Mode xmlns:un=\"http://www.uncertml.org/2.0\"/>"));
	}

	@Test
	public void realisationsAreWrittenAndRead() {
		// The written values put the three values of one realisation between commas and separate
		// realisations by spaces.
		Element written = new RealisationsWriter().outputElement(realisations());
		assertEquals("6", written.getChildText("elementCount", UncertMLNS.UNCERTML));
		assertEquals("1.0,2.0,3.0 4.0,5.0,6.0", written.getChildText("values", UncertMLNS.SWE_COMMON));
		Realisations read = (Realisations) new RealisationsParser().parse(written);
		assertEquals(2, read.getNumberOfRealisations());
		// getValues with REALISATIONS flattens the realisations, in order, into one row of six.
		assertArrayEquals(new double[] {1, 2, 3, 4, 5, 6}, realisations().getValues(Realisations.REALISATIONS), 0.0);
	}

	@Test
	public void eachParserReadsRawXml() {
		// Each writer's text, XML declaration included, goes straight to the String overload of
		// the matching parser.
		Distribution distribution = (Distribution) new DistributionsParser().parse(text(new DistributionsWriter(), gaussian(1, 2)));
		assertEquals(2.0, distribution.getParameter(Definitions.GAUSSIAN_VARIANCE).getValue(), 0.0);
		Quantile quantile = (Quantile) new StatisticsParser().parse(text(new StatisticsWriter(), new Quantile(Definitions.QUANTILE, 5, 0.5)));
		assertEquals(0.5, quantile.getLevel(), 0.0);
		Realisations realisations = (Realisations) new RealisationsParser().parse(text(new RealisationsWriter(), realisations()));
		assertEquals(2, realisations.getNumberOfRealisations());
	}

	@Test
	public void eachParserGivesNullForWhatCannotBeRead() throws Exception {
		// The file is never created, so both the File and the URL overloads meet a missing
		// resource.
		File missing = new File(this.folder.getRoot(), "missing.xml");
		for (IUncertMLParser parser : new IUncertMLParser[] {new DistributionsParser(), new StatisticsParser(), new RealisationsParser()}) {
			// Truncated XML that is not well-formed must give null from every parser, in string
			// and in stream form alike; none of the four calls may throw.
			assertNull(parser.parse("<un:Distribution"));
			assertNull(parser.parse(new ByteArrayInputStream("<un:Distribution".getBytes(StandardCharsets.UTF_8))));
			assertNull(parser.parse(missing));
			assertNull(parser.parse(missing.toURI().toURL()));
		}
	}

	@Test
	public void eachWriterWritesAFileThatReadsBack() throws Exception {
		// The three arrays are aligned by index: the writer, the parser and the sample value of
		// one family share a position.
		IUncertMLWriter[] writers = {new DistributionsWriter(), new StatisticsWriter(), new RealisationsWriter()};
		IUncertMLParser[] parsers = {new DistributionsParser(), new StatisticsParser(), new RealisationsParser()};
		Uncertainty[] uncertainties = {gaussian(1, 2), new Moment(Definitions.MOMENT, 3.0, 2), realisations()};
		for (int i = 0; i < writers.length; i++) {
			File file = this.folder.newFile();
			writers[i].output(uncertainties[i], file);
			Uncertainty read = parsers[i].parse(file);
			// Only the class and the definitions are compared, so this test does not check values.
			assertEquals(uncertainties[i].getClass(), read.getClass());
			assertArrayEquals(uncertainties[i].getDefinitions(), read.getDefinitions());
			// The same file read through its URL must give the same class.
			assertEquals(read.getClass(), parsers[i].parse(file.toURI().toURL()).getClass());
		}
	}

	@Test
	public void uncertMLParserHandsEachFamilyOn() {
		UncertMLParser parser = new UncertMLParser();
		// UncertMLParser takes elements of all three families and returns the matching type for
		// each; a single-value statistics array stays a StatisticsArray.
		assertTrue(parser.parse(new DistributionsWriter().outputElement(gaussian(0, 1))) instanceof Distribution);
		assertTrue(parser.parse(new StatisticsWriter().outputElement(new Quantile(Definitions.QUANTILE, 1, 0.5))) instanceof Quantile);
		assertTrue(parser.parse(new StatisticsWriter().outputElement(new StatisticsArray(new Statistic(Definitions.MEAN), new double[] {1}))) instanceof StatisticsArray);
		assertTrue(parser.parse(new RealisationsWriter().outputElement(realisations())) instanceof Realisations);

		// A wrapper element in the om namespace around a statistic: the parser looks into its
		// child and returns the variance 4.
		Element wrapper = new Element("resultQuality", org.syvetro.intamap.utils.Namespace.OM.NAMESPACE);
		wrapper.addContent(new StatisticsWriter().outputElement(new Statistic(Definitions.VARIANCE, 4)));
		assertArrayEquals(new double[] {4}, parser.parse(wrapper).getValues(Definitions.VARIANCE), 0.0);
		// An empty wrapper has no child to hand on, so the result is null.
		assertNull(parser.parse(new Element("resultQuality", org.syvetro.intamap.utils.Namespace.OM.NAMESPACE)));
		// The regex removes the XML declaration, since a declaration inside another element would
		// make the string malformed XML; the plain wrapper is then searched like resultQuality.
		assertTrue(parser.parse("<wrapper>" + text(new DistributionsWriter(), gaussian(0, 1)).replaceFirst("<\\?xml[^>]*>", "") + "</wrapper>") instanceof Distribution);
	}
}
