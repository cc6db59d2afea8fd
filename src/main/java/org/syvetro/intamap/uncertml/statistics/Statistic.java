package org.syvetro.intamap.uncertml.statistics;

import java.io.Serializable;

import org.syvetro.intamap.uncertml.Uncertainty;

/**
 * A single statistic, such as a mean or a variance, identified by its definition. Without a value
 * the statistic holds NaN.
 */
public class Statistic implements Uncertainty, Serializable {

	private static final long serialVersionUID = -3551260735375512047L;

	private String definition;
	private double value;

	public Statistic(String definition) {
		this(definition, Double.NaN);
	}

	public Statistic(String definition, double value) {
		this.definition = definition;
		this.value = value;
	}

	/**
	 * @return the definition
	 */
	public String getDefinition() {
		return definition;
	}

	/**
	 * @return the value, NaN when none is given
	 */
	public double getValue() {
		return value;
	}

	public boolean contains(String definition) {
		return this.definition.equalsIgnoreCase(definition);
	}

	public String[] getDefinitions() {
		return new String[] {this.definition};
	}

	/**
	 * The statistic's own definition, ignoring case, yields a one-element array. Anything else
	 * yields null.
	 */
	public double[] getValues(String definition) {
		if (contains(definition))
			return new double[] {this.value};
		return null;
	}

	public String toString() {
		// Only the text after the last '/' is kept, upper-cased, as in Distribution.
		return this.definition.substring(this.definition.lastIndexOf('/') + 1).toUpperCase() + "," + this.value;
	}
}
