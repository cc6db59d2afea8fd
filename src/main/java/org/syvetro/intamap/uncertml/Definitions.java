package org.syvetro.intamap.uncertml;

/**
 * This class provides pre-defined definitions of UncertML terms
 * that may be occasionally used. This is by no means an exhaustive
 * list.
 *
 */
public class Definitions {

	/**
	 * Distribution and DistributionArray compare definitions with equalsIgnoreCase, so a
	 * definition must match one of these strings character for character, apart from case.
	 */
	public final static String MEAN = "http://dictionary.uncertml.org/statistics/mean";
	public final static String MODE = "http://dictionary.uncertml.org/statistics/mode";
	public final static String MEDIAN = "http://dictionary.uncertml.org/statistics/median";
	public final static String VARIANCE = "http://dictionary.uncertml.org/statistics/variance";
	public final static String QUANTILE = "http://dictionary.uncertml.org/statistics/quantile";
	public final static String MOMENT = "http://dictionary.uncertml.org/statistics/moment";
	public final static String CENTRED_MOMENT = "http://dictionary.uncertml.org/statistics/centred_moment";
	public final static String PROBABILITY = "http://dictionary.uncertml.org/statistics/probability";
	public final static String DISCRETE_PROBABILITY = "http://dictionary.uncertml.org/statistics/discrete_probability";
	
	// DISTRIBUTIONS
	public final static String GAUSSIAN = "http://dictionary.uncertml.org/distributions/gaussian";
	
	// PDF PARAMETERS
	public final static String GAUSSIAN_MEAN = "http://dictionary.uncertml.org/distributions/gaussian/parameters/mean";
	public final static String GAUSSIAN_VARIANCE = "http://dictionary.uncertml.org/distributions/gaussian/parameters/variance";
	
	// Private constructor means no instances.
	private Definitions() {
		// Do nothing.
	}
	
}
