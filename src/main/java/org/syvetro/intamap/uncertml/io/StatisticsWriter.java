package org.syvetro.intamap.uncertml.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.syvetro.intamap.uncertml.UncertMLNS;
import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.statistics.DiscreteProbability;
import org.syvetro.intamap.uncertml.statistics.Moment;
import org.syvetro.intamap.uncertml.statistics.Probability;
import org.syvetro.intamap.uncertml.statistics.ProbabilityCondition;
import org.syvetro.intamap.uncertml.statistics.Quantile;
import org.syvetro.intamap.uncertml.statistics.Statistic;
import org.syvetro.intamap.uncertml.statistics.StatisticsArray;
import org.syvetro.intamap.uncertml.statistics.StatisticsRecord;

/**
 * Writes an UncertML statistics object to XML
 *
 */
public class StatisticsWriter implements IUncertMLWriter {

	@Override
	public Document output(Uncertainty uncertainty) {
		// The element from createAnyElement becomes the document root, so it must not already have
		// a parent.
		return new Document(createAnyElement(uncertainty));
	}

	@Override
	public Element outputElement(Uncertainty uncertainty) {
		return createAnyElement(uncertainty);
	}

	/**
	 * An IOException is logged and swallowed, so the caller gets no signal that writing failed.
	 * Default XMLOutputter settings are used.
	 */
	@Override
	public void output(Uncertainty uncertainty, OutputStream output) {
        // use the xml outputter to write the input document to a stream
        XMLOutputter out = new XMLOutputter();

        // create a document with the uncertainty element as the root
		Document root = new Document(createAnyElement(uncertainty));

        try {
			out.output(root, output);
		} catch (IOException ex) {
			Logger.getLogger(StatisticsWriter.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	@Override
	public void output(Uncertainty uncertainty, File file) {
		try (FileOutputStream stream = new FileOutputStream(file)) {
			output(uncertainty, stream);
		} catch (IOException ex) {
			Logger.getLogger(StatisticsWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void output(Uncertainty uncertainty, Writer writer) {
        // use the xml outputter to write the input document to a writer
        XMLOutputter out = new XMLOutputter();

        // create a document with the uncertainty element as the root
		Document root = new Document(createAnyElement(uncertainty));

        try {
			out.output(root, writer);
		} catch (IOException ex) {
			Logger.getLogger(StatisticsWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}


	/**
	 * The subclass checks must stay ahead of the plain Statistic branch, because Moment, Quantile,
	 * Probability and DiscreteProbability also pass the Statistic test. Types matched by no branch
	 * yield null.
	 */
	private Element createAnyElement(Uncertainty uncertainty) {

		if (uncertainty instanceof Statistic) {
			if (uncertainty instanceof Moment) {
				return createMomentElement((Moment) uncertainty);
			}
			else if (uncertainty instanceof Quantile) {
				return createQuantileElement((Quantile) uncertainty);
			}
			else if (uncertainty instanceof Probability) {
				return createProbabilityElement((Probability) uncertainty);
			}
			else if (uncertainty instanceof DiscreteProbability) {
				return createDiscreteProbabilityElement((DiscreteProbability) uncertainty);
			}
			else {
				return createStatisticElement((Statistic) uncertainty);
			}
		}
		else if (uncertainty instanceof StatisticsRecord) {
			return createStatisticsRecordElement((StatisticsRecord) uncertainty);
		}
		else if (uncertainty instanceof StatisticsArray) {
			return createStatisticsArrayElement((StatisticsArray) uncertainty);
		}
		else if (uncertainty instanceof Statistic) {
			return createStatisticElement((Statistic) uncertainty);
		}
		else return null;
	}

	/**
	 * Creates an XML element for a Statistic type that is defined as...
	 *
	 * <Statistic definition="...">
	 *		<!-- 0 or 1 -->
	 *		<value>...</value>
	 * </Statistic>
	 *
	 * @param statistic Statistic to convert to XML
	 * @return XML element
	 */
	private Element createStatisticElement(Statistic statistic) {
		Element root = new Element("Statistic", UncertMLNS.UNCERTML);

		// add the definition attribute
		root.setAttribute("definition", statistic.getDefinition());

		// add the value
		if (!Double.isNaN(statistic.getValue())) {
			// NaN stands for "no value", so the value element is left out and the parser rebuilds
			// the object through its value-less constructor. Double.toString output such as
			// "1.0E-10" is read back by Double.parseDouble.
			Element value = new Element("value", UncertMLNS.UNCERTML);
			value.setText(Double.toString(statistic.getValue()));
			root.addContent(value);
		}

		return root;
	}

	/**
	 * Creates an XML element for a Moment type that is defined as...
	 *
	 * <Moment definition="...">
	 *		<order>...</order>
	 *		<!-- 0 or 1 -->
	 *		<value>...</value>
	 * </Moment>
	 *
	 * @param moment Moment to convert to XML
	 * @return XML element
	 */
	private Element createMomentElement(Moment moment) {
		Element root = new Element("Moment", UncertMLNS.UNCERTML);

		// add the definition attribute
		root.setAttribute("definition", moment.getDefinition());

		// add the value
		if (!Double.isNaN(moment.getValue())) {
			Element value = new Element("value", UncertMLNS.UNCERTML);
			value.setText(Double.toString(moment.getValue()));
			root.addContent(value);
		}

		// add the order
		Element order = new Element("order", UncertMLNS.UNCERTML);
		// The parser finds order and value by name, so writing order after value still reads back
		// correctly.
		order.setText(Integer.toString(moment.getOrder()));
		root.addContent(order);

		return root;
	}

	/**
	 * Creates an XML element for a Quantile type that is defined as...
	 *
	 * <Quantile definition="..." level="...">
	 *		<!-- 0 or 1 -->
	 *		<value>...</value>
	 * </Quantile>
	 *
	 * @param quantile Quantile to convert to XML
	 * @return XML element
	 */
	private Element createQuantileElement(Quantile quantile) {
		Element root = new Element("Quantile", UncertMLNS.UNCERTML);

		// add the definition attribute
		root.setAttribute("definition", quantile.getDefinition());

		// add the level
		root.setAttribute("level", Double.toString(quantile.getLevel()));

		// add the value
		if (!Double.isNaN(quantile.getValue())) {
			Element value = new Element("value", UncertMLNS.UNCERTML);
			value.setText(Double.toString(quantile.getValue()));
			root.addContent(value);
		}

		return root;
	}

	/**
	 * Creates an XML element for a Probability type that is defined as...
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
	 * @param probability Probability to convert to XML
	 * @return XML element
	 */
	private Element createProbabilityElement(Probability probability) {
		Element root = new Element("Probability", UncertMLNS.UNCERTML);

		// add the definition attribute
		root.setAttribute("definition", probability.getDefinition());

		// add the value
		if (!Double.isNaN(probability.getValue())) {
			Element value = new Element("value", UncertMLNS.UNCERTML);
			value.setText(Double.toString(probability.getValue()));
			root.addContent(value);
		}

		// Conditions are written in getConditions order. The parser reads them back in the fixed
		// order gt, lt, eq, ge, le, and keeps only the first child of each name.
		for (ProbabilityCondition pc : probability.getConditions()) {
			root.addContent(createProbabilityCondition(pc));
		}

		return root;
	}

	/**
	 * Creates an XML element for a DiscreteProbability type that is defined as...
	 *
	 * <DiscreteProbability definition="...">
	 *		<!-- 0 or 1 -->
	 *		<value>...</value>
	 *      <category definition="...">...</category>
	 * </DiscreteProbability>
	 *
	 * @param discreteProbability DiscreteProbability to convert to XML
	 * @return XML element
	 */
	private Element createDiscreteProbabilityElement(DiscreteProbability discreteProbability) {
		Element root = new Element("DiscreteProbability", UncertMLNS.UNCERTML);

		// add the definition attribute
		root.setAttribute("definition", discreteProbability.getDefinition());

		// add the value
		if (!Double.isNaN(discreteProbability.getValue())) {
			Element value = new Element("value", UncertMLNS.UNCERTML);
			value.setText(Double.toString(discreteProbability.getValue()));
			root.addContent(value);
		}

		// add the discrete category
		Element category = new Element("category", UncertMLNS.UNCERTML);
		category.setAttribute("definition", discreteProbability.getCategoryDefinition());
		category.setText(discreteProbability.getCategoryValue());
		root.addContent(category);

		return root;
	}

	/**
	 * Creates an XML element for a StatisticsRecord type that is defined as ...
	 *
	 * @param statisticsRecord
	 * @return StatisticsRecord XML
	 */
	private Element createStatisticsRecordElement(StatisticsRecord statisticsRecord) {
        Element root = new Element("StatisticsRecord", UncertMLNS.UNCERTML);

		for (Statistic s : statisticsRecord.fields()) {
			Element field = new Element("field", UncertMLNS.UNCERTML);
			// Each field wraps exactly one statistic element, matching the parser's reading of a
			// field's first child.
			field.addContent(createAnyElement(s));
			root.addContent(field);
		}

		return root;
	}

	/**
	 * Creates an XML element for a StatisticsArray type that is defined as ...
	 *
	 * @param statisticsArray
	 * @return StatisticsArray XML
	 */
	private Element createStatisticsArrayElement(StatisticsArray statisticsArray) {
		Element root = new Element("StatisticsArray", UncertMLNS.UNCERTML);

		// element type
		Element elementType = new Element("elementType", UncertMLNS.UNCERTML);
		elementType.addContent(createAnyElement(statisticsArray.getElementType()));
		root.addContent(elementType);

		// element count
		Element elementCount = new Element("elementCount", UncertMLNS.UNCERTML);
		elementCount.setText(Integer.toString(statisticsArray.getElementCount()));
		root.addContent(elementCount);

        // add the encoding information
        Element encoding = new Element("encoding", UncertMLNS.SWE_COMMON);
        Element textBlock = new Element("TextBlock", UncertMLNS.SWE_COMMON);
        // Written as a one-character string. The parser reads back only its first character.
        textBlock.setAttribute("decimalSeparator", String.valueOf(statisticsArray.getDecimalSeparator()));
        textBlock.setAttribute("blockSeparator", statisticsArray.getBlockSeparator());
        textBlock.setAttribute("tokenSeparator", statisticsArray.getTokenSeparator());
        encoding.addContent(textBlock);
        root.addContent(encoding);

        // add the values
        Element values = new Element("values", UncertMLNS.SWE_COMMON);
        // get2DValueArray is expected in [token][block] order, the same layout the parser
        // produces, so a written array reads back with the same shape.
        values.setText(createValuesBlock(statisticsArray.get2DValueArray(),statisticsArray.getDecimalSeparator(), statisticsArray.getTokenSeparator(), statisticsArray.getBlockSeparator()));
        root.addContent(values);

		return root;
	}

	/**
	 * Creates an XML element for a ProbabilityCondition type
	 * that is defined as one of
	 *
	 * <gt>...</gt>, <lt>...</lt>, <eq>...</eq>, <ge>...</ge>, or <le>...</le>
	 *
	 * @param condition
	 * @return XML element
	 */
	private Element createProbabilityCondition(ProbabilityCondition condition) {
		Element root = null;

		// create the condition
		switch (condition.getCondition()) {
			case GREATER_THAN:
				root = new Element("gt", UncertMLNS.UNCERTML);
				break;
			case LESS_THAN:
				root = new Element("lt", UncertMLNS.UNCERTML);
				break;
			case EQUAL_TO:
				root = new Element("eq", UncertMLNS.UNCERTML);
				break;
			case GREATER_THAN_OR_EQUAL_TO:
				root = new Element("ge", UncertMLNS.UNCERTML);
				break;
			case LESS_THAN_OR_EQUAL_TO:
				root = new Element("le", UncertMLNS.UNCERTML);
				break;
		}

		root.setText(Double.toString(condition.getValue()));
		return root;
	}

	/**
	 * Creates a string representation of the values of a statistics or distribution array
	 * @param values
	 * @param decimal
	 * @param token
	 * @param block
	 * @return string representation of the values
	 */
	static String createValuesBlock(double[][] values, char decimal, String token, String block) {
		StringBuilder sb = new StringBuilder();

		// Inverse of the parser's value splitting: {{1,3,5},{2,4,6}} with token "," and block " "
		// becomes "1.0,2.0 3.0,4.0 5.0,6.0". At least one row is required, since values[0] is read
		// unconditionally.
		for (int col = 0; col < values[0].length; col++) {
			for (int row = 0; row < values.length - 1; row++) {
				sb.append(Double.toString(values[row][col]).replace('.', decimal));
				sb.append(token);
			}

			// The last token of a block is written without a token separator, and block separators
			// go only between blocks, so the text never ends with a separator.
			sb.append(Double.toString(values[values.length - 1][col]).replace('.', decimal));

			if (col < values[0].length - 1) {
				sb.append(block);
			}
        }

		return sb.toString();
	}
}
