/*
 * Lets callers list an uncertainty's definitions and look up values by definition.
 */
package org.syvetro.intamap.uncertml;

public interface Uncertainty {
	
	public abstract double[] getValues(String definition);
	
	public abstract String[] getDefinitions();
	
	public abstract boolean contains(String definition);
	
}
