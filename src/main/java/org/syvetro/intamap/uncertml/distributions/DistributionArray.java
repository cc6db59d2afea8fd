/*
 * Stores a distribution definition with one array of values per parameter, so a single object
 * describes many distributions of the same kind, such as a series of Gaussians. Parameters live in
 * a LinkedHashMap, so getDefinitions, getValues and get2DValueArray follow the order in which
 * parameters were first added. getElementCount reads the first of them. Lookups match the
 * distribution definition first and then the parameter keys, ignoring case. The separator fields
 * are only stored and returned here.
 */
package org.syvetro.intamap.uncertml.distributions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.syvetro.intamap.uncertml.Parameter;
import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.UncertaintyArray;

/**
 * This is a class used to encode UncertaintyArrays of, for example, normal distributions.
 * It differs from the Distribution class in that instead of storing DISCRETE values for
 * mu and sigma etc. (i.e. N(19, 1)), the DistributionArray instead stores pointers from
 * parameter definition (e.g. mu) to the values of that parameter (as an array).
 * 
 * @see Distribution
 */
public class DistributionArray implements Uncertainty, UncertaintyArray, Serializable {

	private static final long serialVersionUID = 2090791286187178956L;
	private String distributionDefinition;
	/**
	 * Keys keep their own case, so putting a key that differs only in case adds a second entry,
	 * while re-putting the same key replaces its array but keeps its position.
	 */
	private LinkedHashMap<String, double[]> parameters;
	private char decimal = '.';
	private String token = ",";
	private String block = " ";
	
	public DistributionArray(String definition) {
		this.distributionDefinition = definition;
		this.parameters = new LinkedHashMap<String, double[]>();
	}
	
	public DistributionArray(Distribution distribution) {
		this.distributionDefinition = distribution.getDefinition();
		this.parameters = new LinkedHashMap<String, double[]>();
		for (Parameter param : distribution.getParameters()) {
			// Null arrays are placeholders that fix the parameter order; addParameter must fill
			// each one before getValues or getElementCount reads it.
			this.parameters.put(param.getDefinition(), null);
		}
		
	}
	
	public void addParameter(String definition, double[] values) {
		this.parameters.put(definition, values);
	}

	/**
	 * Matches either the distribution definition or any parameter's, ignoring case.
	 */
	public boolean contains(String definition) {
		if (this.distributionDefinition.equalsIgnoreCase(definition))
			return true;

		for (String def : this.parameters.keySet()) {
			if (def.equalsIgnoreCase(definition))
				return true;
		}

		return false;
	}

	public String[] getDefinitions() {
		String[] defs = new String[this.parameters.size() + 1];
		defs[0] = this.distributionDefinition;
		int i = 1;
		for (String string : parameters.keySet()) {
			defs[i] = string;
			i++;
		}
		return defs;
	}

	public double[] getValues(String definition) {
		if (this.distributionDefinition.equalsIgnoreCase(definition)) {
			// Sized on the assumption that every parameter array is as long as the first; with
			// mean {19,20} and variance {1,2} the result is {19,20,1,2}.
			double[] values = new double[this.parameters.size() * this.getElementCount()];
			
			String[] paramDefs = this.parameters.keySet().toArray(new String[this.parameters.size()]);
			int offset = 0;
			for (String string : paramDefs) {
				System.out.println("Outputting " + string + " values");
				double[] temp = this.parameters.get(string);
								
				for (int i=0; i<temp.length; i++) {
					values[i + offset] = temp[i];
				}
				offset += temp.length;
			}
			
			return values;
		}
		else {
			for (String def : parameters.keySet()) {
				// Returns the stored array itself, so writes to it change this object.
				if (def.equalsIgnoreCase(definition))
					return parameters.get(def);
			}
		}
		
		return null;
	}
	
	public double[][] get2DValueArray() {
		final String[] keys = this.parameters.keySet().toArray(new String[this.parameters.size()]);
		final double[][] values = new double[keys.length][];
		
		for (int x=0; x<keys.length; x++) {
			// Each row is the array stored for that parameter, giving {{19,20},{1,2}} for the
			// example above.
			values[x] = getValues(keys[x]);
		}
		
		return values;
	}

	public String getBlockSeparator() {
		return this.block;
	}

	public char getDecimalSeparator() {
		return this.decimal;
	}

	public int getElementCount() {
		for (String string : this.parameters.keySet()) {
			// Only the first parameter's array is measured; an empty map gives 0.
			return this.parameters.get(string).length;
		}
		
		return 0;
	}

	public Uncertainty getElementType() {
		ArrayList<Parameter> params = new ArrayList<Parameter>();
		for (String string : this.parameters.keySet().toArray(new String[this.parameters.size()])) {
			// Value-less parameters (NaN) describe what each element holds without carrying any
			// data.
			params.add(new Parameter(string));
		}
		
		return new Distribution(this.distributionDefinition, params);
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
