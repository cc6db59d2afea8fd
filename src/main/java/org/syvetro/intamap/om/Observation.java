package org.syvetro.intamap.om;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;

import org.syvetro.intamap.uncertml.Uncertainty;

/**
 * A class to represent O&M observations, using an 
 * {@link Uncertainty} for error information.
 * Note: The result only supports real floating point values.
 *
 */
public class Observation implements Serializable {
	/**
	 * Fixed so that serialized observations stay readable while the class stays compatible;
	 * changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -145559606606252921L;
	/**
	 * The sampling feature on which the observations are measured.
	 */
	private ISamplingFeature featureOfInterest;
	/**
	 * The sensormodel that was used to measure the observations.
	 */
	private String sensorModel;
	/**
	 * The srid of the measurement.
	 */
	private int srid = 0;
	/**
	 * The id of the observation.
	 */
	private String id;
	/**
	 * The result of the observation (for now supports only double values)
	 */
	private double result = Double.NaN;
	/**
	 * The error of the observation.
	 */
	private Uncertainty observationError;

	/**
	 * The description about observed property.
	 */
	private String observedProperty;

	/**
	 * The unit of measure of the observation result.
	 */
	private String uom;
	
	/**
	 * The time of the observation.
	 */
	private ObservationTime observationTime;
	
	/**
	 * Basic constructor to create an Observation.
	 * @param id the id of the observation
	 * @param result the measurement result
	 * @param location the location of the observation
	 * @param e the error of the measurement
	 * @param op the property that was measured
	 * @param sensor the sensormodel
	 * @param srid the srid of the measurement
	 * @param observationTime the time of the observation
	 * @param uom the unit of measure of the observation result
	 */
	public Observation(String id, double result, ISamplingFeature location, 
			Uncertainty e, String op, String sensor, int srid, ObservationTime observationTime, String uom) {
		// References are stored as given, with no null checks. A null location later makes
		// getObservationLocation, the coordinate getters and a zero-srid getSRID throw
		// NullPointerException.
		this.result = result;
		this.featureOfInterest = location;
		this.id = id;
		this.observationError = e;
		this.sensorModel = sensor;
		this.srid = srid;
		this.observedProperty = op;
		this.observationTime = observationTime;
		this.uom = uom;
	}
	

	/**
	 * Sets the sampling feature on which the observations are measured.
	 * @param feature the sampling feature on which the observations are measured
	 */
	public void setFeature(ISamplingFeature feature) {
	    this.featureOfInterest = feature;
	}
	
	/**
	 * Returns the property that was measured.
	 * @return the property that was measured
	 */
	public String getObservedProperty() {
		return this.observedProperty;
	}
	
	/**
	 * Returns the id of the observation.
	 * @return the id of the observation
	 */
	public String getId() {
		return this.id;
	}
	
	/**
	 * Returns the sampling feature on which the measurement was done.
	 * @return the sampling feature on which the measurement was done
	 */
	public ISamplingFeature getFeatureOfInterest() {
		return this.featureOfInterest;
	}
	
	/**
	 * Returns the sensormodel that was used to measure the observations.
	 * @return the sensormodel that was used to measure the observations
	 */
	public String getSensorModel() {
		return this.sensorModel;
	}
	
	/**
	 * Returns the observation error.
	 * @return the observation error
	 */
	public Uncertainty getObservationError() {
		return observationError;
	}
	
	/**
	 * Returns the position of the observation as a geometry.
	 * @return the position of the observation as a {@link Geometry}
	 */
	public Geometry getObservationLocation() {
		return this.featureOfInterest.getLocation();
	}
	
	/**
	 * Returns the x coordinates of the feature of interest. Typically it is only one value for each observation.
	 * @return the x coordinates of the feature of interest
	 */
	public double[] getXCoordinates() {
		// There is one entry per coordinate of the geometry: a point gives a length of 1, and a
		// line with three vertices gives 3.
		double[] x = new double[this.featureOfInterest.getLocation().getCoordinates().length];
		int i = 0;
		for (Coordinate c: this.featureOfInterest.getLocation().getCoordinates()) {
			x[i] = c.x;
			i++;
		}
		return x;
	}
	
	/**
	 * Returns the y coordinates of the feature of interest. Typically it is only one value for each observation.
	 * @return the y coordinates of the feature of interest
	 */
	public double[] getYCoordinates() {
		double[] y = new double[this.featureOfInterest.getLocation().getCoordinates().length];
		int i = 0;
		for (Coordinate c: this.featureOfInterest.getLocation().getCoordinates()) {
			y[i] = c.y;
			i++;
		}
		return y;
	}
	
	/**
	 * Returns the srid of the measurement.
	 * @return the srid of the measurement
	 */
	public int getSRID() {
		// A zero srid counts as unset and falls back to the geometry. For example, built with srid
		// 0 on a location whose geometry has SRID 4326, this returns 4326.
		if (this.srid == 0) {
			return this.featureOfInterest.getLocation().getSRID();
		} else {
			return this.srid;
		}
	}
	
	/**
	 * Returns the time of the observation.
	 * @return the time of the observation
	 */
	public ObservationTime getObservationTime() {
		return observationTime;
	}
	
	/**
	 * Returns the measurement result.
	 * @return the measurement result
	 */
	public double getResult() {
		return  this.result;
	}
	
	/**
	 * Sets the srid of the measurement.
	 * @param srid the srid of the measurement
	 */
	public void setSRID(int srid) {
		// Only the geometry's SRID is written; the srid field is left alone. While that field is
		// non-zero, getSRID keeps returning it instead of the value set here.
		this.featureOfInterest.getLocation().setSRID(srid);
	}
	
	/**
	 * Returns the error of the observation as a String representation.
	 * @return the error of the observation as a String representation
	 */
	public String getErrorString() {
		// An observation without an error gives null, which no error table holds.
		return this.observationError == null ? null : this.observationError.toString();
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Lines end with CR LF. The raw srid field is printed, not getSRID(), so this can show 0
		// when getSRID() resolves a value from the geometry.
		String res = "Observation: " + this.id + "\r\n";
		res +=		 "--------------------------\r\n" ;
		res +=		 "Location: " + this.featureOfInterest + "\r\n";
		res +=       "Process: " + this.getSensorModel() + "\r\n";
		res +=		 "Property: " + this.observedProperty + "\r\n";
		res +=		 "SRID: " + this.srid + "\r\n";
		res +=		 "Value: " + Double.toString(this.result) + "\r\n";
		res +=		 "UoM: " + this.uom + "\r\n";
		res +=		 "Quality: " + this.observationError + "\r\n";
		res +=		 "Time: " + this.observationTime + "\r\n";
		res +=		 "--------------------------\r\n";
		return res;
	}


	/**
	 * Set unit of measure.
	 * @param uom Uom
	 */
	public void setUom(String uom) {
		this.uom = uom;
		
	}


	/**
	 * Get unit of measure.
	 * @return uom
	 */
	public String getUom() {
		return this.uom;
	}
	
}
