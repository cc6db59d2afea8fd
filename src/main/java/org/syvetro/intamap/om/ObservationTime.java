package org.syvetro.intamap.om;

/**
 * Observation time.
*/
public interface ObservationTime {

}
