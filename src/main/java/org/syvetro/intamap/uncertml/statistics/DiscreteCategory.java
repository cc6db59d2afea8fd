package org.syvetro.intamap.uncertml.statistics;

import java.io.Serializable;

/**
 * A category of a discrete variable, e.g. a land cover class.
 */
public class DiscreteCategory implements Serializable {

	private static final long serialVersionUID = -6287469912440366512L;

	private String definition;
	private String value;

	public DiscreteCategory(String definition, String value) {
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
	 * @return the category
	 */
	public String getValue() {
		return value;
	}
}
