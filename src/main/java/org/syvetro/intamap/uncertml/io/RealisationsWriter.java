/*
 * Serialises a Realisations into an UncertML Realisations element with JDOM. Every public method
 * routes through createAnyElement, which builds an element only for Realisations. The stream, file
 * and writer overloads wrap that element in a Document and write it, logging IOExceptions instead
 * of rethrowing them. The element carries the definition, optional attributes, two counts, a SWE
 * Common TextBlock and a values block joined with the realisation's own separators.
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
import org.syvetro.intamap.uncertml.UncertMLNS;
import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.realisations.Realisations;

public class RealisationsWriter implements IUncertMLWriter {

	public RealisationsWriter() {
	}

	@Override
	public void output(Uncertainty uncertainty, OutputStream output) {

		XMLOutputter out = new XMLOutputter();
		Document root = new Document(createAnyElement(uncertainty));

		try {
			// The stream is not closed here; the file overload closes it, and other callers keep
			// ownership of it.
			out.output(root, output);
		} catch (IOException ex) {
			Logger.getLogger(StatisticsWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public Element outputElement(Uncertainty uncertainty) {
		// Returns the element without a Document, so it can be embedded in a larger tree.
		return createAnyElement(uncertainty);
	}

	@Override
	public void output(Uncertainty uncertainty, File file) {
		// try-with-resources closes the stream even when output fails. XMLOutputter writes the
		// stream in the encoding that the XML declaration names.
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

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Document output(Uncertainty uncertainty) {
		return new Document(createAnyElement(uncertainty));
	}

	/**
	 * Creates the element for a Realisations uncertainty, null otherwise.
	 * 
	 * @param uncertainty
	 * @return
	 */
	private Element createAnyElement(Uncertainty uncertainty) {

		// Any other Uncertainty yields null.
		if (uncertainty instanceof Realisations)
			return createRealisations((Realisations) uncertainty);

		return null;
	}

	/**
	 * @param r
	 * @return
	 */
	private Element createRealisations(Realisations r) {

		Element root = new Element("Realisations", UncertMLNS.UNCERTML);
		// The definition is always set; the two optional attributes below are written only when
		// they are not null.
		root.setAttribute("definition", r.getDefinition());

		// Add samplingMethod only if exists
		if (r.getSamplingMethod() != null)
			root.setAttribute("samplingMethod", r.getSamplingMethod());

		// Add realisedFrom only if exists
		if (r.getRealisedFrom() != null)
			root.setAttribute("realisedFrom", r.getRealisedFrom());

		Element realCount = new Element("realisationsCount", UncertMLNS.UNCERTML);
		realCount.setText(Integer.toString(r.getNumberOfRealisations()));
		root.addContent(realCount);

		Element elementCount = new Element("elementCount", UncertMLNS.UNCERTML);
		// The per-realisation length comes from the first realisation only, so every realisation
		// is expected to hold the same number of values.
		int eCount = 0;
		if (r.getRealisations().size() > 0)
			eCount = r.getRealisations(0).length;

		// elementCount is the total number of values. For example, 10 realisations of 3 values
		// each give 30, and with no realisations it is 0.
		int c = r.getNumberOfRealisations() * eCount;
		elementCount.setText(Integer.toString(c));
		root.addContent(elementCount);

		// encoding
		Element encoding = new Element("encoding", UncertMLNS.SWE_COMMON);
		root.addContent(encoding);

		// textblock
		Element textBlock = new Element("TextBlock", UncertMLNS.SWE_COMMON);
		textBlock.setAttribute("decimalSeparator", Character.toString(r.getDecimalSeparator()));
		textBlock.setAttribute("blockSeparator", r.getBlockSeparator());
		textBlock.setAttribute("tokenSeparator", r.getTokenSeparator());
		encoding.addContent(textBlock);

		Element values = new Element("values", UncertMLNS.SWE_COMMON);
		// The values element is always added but stays empty when there are no values, which also
		// keeps getValuesBlock from running on an empty list.
		if (eCount > 0)
			values.setText(getValuesBlock(r));
		root.addContent(values);

		return root;
	}

	/**
	 * Joins values with the token separator inside a realisation and the block separator between
	 * realisations, with no trailing separator: realisations {1.0, 2.0} and {3.0, 4.0} with token
	 * "," and block ";" give "1.0,2.0;3.0,4.0".
	 */
	private String getValuesBlock(Realisations r) {
		StringBuilder sb = new StringBuilder();

		// The loop stops before the last realisation so that no block separator follows it; the
		// last one is written below.
		for (int j = 0; j < r.getRealisations().size() - 1; j++) {
			double[] v = r.getRealisations(j);
			for (int i = 0; i < v.length - 1; i++) {
				sb.append(v[i]);
				sb.append(r.getTokenSeparator());
			}
			// Each realisation must hold at least one value, since its last element is read at
			// index length - 1.
			sb.append(v[v.length - 1]);
			sb.append(r.getBlockSeparator());
		}

		double[] last = r.getRealisations(r.getRealisations().size() - 1);
		for (int k = 0; k < last.length - 1; k++) {
			sb.append(last[k]);
			sb.append(r.getTokenSeparator());
		}

		sb.append(last[last.length - 1]);

		return sb.toString();
	}
}
