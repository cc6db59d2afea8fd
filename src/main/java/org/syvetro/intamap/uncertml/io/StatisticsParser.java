package org.syvetro.intamap.uncertml.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.syvetro.intamap.uncertml.UncertMLNS;
import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.statistics.DiscreteCategory;
import org.syvetro.intamap.uncertml.statistics.DiscreteProbability;
import org.syvetro.intamap.uncertml.statistics.Moment;
import org.syvetro.intamap.uncertml.statistics.Probability;
import org.syvetro.intamap.uncertml.statistics.ProbabilityCondition;
import org.syvetro.intamap.uncertml.statistics.Quantile;
import org.syvetro.intamap.uncertml.statistics.Statistic;
import org.syvetro.intamap.uncertml.statistics.StatisticsArray;
import org.syvetro.intamap.uncertml.statistics.StatisticsRecord;

/**
 * Parses UncertML XML statistics elements into an UncertML object
 *
 */
public class StatisticsParser implements IUncertMLParser {

	private SAXBuilder builder = new SAXBuilder();

	/**
	 * Both external entity features are switched off before any build. Every parse overload shares
	 * this builder, so a replacement builder needs the same two settings.
	 */
	public StatisticsParser() {
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * Only JDOMException from an unknown root name is caught. NumberFormatException from bad
	 * numbers and NullPointerException from missing required children propagate to the caller.
	 */
	@Override
	public Uncertainty parse(Element root) {
		try {
			return processAnyStatistic(root);
		} catch (JDOMException ex) {
			Logger.getLogger(StatisticsParser.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}

	@Override
	public Uncertainty parse(Document document) {
		try {
			return processAnyStatistic(document.getRootElement());
		} catch (JDOMException ex) {
			Logger.getLogger(StatisticsParser.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}

	/**
	 * A build or processing failure leaves null as the result. The document stays null after a
	 * failed build, which the check below relies on.
	 */
	@Override
	public Uncertainty parse(InputStream input) {
		Document document = null;
		try {
			document = builder.build(input);
		}
		catch (JDOMException ex) {
			System.out.println(ex.getMessage());
			Logger.getLogger(StatisticsParser.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (IOException ex) {
			System.out.println(ex.getMessage());
			Logger.getLogger(StatisticsParser.class.getName()).log(Level.SEVERE, null, ex);
		}
		if (document == null) {
			return null;
		}
		try {
			return processAnyStatistic(document.getRootElement());
		} catch (JDOMException ex) {
			System.out.println(ex.getMessage());
			Logger.getLogger(StatisticsParser.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}

	@Override
	public Uncertainty parse(String xml) {
		Document doc = null;
		try {
			doc = builder.build(new StringReader(xml));

		}
		catch (JDOMException ex) {
			System.out.println(ex.getMessage());
		}
		catch (IOException ex) {
			System.out.println(ex.getMessage());
		}

		return process(doc);
	}

	/**
	 * Same flow as the stream overload, but failures are only printed to standard output, not
	 * logged.
	 */
	@Override
	public Uncertainty parse(File file) {
		Document doc = null;
		try {
			doc = builder.build(file);
		}
		catch (JDOMException ex) {
			System.out.println(ex.getMessage());
		}
		catch (IOException ex) {
			System.out.println(ex.getMessage());

		}
		return process(doc);
	}

	/**
	 * Processes a built document; null, from a failed build, yields null.
	 */
	private Uncertainty process(Document doc) {
		if (doc == null) {
			return null;
		}
		try {
			return processAnyStatistic(doc.getRootElement());
		} catch (JDOMException ex) {
			System.out.println(ex.getMessage());
			return null;
		}
	}

	@Override
	public Uncertainty parse(URL url) {
		Document doc = null;
		try {
			doc = builder.build(url);
		}
		catch (JDOMException ex) {
			System.out.println(ex.getMessage());
		}
		catch (IOException ex) {
			System.out.println(ex.getMessage());

		}

		return process(doc);
	}

	/**
	 * Processes any XML Statistics type
	 * @param root the root element of the statistics XML
	 * @throws JDOMException if the statistics type is not valid
	 * @return a statistic of type and value specified in the XML
	 */
	private Uncertainty processAnyStatistic(Element root) throws JDOMException {
		// Only the local name is compared, and case-insensitively, so "moment" dispatches like
		// "Moment". Child elements, however, are looked up by exact name in the UncertML
		// namespace. An unknown name throws JDOMException, which the public parse methods turn
		// into null.
		String documentName = root.getName();

		if (documentName.equalsIgnoreCase("Statistic")) {
			return processStatistic(root);
		}
		else if (documentName.equalsIgnoreCase("Moment")) {
			return processMoment(root);
		}
		else if (documentName.equalsIgnoreCase("Quantile")) {
			return processQuantile(root);
		}
		else if (documentName.equalsIgnoreCase("Probability")) {
			return processProbability(root);
		}
		else if (documentName.equalsIgnoreCase("DiscreteProbability")) {
			return processDiscreteProbability(root);
		}
		else if (documentName.equalsIgnoreCase("StatisticsRecord")) {
			return processStatisticsRecord(root);
		}
		else if (documentName.equalsIgnoreCase("StatisticsArray")) {
			return processStatisticsArray(root);
	    }
		else throw new JDOMException("Not a valid statistic type");
	}

	/**
	 * Processes an XML Statistic type that is defined as...
	 *
	 * <Statistic definition="...">
	 *		<!-- 0 or 1 -->
	 *		<value>...</value>
	 * </Statistic>
	 *
	 * @param statistic Element containing a Statistic XML record
	 * @return Statistic object
	 */
	private Statistic processStatistic(Element statistic) {
		// Definition is null when the attribute is absent, and it is passed on as is.
		String definition = statistic.getAttributeValue("definition");

		// get the value element
		Element valueElem = statistic.getChild("value", UncertMLNS.UNCERTML);

		// check the value is not null
		if (valueElem != null) {

			// convert the value element text to a double
			double value = Double.parseDouble(valueElem.getText());

			// A value that is not numeric throws NumberFormatException, which is not caught here.
			return new Statistic(definition, value);
		}

		else {
			return new Statistic(definition);
		}
	}

	/**
	 * Processes an XML Moment type that is defined as...
	 *
	 * <Moment definition="...">
	 *		<order>...</order>
	 *		<!-- 0 or 1 -->
	 *		<value>...</value>
	 * </Moment>
	 *
	 * @param moment Element containing a Moment XML record
	 * @return Moment object
	 */
	private Moment processMoment(Element moment) {
		String definition = moment.getAttributeValue("definition");

		// Order is required. A missing order element gives getChildText null, and
		// Integer.parseInt(null) throws NumberFormatException.
		int order = Integer.parseInt(moment.getChildText("order", UncertMLNS.UNCERTML));

		// get the value element
		Element valueElem = moment.getChild("value", UncertMLNS.UNCERTML);

		// check the value is not null
		if (valueElem != null) {

			// convert the value element text to a double
			double value = Double.parseDouble(valueElem.getText());

			return new Moment(definition, value, order);
		}
		else {
			return new Moment(definition, order);
		}
	}

	/**
	 * Processes an XML Quantile type that is defined as...
	 *
	 * <Quantile definition="..." level="...">
	 *		<!-- 0 or 1 -->
	 *		<value>...</value>
	 * </Quantile>
	 *
	 * @param quantile Element containing a Quantile XML record
	 * @return Quantile object
	 */
	private Quantile processQuantile(Element quantile) {
		String definition = quantile.getAttributeValue("definition");
		// Level is required. A missing level attribute makes Double.parseDouble throw
		// NullPointerException.
		double level = Double.parseDouble(quantile.getAttributeValue("level"));

		// get the value element
		Element valueElem = quantile.getChild("value", UncertMLNS.UNCERTML);

		// check the value is not null
		if (valueElem != null) {

			// convert the value element text to a double
			double value = Double.parseDouble(valueElem.getText());

			return new Quantile(definition, value, level);
		}
		else {

			return new Quantile(definition, level);
		}
	}

	/**
	 * Processes an XML Probability type that is defined as...
	 *
	 * <Probability definition="...">
	 *		<!-- 0 or 1 -->
	 *		<value>...</value>
	 *		<!-- 0 or 1 -->
	 *		<gt>...</gt>
	 *		<!-- 0 or 1 -->
	 *		<lt>...</lt>
	 *		<!-- 0 or 1 -->
	 *		<eq>...</eq>
	 *		<!-- 0 or 1 -->
	 *		<ge>...</ge>
	 *		<!-- 0 or 1 -->
	 *		<le>...</le>
	 * </Probability>
	 *
	 * Note, only one condition expected
	 *
	 * @param probability Element containing a Probability XML record
	 * @return Probability object
	 */
	private Probability processProbability(Element probability) {
		// This fixed list sets the order of the resulting conditions, whatever order they have in
		// the document. Several different conditions are all kept, and a repeated name contributes
		// only its first occurrence.
		String[] conditionStrings = {"gt", "lt", "eq", "ge", "le"};
		ArrayList<ProbabilityCondition> conditions = new ArrayList<ProbabilityCondition>();

		String definition = probability.getAttributeValue("definition");

		for (String s : conditionStrings) {
			ProbabilityCondition c = processProbabilityCondition(probability.getChild(s, UncertMLNS.UNCERTML));
			if (c != null) {
				conditions.add(c);
			}
		}

		// get the value element
		Element valueElem = probability.getChild("value", UncertMLNS.UNCERTML);

		// check the value is not null
		if (valueElem != null) {

			// convert the value element text to a double
			double value = Double.parseDouble(valueElem.getText());

			return new Probability(definition, value, conditions.toArray(new ProbabilityCondition[conditions.size()]));
		}
		else {

			return new Probability(definition, conditions.toArray(new ProbabilityCondition[conditions.size()]));
		}
	}

	/**
	 * Processes an XML DiscreteProbability type that is defined as...
	 *
	 * <DiscreteProbability definition="...">
	 *		<!-- 0 or 1 -->
	 *		<value>...</value>
	 *      <category definition="...">...</category>
	 * </DiscreteProbability>
	 *
	 * @param discreteProbability Element containing a DiscreteProbability XML record
	 * @return DiscreteProbability object
	 */
	private DiscreteProbability processDiscreteProbability(Element discreteProbability) {
		String definition = discreteProbability.getAttributeValue("definition");

		Element categoryElement = discreteProbability.getChild("category", UncertMLNS.UNCERTML);
		// Category is required. A missing category element throws NullPointerException here.
		DiscreteCategory category = new DiscreteCategory(categoryElement.getAttributeValue("definition"), categoryElement.getText());

		// get the value element
		Element valueElem = discreteProbability.getChild("value", UncertMLNS.UNCERTML);

		// check the value is not null
		if (valueElem != null) {

			// convert the value element text to a double
			double value = Double.parseDouble(valueElem.getText());

			return new DiscreteProbability(definition, value, category);
		}
		else {

			return new DiscreteProbability(definition, category);
		}
	}


	/**
	 * Processes an XML StatisticsArray type that is defined as ...
	 *
	 * @param statisticsArray  Element containing a StatisticsArray XML record
	 * @return StatisticsArray object
	 * @throws JDOMException if one of the contained elements cannot be converted into a Uncertainty object
	 */
	private StatisticsArray processStatisticsArray(Element statisticsArray) throws JDOMException {
        // get the number of elements
        int elementCount = Integer.parseInt(statisticsArray.getChildText("elementCount", UncertMLNS.UNCERTML));

        // get the element type
        Uncertainty elementType = processAnyStatistic((Element) statisticsArray.getChild("elementType", UncertMLNS.UNCERTML).getChildren().get(0));

        // get the encoding information
        Element textBlock = statisticsArray.getChild("encoding", UncertMLNS.SWE_COMMON).getChild("TextBlock", UncertMLNS.SWE_COMMON);
        // Only the first character of decimalSeparator is kept. An empty attribute throws
        // StringIndexOutOfBoundsException.
        char decimalSeparator = textBlock.getAttributeValue("decimalSeparator").charAt(0);
        String tokenSeparator = textBlock.getAttributeValue("tokenSeparator");
        String blockSeparator = textBlock.getAttributeValue("blockSeparator");

        // get the values
        String valueBlock = statisticsArray.getChildText("values", UncertMLNS.SWE_COMMON);
        // The rows here are token positions, not blocks. A single Statistic element type therefore
        // takes values[0], the first token of every block.
        double[][] values = processValuesBlock(valueBlock, decimalSeparator, tokenSeparator, blockSeparator);

        // if the statistic array is composed of one element type then
        if (elementType instanceof Statistic)
        	return new StatisticsArray((Statistic)elementType, values[0]);

        // create a statistics array
        StatisticsArray result = new StatisticsArray();
		// Only reached when the element type is not a Statistic. The cast below then assumes a
		// StatisticsRecord, so any other type throws ClassCastException. Record field i is paired
		// with row i, so a record with more fields than tokens per block runs past the array.
		int i = 0;

		// add the statistics record elements to the array
		for (Statistic s : ((StatisticsRecord)elementType).fields()) {
			result.addStatistic(s, values[i]);
			i++;
        }

		return result;
	}

	/**
	 * Processes an XML StatisticsRecord type that is defined as ...
	 *
	 * @param statisticsRecord  Element containing a StatisticsRecord XML record
	 * @return StatisticsRecord object
	 * @throws JDOMException if one of the contained elements cannot be converted into a Uncertainty object
	 */
	private StatisticsRecord processStatisticsRecord(Element statisticsRecord) throws JDOMException {
		ArrayList<Statistic> fields = new ArrayList<Statistic>();

		// Each field's first child element is parsed and cast to Statistic, so a nested record or
		// array throws ClassCastException. An empty field throws IndexOutOfBoundsException, and no
		// fields gives an empty record.
		for (Object o : statisticsRecord.getChildren("field", UncertMLNS.UNCERTML)) {
			Element e = (Element) o;
			Element anyStat = (Element) e.getChildren().get(0);
			fields.add((Statistic) processAnyStatistic(anyStat));
		}

		return new StatisticsRecord(fields);
	}

	/**
	 * Processes a single condition from an XML Probability condition element,
	 * i.e. one of the elements <gt>, <lt>, <eq>, <ge>, or <le>
	 *
	 * @param condition Element containing a Probability condition
	 * @return ProbabilityCondition object
	 */
	private ProbabilityCondition processProbabilityCondition(Element condition) {
		// Returning null for an absent element lets the caller pass getChild results straight
		// through. Names are matched case-sensitively.
		if (condition != null) {

			// get the value from the XML
			double value = Double.parseDouble(condition.getText());

			// get the element name
			String name = condition.getName();

			// create the condition
			if (name.equals("gt")) {
				return new ProbabilityCondition(ProbabilityCondition.Condition.GREATER_THAN, value);
			}
			else if (name.equals("lt")) {
				return new ProbabilityCondition(ProbabilityCondition.Condition.LESS_THAN, value);
			}
			else if (name.equals("eq")) {
				return new ProbabilityCondition(ProbabilityCondition.Condition.EQUAL_TO, value);
			}
			else if (name.equals("ge")) {
				return new ProbabilityCondition(ProbabilityCondition.Condition.GREATER_THAN_OR_EQUAL_TO, value);
			}
			else if (name.equals("le")) {
				return new ProbabilityCondition(ProbabilityCondition.Condition.LESS_THAN_OR_EQUAL_TO, value);
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Splits the encoded text into a [token][block] matrix. For example, "1,2 3,4 5,6" with token
	 * "," and block " " gives result[2][3] = {{1,3,5},{2,4,6}}. Each block is one column and each
	 * token position is one row.
	 */
	private double[][] processValuesBlock(String values, char decimalSeparator, String tokenSeparator, String blockSeparator) {
		// Both separators are quoted, so characters such as "." or "|" are matched literally
		// rather than as regex syntax.
		Pattern blockPattern = Pattern.compile(Pattern.quote(blockSeparator));
		Pattern tokenPattern = Pattern.compile(Pattern.quote(tokenSeparator));
		String[] blocks = blockPattern.split(values);
		// The row count comes from the first block alone. A later block with fewer tokens throws
		// ArrayIndexOutOfBoundsException, and extra tokens are ignored. String.split drops
		// trailing empty strings, so a trailing block separator adds no empty column.
		int numTokens = tokenPattern.split(blocks[0]).length;
		int numBlocks = blocks.length;
		double[][] result = new double[numTokens][numBlocks];
		String[] tokens;

		for (int col = 0; col < numBlocks; col++) {
			tokens = tokenPattern.split(blocks[col]);

			for (int row = 0; row < numTokens; row++) {
				result[row][col] = Double.valueOf(tokens[row].replace(decimalSeparator, '.'));
			}
		}


		return result;
	}
}
