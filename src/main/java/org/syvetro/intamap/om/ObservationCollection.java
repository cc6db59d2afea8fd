package org.syvetro.intamap.om;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.syvetro.intamap.uncertml.Definitions;
import org.syvetro.intamap.uncertml.Parameter;
import org.syvetro.intamap.uncertml.distributions.Distribution;

/**
 * A collection of {@link Observation}s with shared tables of errors and sensor models.
 */
public class ObservationCollection implements List<Observation> {
	/**
	 * A list containing all the observations.
	 */
	private List<Observation> observations;
	/**
	 * A list containing the different errors.
	 */
	private List<String> error_table;
	/**
	 * A list containing the different sensor models.
	 */
	private List<String> sensor_table;
	/**
	 * The srid for all observations.
	 */
	private int srid = 0;
	
	/**
	 * Initializes a {@link ObservationCollection} containing {@link Observation}s from a list.
	 * The srid is found automatically by checking if all observations have the same srid, if this
	 * is not the case the srid is set to 0.
	 * @param observations a list of {@link Observation}s
	 */
	public ObservationCollection(List<Observation> observations) {
		// The caller's list is kept, not copied, so later changes to it through either reference
		// are seen by both.
		this.observations = observations;
		// The srid is found before the tables are built. The srid field is still 0 here, so
		// findSRID scans the observations.
		srid = findSRID();	
		this.error_table = getErrorTable();
		this.sensor_table = getSensorModelTable();
	}
	
	/**
	 * Initializes a {@link ObservationCollection} containing {@link Observation}s from a list containing an srid.
	 * @param srid the srid of the observationcollection
	 * @param observations a list of {@link Observation}s
	 */
	public ObservationCollection(int srid, List<Observation> observations) {
		// A given srid is used without scanning. Passing 0 leaves getSRID to scan on each call.
		this.srid = srid;
		this.observations = observations;
		this.error_table = getErrorTable();
		this.sensor_table = getSensorModelTable();
	}

	
	/**
	 * Finds the srid of all the observations, if they are different or there are none it returns 0.
	 * @return the srid or 0 if it is different or there are no observations
	 */
	private int findSRID() {
		// If the observations give SRIDs 4326, 4326 and 4326, this returns 4326; with 4326 and
		// 28992 it returns 0; with an empty list it returns 0.
		if (this.srid == 0) {
			// -1 marks that no observation has been seen yet.
			int firstID = -1;
			int srs = 0;
			for (Observation o:observations) {
				if (firstID == -1) {
					firstID = o.getSRID();
					srs = firstID;
				} else if (firstID != o.getSRID()){
					return 0;
				}
			}
			return srs;
		}
		return this.srid;
	}
	
	/**
	 * Returns all the x coordinates of the observations.
	 * @return all the x coordinates of the observations
	 */
	public double[] getXRow() {
		double[] x = null;
		if (this.observations != null){
			x = new double[this.observations.size()];
			int i = 0;
			for (Observation o: this.observations) {
				// Only the first coordinate of each observation's geometry is used.
				x[i] = o.getXCoordinates()[0];
				i++;
			}
		} else {
			throw new UnsupportedOperationException("No x-coordinates.");
		}
		return x;
	}
	
	/**
	 * Returns all the y coordinates of the observations.
	 * @return all the y coordinates of the observations
	 */
	public double[] getYRow() {
		double[] y = null;
		if (this.observations != null) {
			y = new double[this.observations.size()];
			int i = 0;
			for (Observation o: this.observations) {
				y[i] = o.getYCoordinates()[0];
				i++;
			}
		} else {
			throw new UnsupportedOperationException("No y-coordinates.");
		}
		return y;
	}
	
	/**
	 * Returns all the measurement values of the observations.
	 * @return all the measurement values of the observations
	 */
	public double[] getZRow() {
		double[] z = null;
		if (this.observations != null) {
			z = new double[this.observations.size()];
			int i = 0;
			for (Observation o: this.observations) {
				z[i] = o.getResult();
				i++;
			}
		} else {
			throw new UnsupportedOperationException("No attribute values.");
		}
	
		return z;
	}
	
	/**
	 * Returns the id's of the sensormodels for all the observations.
	 * @return the id's of the sensormodels for all the observations
	 */
	public int[] getSensorModelIDs() {
		int[] sensorids = new int[this.observations.size()];
		// Sensor ids start after one slot per observation. With 3 observations, a sensor model at
		// table index 0 gets id 1 + 3 + 0 = 4, and one missing from the table gets 3.
		int index = getObservationErrorIDs().length;
		for (int i = 0; i < this.observations.size(); i++) {
			Observation o = this.observations.get(i);
			sensorids[i] = 1 + index + this.sensor_table.indexOf(o.getSensorModel());
		}
		return sensorids;
	}
	
	/**
	 * Returns the id's of the errors for all the observations.
	 * @return the id's of the errors for all the observations
	 */
	public int[] getObservationErrorIDs() {
		int[] uids = new int[this.observations.size()];
		for (int i = 0; i < this.observations.size(); i++) {
			Observation o = this.observations.get(i);
			// Ids are 1-based positions in the error table, so an error string missing from it,
			// such as one from an observation added after construction, or no error, gets 0.
			uids[i] = 1 + this.error_table.indexOf(o.getErrorString());
		}
		return uids;
	}
	
	/**
	 * Returns the error variances of all the observations, -1 where none is given.
	 * @return the error variances of all the observations
	 */
	public double[] getStandardDeviations() {
		double[] sds = new double[this.observations.size()];
		int i = 0;
		for (Observation o: this.observations) {
			if (o.getObservationError() != null) {
				// Every non-null error must be a Distribution, or this cast throws
				// ClassCastException.
				Distribution d = (Distribution) o.getObservationError();
				Parameter variance = d.getParameter(Definitions.GAUSSIAN_VARIANCE);
				if (variance != null) {
					// This stores the variance itself, not its square root.
					sds[i] = variance.getValue();
				} else {
					sds[i] = -1;
				}
			} else {
				sds[i] = -1;
			}
			i++;
		}
		return sds;
	}
	
	/**
	 * Returns whether or not the observationcollection has uncertainty values.
	 * @return whether or not the observationcollection has uncertainty values
	 */
	public boolean hasUncertainty() {
		for (double sd: getStandardDeviations()) {
			// -1 is the marker for an observation with no variance.
			if (sd != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the whole error table for the collection to avoid redundant information.
	 * @return the whole error table for the collection to avoid redundant information
	 */
	public List<String> getErrorTable() {
		// Entries keep first-seen order and are unique by string equality. That order defines the
		// ids returned by getObservationErrorIDs.
		List<String> errors = new ArrayList<String>();
		for (Observation o: this.observations) {
			if (o.getObservationError() != null) {
				String s = o.getErrorString();
				if (!errors.contains(s)) {
					errors.add(s);
				}
			}
		}
		return errors;
	}
	
	/**
	 * Returns the whole sensormodel table for the collection to avoid redundant information.
	 * @return the whole sensormodel table for the collection to avoid redundant information
	 */
	public List<String> getSensorModelTable() {
		List<String> sensorModels = new ArrayList<String>();
		for (Observation o: this.observations) {
			// Only observations that carry an error add their sensor model, so a model seen only
			// on observations without errors has no entry.
			if (o.getObservationError() != null) {
				String s = o.getSensorModel();
				if (!sensorModels.contains(s)) {
					sensorModels.add(s);
				}
			}
		}
		return sensorModels;
	}
	
	/**
	 * Returns the data points.
	 * @return list of data points
	 */
	public List<Observation> getObservations() {
		return this.observations;
	}
	
	/**
	 * Returns the srid of the observationcollection, returns 0 if none or several srid's were found.
	 * @return the srid of the observationcollection
	 */
	public int getSRID() {
		if (this.srid == 0) {
			// Nothing is cached, so each call scans all observations again.
			return findSRID();
		} else {
			return this.srid;
		}	
	}
	
	/**
	 * Sets the srid of the collection.
	 * @param srid the srid of the collection
	 */
	public void setSRID(int srid) {
		// Setting 0 makes getSRID scan the observations again.
		this.srid = srid;
	}
	
	public boolean add(Observation o) {
		// The only value this check rejects is null; null is refused and the method returns false.
		if (o instanceof Observation) {
			observations.add(o);
			return true;
		} else {
			return false;
		}
	}
	
	public void add(int index, Observation element) {
		if (element instanceof Observation) {
			observations.add(index, element);
		}
	}
	
	/**
	 * Elements go straight into the list. Neither table is updated, so ids for unseen errors or
	 * sensor models do not cover them.
	 */
	public boolean addAll(Collection<? extends Observation> c) {
		observations.addAll(c);
		return true;
	}
	
	public boolean addAll(int index, Collection<? extends Observation> c) {
		observations.addAll(index, c);
		return true;
	}
	
	public void clear() {
		observations.clear();
	}

	public boolean contains(Object o) {
		if (o instanceof Observation) {
			return observations.contains(o);
		} else {
			return false;
		}
	}	

	public boolean containsAll(Collection<?> c) {
		return observations.containsAll(c);
	}
	
	public Observation get(int index) {
		return observations.get(index);
	}
	
	public int indexOf(Object o) {
		return observations.indexOf(o);
	}
	
	public boolean isEmpty() {
		return observations.isEmpty();
	}
	
	public Iterator<Observation> iterator() {
		return observations.iterator();
	}
	
	public int lastIndexOf(Object o) {
		return observations.lastIndexOf(o);
	}
	
	public ListIterator<Observation> listIterator() {
		return observations.listIterator();
	}
	
	public ListIterator<Observation> listIterator(int index) {
		return observations.listIterator(index);
	}

	public boolean remove(Object o) {
		return observations.remove(o);
	}
	
	public Observation remove(int index) {
		return observations.remove(index);
	}

	public boolean removeAll(Collection<?> c) {
		return observations.removeAll(c);
	}
	
	public boolean retainAll(Collection<?> c) {
		return observations.retainAll(c);
	}

	public Observation set(int index, Observation element) {
		// Replacing an element is rejected on every call.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public int size() {
		return observations.size();
	}

	/**
	 * The result is a view backed by the same list, so changes through it change this collection.
	 */
	public List<Observation> subList(int fromIndex, int toIndex) {
		return observations.subList(fromIndex, toIndex);
	}
	
	public Object[] toArray() {
		return observations.toArray();
	}

	public <T> T[] toArray(T[] a) {
		return observations.toArray(a);
	}
}
