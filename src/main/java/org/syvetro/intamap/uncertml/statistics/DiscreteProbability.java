package org.syvetro.intamap.uncertml.statistics;

/**
 * The probability of a {@link DiscreteCategory}.
 */
public class DiscreteProbability extends Statistic {

	private static final long serialVersionUID = -4470431466815339071L;

	private DiscreteCategory category;

	public DiscreteProbability(String definition, DiscreteCategory category) {
		super(definition);
		this.category = category;
	}

	public DiscreteProbability(String definition, double value, DiscreteCategory category) {
		super(definition, value);
		this.category = category;
	}

	/**
	 * @return the definition of the category
	 */
	public String getCategoryDefinition() {
		return category.getDefinition();
	}

	/**
	 * @return the category
	 */
	public String getCategoryValue() {
		return category.getValue();
	}
}
