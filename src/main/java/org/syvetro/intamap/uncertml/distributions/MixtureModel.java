/*
 * Implements both Uncertainty and UncertaintyArray but has no state beyond its serialization id.
 * Every method throws UnsupportedOperationException, so an instance can be created, passed around
 * as either interface and serialized, but any query or setter call fails.
 */
package org.syvetro.intamap.uncertml.distributions;

import java.io.Serializable;

import org.syvetro.intamap.uncertml.Uncertainty;
import org.syvetro.intamap.uncertml.UncertaintyArray;

public class MixtureModel implements Serializable, Uncertainty, UncertaintyArray {

	private static final long serialVersionUID = -6652575200972363775L;

	/**
	 * Throws rather than answering false, so code that probes an Uncertainty with contains must be
	 * ready to catch the exception for this type.
	 */
	public boolean contains(String definition) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public String[] getDefinitions() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public double[] getValues(String definition) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public double[][] get2DValueArray() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public String getBlockSeparator() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public char getDecimalSeparator() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public int getElementCount() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public Uncertainty getElementType() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public String getTokenSeparator() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * The separator setters throw as well, so separators cannot be configured on this type.
	 */
	public void setBlockSeparator(String value) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void setDecimalSeparator(char value) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void setTokenSeparator(String value) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	

}
