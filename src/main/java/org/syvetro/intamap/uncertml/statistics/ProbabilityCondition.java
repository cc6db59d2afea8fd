package org.syvetro.intamap.uncertml.statistics;

import java.io.Serializable;

/**
 * A condition of a {@link Probability}, such as "greater than 10.0".
 */
public class ProbabilityCondition implements Serializable {

	private static final long serialVersionUID = 5203942866519720716L;

	/**
	 * The comparisons a condition can make.
	 */
	public enum Condition {
		GREATER_THAN,
		LESS_THAN,
		EQUAL_TO,
		GREATER_THAN_OR_EQUAL_TO,
		LESS_THAN_OR_EQUAL_TO
	}

	private Condition condition;
	private double value;

	public ProbabilityCondition(Condition condition, double value) {
		this.condition = condition;
		this.value = value;
	}

	/**
	 * @return the comparison
	 */
	public Condition getCondition() {
		return condition;
	}

	/**
	 * @return the value compared with
	 */
	public double getValue() {
		return value;
	}
}
