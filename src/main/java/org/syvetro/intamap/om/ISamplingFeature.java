package org.syvetro.intamap.om;

import com.vividsolutions.jts.geom.Geometry;

/**
 * Interface modelling a location which describes the location of an {@link Observation}.
 */
public interface ISamplingFeature {
	
	/**
	 * Returns the location of the sampling feature.
	 * @return the location of the {@link ISamplingFeature}
	 */
	public Geometry getLocation();

	/**
	 * Returns a string describing the feature sampled.
	 * @return a {@link String} describing the feature sampled
	 */
	public String getSampledFeature();

	/**
	 * Returns the id of the sampling feature.
	 * @return the id of the sampling feature
	 */
	public String getId();

	/**
	 * Return a {@link String} representation.
	 * @return a {@link String} representation
	 */
	public String toString();
	
}
