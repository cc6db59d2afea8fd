/*
 * Represents one distribution as a definition plus an ordered list of Parameter objects. It
 * answers Uncertainty queries by matching definitions case-insensitively, first against the
 * distribution itself and then against each parameter. The distribution's own definition yields
 * every parameter value, a parameter's definition yields just its value, and no match gives null.
 * The list order set by the constructors and addParameter fixes the order used by getDefinitions,
 * getValues and toString.
 */
package org.syvetro.intamap.uncertml.distributions;

import java.io.Serializable;
import java.util.ArrayList;

import org.syvetro.intamap.uncertml.Parameter;
import org.syvetro.intamap.uncertml.Uncertainty;

public class Distribution implements Uncertainty, Serializable {

	private static final long serialVersionUID = 1234L;
	private String definition;
	private ArrayList<Parameter> parameters;
	
	public Distribution(String definition) {
		this.definition = definition;
		this.parameters = new ArrayList<Parameter>();
	}
	
	public Distribution(String definition, ArrayList<Parameter> params) {
		this.definition = definition;
		// The given list is kept itself, not copied, so later addParameter calls also change the
		// caller's list.
		this.parameters = params;
	}
	
	public Distribution(String definition, Parameter param) {
		this.definition = definition;
		this.parameters = new ArrayList<Parameter>();
		this.parameters.add(param);
	}
	
	public Distribution(String definition, String paramDef, double paramVal) {
		this.definition = definition;
		this.parameters = new ArrayList<Parameter>();
		this.parameters.add(new Parameter(paramDef, paramVal));
	}

	public Distribution(String definition, String[] paramDefs, double[] paramVals) {
		this.definition = definition;
		this.parameters = new ArrayList<Parameter>();
		// Loops over paramVals, so paramDefs must be at least as long or an
		// ArrayIndexOutOfBoundsException is thrown; extra definitions are ignored.
		for (int i = 0; i < paramVals.length; i++) {
			Parameter param = new Parameter(paramDefs[i], paramVals[i]);
			this.parameters.add(param);
		}
	}

	public boolean contains(String definition) {
		if (this.definition.equalsIgnoreCase(definition))
			return true;
		
		for (Parameter parameter : this.parameters) {
			if (parameter.getDefinition().equalsIgnoreCase(definition))
				return true;
		}
		
		return false;
	}

	public String[] getDefinitions() {
		// Slot 0 holds the distribution definition and slots 1..n hold the parameters in order,
		// hence the size plus one.
		String[] defs = new String[this.parameters.size() + 1];
		defs[0] = this.definition;
		for (int i=1; i<defs.length; i++) {
			defs[i] = this.parameters.get(i-1).getDefinition();
		}
		return defs;
	}

	public double[] getValues(String definition) {
		if (definition.equalsIgnoreCase(this.definition)) {
			double[] values = new double[this.parameters.size()];
			for (int i=0; i<values.length; i++) {
				values[i] = this.parameters.get(i).getValue();
			}
			return values;
		}
		
		for (Parameter parameter : this.parameters) {
			if (parameter.getDefinition().equalsIgnoreCase(definition))
				return new double[] {parameter.getValue()};
		}
		
		return null;
	}
	
	/**
	 * Add a new parameter.
	 * @param param the parameter
	 */
	public void addParameter(Parameter param) {
		this.parameters.add(param);
	}
	
	public Parameter getParameter(String definition) {
		for (Parameter p : this.parameters) {
			if (p.getDefinition().equalsIgnoreCase(definition))
				return p;
		}
		return null;
	}
	
	public Parameter[] getParameters() {
		return this.parameters.toArray(new Parameter[this.parameters.size()]);
	}

	/**
	 * @return the definition
	 */
	public String getDefinition() {
		return definition;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The text after the last slash, upper-cased, names the distribution; a Gaussian with mean
		// 19 and variance 1 gives "GAUSSIAN,19.0,1.0".
		sb.append(this.definition.substring(this.definition.lastIndexOf('/') + 1, this.definition.length()).toUpperCase());
		sb.append(",");
		for (Parameter p : this.parameters) {
			sb.append(p.getValue());
			sb.append(",");
		}
		// Drops the trailing comma; with no parameters only the name remains.
		return sb.toString().substring(0, sb.toString().length() - 1);
	}
	
}
