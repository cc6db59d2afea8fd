package org.syvetro.intamap.om;

import com.vividsolutions.jts.geom.Point;

import java.io.Serializable;

/**
 * A sampling feature located at a single point (sa:SamplingPoint).
 */
public class SamplingPoint implements ISamplingFeature, Serializable {

	private static final long serialVersionUID = 3412781985562418311L;

	/**
	 * The location of the sampling point.
	 */
	private Point location;
	/**
	 * A reference to the feature sampled.
	 */
	private String sampledFeature;
	/**
	 * The id of the sampling point.
	 */
	private String id;
	/**
	 * The name of the sampling point.
	 */
	private String name;

	/**
	 * Creates a sampling point.
	 * @param location the location of the sampling point
	 * @param sampledFeature a reference to the feature sampled
	 * @param id the id of the sampling point
	 * @param name the name of the sampling point
	 */
	public SamplingPoint(Point location, String sampledFeature, String id, String name) {
		this.location = location;
		this.sampledFeature = sampledFeature;
		this.id = id;
		this.name = name;
	}

	public Point getLocation() {
		return this.location;
	}

	public String getSampledFeature() {
		return this.sampledFeature;
	}

	public String getId() {
		return this.id;
	}

	public String toString() {
		return "SamplingPoint " + this.id + " (" + this.name + ") at " + this.location;
	}
}
