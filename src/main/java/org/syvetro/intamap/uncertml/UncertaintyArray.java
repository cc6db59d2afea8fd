package org.syvetro.intamap.uncertml;

public interface UncertaintyArray {
	
	/**
	 * Get the element type for this UncertaintyArray (i.e. HOW
	 * are the values are described).
	 * @return the element type
	 */
	Uncertainty getElementType();
	
	/**
	 * Get the value encoded in this UncertaintyArray as a 2D 
	 * array. The array will be of dimension [parameter][value]:
	 * if a distribution has 2 parameters (say, mu and sigma) with
	 * four values each, then the returned array will be a 2x4 array.
	 * If a single element of this array is required (say, the third
	 * element of sigma), then one can use:
	 * 
	 * <code>double val = get2DValueArray()[1][2];</code>
	 * 
	 * @return the values encoded in this UncertaintyArray
	 */
	double[][] get2DValueArray();
	
	/**
	 * Get the number of value elements in this UncertaintyArray.
	 * @return the number of elements 
	 */
	int getElementCount();
	
	// ancilliary methods
	public abstract void setTokenSeparator(String value);
	/**
	 * These separators describe how values are written as text: tokens between values, blocks
	 * between elements, and the decimal mark. Setting them leaves the stored numbers unchanged.
	 */
	public abstract String getTokenSeparator();
	public abstract void setBlockSeparator(String value);
	public abstract String getBlockSeparator();
	public abstract void setDecimalSeparator(char value);
	public abstract char getDecimalSeparator();
}
