package org.syvetro.intamap.uncertml.statistics;

import java.io.Serializable;
import java.util.ArrayList;

import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.UncertaintyArray;

/**
 * An array of statistics over a number of elements. The element type is either one statistic,
 * with one value per element, or a record of statistics, with one value of each statistic per
 * element.
 */
public class StatisticsArray implements Uncertainty, UncertaintyArray, Serializable {

	private static final long serialVersionUID = -7324961582263315049L;

	/**
	 * The single statistic that describes each element, or null when the elements are records of
	 * the added statistics.
	 */
	private Statistic statistic;
	/**
	 * The statistics, in the order added; values holds the element values of each.
	 */
	private ArrayList<Statistic> statistics = new ArrayList<Statistic>();
	private ArrayList<double[]> values = new ArrayList<double[]>();
	private char decimal = '.';
	private String token = ",";
	private String block = " ";

	/**
	 * Creates an array whose elements are records of the statistics added by
	 * {@link #addStatistic(Statistic, double[])}.
	 */
	public StatisticsArray() {
	}

	/**
	 * Creates an array of one statistic, with one value per element.
	 */
	public StatisticsArray(Statistic statistic, double[] values) {
		this.statistic = statistic;
		addStatistic(statistic, values);
	}

	/**
	 * Adds a statistic with its value for each element.
	 */
	public void addStatistic(Statistic statistic, double[] values) {
		this.statistics.add(statistic);
		this.values.add(values);
	}

	/**
	 * Matches any statistic's definition, ignoring case.
	 */
	public boolean contains(String definition) {
		return getValues(definition) != null;
	}

	public String[] getDefinitions() {
		String[] defs = new String[this.statistics.size()];
		for (int i = 0; i < defs.length; i++) {
			defs[i] = this.statistics.get(i).getDefinition();
		}
		return defs;
	}

	/**
	 * Yields the element values of every statistic with the definition, ignoring case, laid end
	 * to end in the order added, or null when no statistic has it.
	 */
	public double[] getValues(String definition) {
		ArrayList<double[]> matches = new ArrayList<double[]>();
		int length = 0;
		for (int i = 0; i < this.statistics.size(); i++) {
			if (this.statistics.get(i).contains(definition)) {
				matches.add(this.values.get(i));
				length += this.values.get(i).length;
			}
		}
		if (matches.isEmpty())
			return null;
		double[] result = new double[length];
		int offset = 0;
		for (double[] match : matches) {
			System.arraycopy(match, 0, result, offset, match.length);
			offset += match.length;
		}
		return result;
	}

	/**
	 * @return the single statistic, or a record of the added statistics
	 */
	public Uncertainty getElementType() {
		if (this.statistic != null)
			return this.statistic;
		return new StatisticsRecord(new ArrayList<Statistic>(this.statistics));
	}

	/**
	 * @return the values as [statistic][element]
	 */
	public double[][] get2DValueArray() {
		return this.values.toArray(new double[this.values.size()][]);
	}

	/**
	 * Returns the number of values of the first statistic, or 0 when there are none.
	 */
	public int getElementCount() {
		return this.values.isEmpty() ? 0 : this.values.get(0).length;
	}

	public String getBlockSeparator() {
		return this.block;
	}

	public char getDecimalSeparator() {
		return this.decimal;
	}

	public String getTokenSeparator() {
		return this.token;
	}

	public void setBlockSeparator(String value) {
		this.block = value;
	}

	public void setDecimalSeparator(char value) {
		this.decimal = value;
	}

	public void setTokenSeparator(String value) {
		this.token = value;
	}
}
