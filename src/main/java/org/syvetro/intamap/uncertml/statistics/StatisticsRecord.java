package org.syvetro.intamap.uncertml.statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.syvetro.intamap.uncertml.Uncertainty;

/**
 * An ordered record of statistics, e.g. a mean and a variance that describe one value.
 */
public class StatisticsRecord implements Uncertainty, Serializable {

	private static final long serialVersionUID = 2853396627880981650L;

	/**
	 * The fields, in the order given.
	 */
	private List<Statistic> fields;

	public StatisticsRecord(List<Statistic> fields) {
		this.fields = fields;
	}

	/**
	 * @return the fields, in order
	 */
	public List<Statistic> fields() {
		return fields;
	}

	/**
	 * Matches any field's definition, ignoring case.
	 */
	public boolean contains(String definition) {
		return getValues(definition) != null;
	}

	public String[] getDefinitions() {
		String[] defs = new String[this.fields.size()];
		for (int i = 0; i < defs.length; i++) {
			defs[i] = this.fields.get(i).getDefinition();
		}
		return defs;
	}

	/**
	 * Yields the values of every field with the definition, ignoring case, in field order, or
	 * null when no field has it.
	 */
	public double[] getValues(String definition) {
		ArrayList<Double> values = new ArrayList<Double>();
		for (Statistic field : this.fields) {
			if (field.contains(definition))
				values.add(field.getValue());
		}
		if (values.isEmpty())
			return null;
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values.get(i);
		}
		return result;
	}
}
