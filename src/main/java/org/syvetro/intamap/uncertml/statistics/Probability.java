/*
 * A statistic that keeps an array of conditions beside its definition and value. The constructor
 * without a value leaves the value NaN through Statistic. The same array reference is stored and
 * returned.
 */
package org.syvetro.intamap.uncertml.statistics;

/**
 * The probability that the conditions hold.
 */
public class Probability extends Statistic {

	private static final long serialVersionUID = 1936740402551386629L;

	private ProbabilityCondition[] conditions;

	public Probability(String definition, ProbabilityCondition[] conditions) {
		super(definition);
		this.conditions = conditions;
	}

	public Probability(String definition, double value, ProbabilityCondition[] conditions) {
		super(definition, value);
		this.conditions = conditions;
	}

	/**
	 * @return the conditions
	 */
	public ProbabilityCondition[] getConditions() {
		return conditions;
	}
}
