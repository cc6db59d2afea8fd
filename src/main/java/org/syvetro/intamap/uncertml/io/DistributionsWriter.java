/*
 * Turns an Uncertainty into UncertML XML built with JDOM. Every public method first calls
 * createAnyElement, which picks a builder from the runtime type. A Distribution becomes a
 * Distribution element with its parameters. A DistributionArray becomes an element wrapping its
 * element-type Distribution, its count, a SWE Common TextBlock encoding and a text values block.
 * The stream, file and writer overloads wrap that element in a Document and serialise it, logging
 * write errors and not rethrowing them.
 */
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
import org.syvetro.intamap.uncertml.Parameter;
import org.syvetro.intamap.uncertml.UncertMLNS;
import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.distributions.Distribution;
import org.syvetro.intamap.uncertml.distributions.DistributionArray;
import org.syvetro.intamap.uncertml.distributions.MixtureModel;
import org.syvetro.intamap.uncertml.distributions.MultivariateDistribution;

public class DistributionsWriter implements IUncertMLWriter {

	public DistributionsWriter() {
	}

	@Override
	public void output(Uncertainty uncertainty, OutputStream output) {

		// Uses XMLOutputter's default format; the stream is written but not closed here, so the
		// caller keeps ownership of it.
		XMLOutputter out = new XMLOutputter();
		Document root = new Document(createAnyElement(uncertainty));

		try {
			out.output(root, output);
		} catch (IOException ex) {
			// Failures are logged at SEVERE under the StatisticsWriter logger name and are not
			// rethrown.
			Logger.getLogger(StatisticsWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public Element outputElement(Uncertainty uncertainty) {
		return createAnyElement(uncertainty);
	}

	@Override
	public void output(Uncertainty uncertainty, File file) {
		// The file stream is closed once the stream overload returns; an IOException from opening
		// or closing the file is logged and swallowed like a write error.
		try (FileOutputStream stream = new FileOutputStream(file)) {
			output(uncertainty, stream);
		} catch (IOException ex) {
			Logger.getLogger(StatisticsWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void output(Uncertainty uncertainty, Writer writer) {

		XMLOutputter out = new XMLOutputter();
		Document root = new Document(createAnyElement(uncertainty));

		try {
			out.output(root, writer);
		} catch (IOException ex) {
			Logger.getLogger(StatisticsWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public Document output(Uncertainty uncertainty) {
		Element root = createAnyElement(uncertainty);
		return new Document(root);
	}

	private Element createAnyElement(Uncertainty uncertainty) {

		// Dispatches on the runtime type; an Uncertainty matching none of these checks yields
		// null.
		if (uncertainty instanceof Distribution)
			return createDistributionElement((Distribution) uncertainty);
		else if (uncertainty instanceof DistributionArray)
			return createDistributionArrayElement((DistributionArray) uncertainty);
		else if (uncertainty instanceof MixtureModel)
			return createMixtureModelElement((MixtureModel) uncertainty);
		else if (uncertainty instanceof MultivariateDistribution)
			return createMultivariateDistributionElement((MultivariateDistribution) uncertainty);

		return null;
	}

	private Element createDistributionElement(Distribution distribution) {

		// Setup root
		Element root = new Element("Distribution", UncertMLNS.UNCERTML);
		root.setAttribute("definition", distribution.getDefinition());

		// Check for parameters
		if (distribution.getParameters().length > 0) {
			// The parameters element appears only when there is at least one parameter; without it
			// DistributionsParser builds the Distribution from its definition alone.
			Element parameters = new Element("parameters", UncertMLNS.UNCERTML);
			for (Parameter p : distribution.getParameters()) {
				Element parameter = new Element("Parameter", UncertMLNS.UNCERTML);
				parameter.setAttribute("definition", p.getDefinition());

				// add value, if one exists
				if (!Double.isNaN(p.getValue())) {
					// NaN marks a parameter without a value, so no value child is written and the
					// parser reads it back as a definition-only Parameter; 0.5 is written as the
					// text 0.5.
					Element value = new Element("value", UncertMLNS.UNCERTML);
					value.setText(Double.toString(p.getValue()));
					parameter.addContent(value);
				}
				parameters.addContent(parameter);
			}
			root.addContent(parameters);
		}
		return root;
	}

	private Element createDistributionArrayElement(DistributionArray distributionArray) {

		// Set up root
		Element root = new Element("DistributionArray", UncertMLNS.UNCERTML);
		// Declaring the SWE Common namespace on the root puts its declaration at the top for the
		// encoding and values children.
		root.addNamespaceDeclaration(UncertMLNS.SWE_COMMON);

		// Set up elementType
		Element elementType = new Element("elementType", UncertMLNS.UNCERTML);
		// The element type must be a Distribution; any other Uncertainty here throws
		// ClassCastException.
		Distribution eType = (Distribution) distributionArray.getElementType();
		elementType.addContent(createDistributionElement(eType));
		root.addContent(elementType);

		// Set up element count
		Element elementCount = new Element("elementCount", UncertMLNS.UNCERTML);
		elementCount.setText(Integer.toString(distributionArray.getElementCount()));
		root.addContent(elementCount);

		// The encoding and the values use this token separator; the caller's array keeps its own
		String tokenSeparator = "#~";

		// Set up encoding
		Element encoding = new Element("encoding", UncertMLNS.SWE_COMMON);
		Element textBlock = new Element("TextBlock", UncertMLNS.SWE_COMMON);
		// The separator char becomes a one-character attribute, which DistributionsParser reads
		// back with charAt(0).
		textBlock.setAttribute("decimalSeparator", String.valueOf(distributionArray.getDecimalSeparator()));
		textBlock.setAttribute("tokenSeparator", tokenSeparator);
		textBlock.setAttribute("blockSeparator", distributionArray.getBlockSeparator());
		encoding.addContent(textBlock);
		root.addContent(encoding);

		// Set up values block
		Element values = new Element("values", UncertMLNS.SWE_COMMON);
		// The fixed token separator is passed here as well, so the values text uses the same
		// separator that the TextBlock announces.
		values.setText(StatisticsWriter.createValuesBlock(distributionArray.get2DValueArray(), distributionArray.getDecimalSeparator(), tokenSeparator, distributionArray.getBlockSeparator()));
		root.addContent(values);

		return root;
	}

	private Element createMixtureModelElement(MixtureModel mixtureModel) {
		return null;
	}

	private Element createMultivariateDistributionElement(MultivariateDistribution multiDistribution) {
		return null;
	}

}
