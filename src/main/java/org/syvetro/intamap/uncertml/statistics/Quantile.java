package org.syvetro.intamap.uncertml.statistics;

/**
 * A quantile at a given level, e.g. 0.95.
 */
public class Quantile extends Statistic {

	private static final long serialVersionUID = -2076519372447632514L;

	private double level;

	public Quantile(String definition, double level) {
		super(definition);
		this.level = level;
	}

	public Quantile(String definition, double value, double level) {
		super(definition, value);
		this.level = level;
	}

	/**
	 * @return the level
	 */
	public double getLevel() {
		return level;
	}
}
