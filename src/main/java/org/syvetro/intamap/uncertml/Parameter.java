/*
 * Holds one named value of a distribution: a definition string paired with a double. Both are
 * fixed at construction and can only be read through getters.
 */
package org.syvetro.intamap.uncertml;

import java.io.Serializable;

public class Parameter implements Serializable {

	private static final long serialVersionUID = 6349387531665656774L;
	
	private String definition;
	private double value;
	
	public Parameter(String definition) {
		this.definition = definition;
		// NaN marks a parameter that has a definition but no value.
		this.value = Double.NaN;
	}
	
	public Parameter(String definition, double value) {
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
	 * @return the value
	 */
	public double getValue() {
		return value;
	}
	
	
}
