package org.syvetro.intamap.uncertml.realisations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.syvetro.intamap.uncertml.Uncertainty;

/**
 * A number of realisations (samples) of an uncertain variable, each an array of values.
 */
public class Realisations implements Uncertainty, Serializable {

	private static final long serialVersionUID = -1386244312593071925L;

	/**
	 * The default definition, in the style of {@link org.syvetro.intamap.uncertml.Definitions}.
	 */
	public final static String REALISATIONS = "http://dictionary.uncertml.org/realisations";

	private String definition = REALISATIONS;
	private String samplingMethod;
	private String realisedFrom;
	private int numberOfRealisations;
	private List<double[]> realisations = new ArrayList<double[]>();
	private char decimal = '.';
	private String token = ",";
	private String block = " ";

	public Realisations(int numberOfRealisations) {
		this.numberOfRealisations = numberOfRealisations;
	}

	/**
	 * @return the definition
	 */
	public String getDefinition() {
		return definition;
	}

	/**
	 * @return the sampling method, or null
	 */
	public String getSamplingMethod() {
		return samplingMethod;
	}

	/**
	 * @return what the realisations were drawn from, or null
	 */
	public String getRealisedFrom() {
		return realisedFrom;
	}

	/**
	 * @return the number of realisations
	 */
	public int getNumberOfRealisations() {
		return numberOfRealisations;
	}

	/**
	 * The list itself is returned, so a realisation is added by adding its values to it.
	 * @return the realisations
	 */
	public List<double[]> getRealisations() {
		return realisations;
	}

	/**
	 * @param i the index of the realisation
	 * @return the values of the i-th realisation
	 */
	public double[] getRealisations(int i) {
		return realisations.get(i);
	}

	public char getDecimalSeparator() {
		return decimal;
	}

	public String getTokenSeparator() {
		return token;
	}

	public String getBlockSeparator() {
		return block;
	}

	/**
	 * Matches the definition, ignoring case.
	 */
	public boolean contains(String definition) {
		return this.definition.equalsIgnoreCase(definition);
	}

	public String[] getDefinitions() {
		return new String[] {this.definition};
	}

	/**
	 * The definition yields every value of every realisation, in order. Anything else yields null.
	 */
	public double[] getValues(String definition) {
		if (!contains(definition))
			return null;
		int length = 0;
		for (double[] realisation : this.realisations) {
			length += realisation.length;
		}
		double[] values = new double[length];
		int offset = 0;
		for (double[] realisation : this.realisations) {
			System.arraycopy(realisation, 0, values, offset, realisation.length);
			offset += realisation.length;
		}
		return values;
	}
}
