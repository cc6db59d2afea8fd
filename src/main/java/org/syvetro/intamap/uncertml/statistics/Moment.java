/*
 * A statistic that also carries an integer order, fixed at construction; the constructor without a
 * value leaves the value NaN through Statistic.
 */
package org.syvetro.intamap.uncertml.statistics;

/**
 * A moment of a given order.
 */
public class Moment extends Statistic {

	private static final long serialVersionUID = 8154379010366120453L;

	private int order;

	public Moment(String definition, int order) {
		super(definition);
		this.order = order;
	}

	public Moment(String definition, double value, int order) {
		super(definition, value);
		this.order = order;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}
}
