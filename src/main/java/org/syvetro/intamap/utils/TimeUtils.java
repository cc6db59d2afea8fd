package org.syvetro.intamap.utils;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Utility methods for times.
 */
public class TimeUtils {

	/**
	 * Protected, so the class can't be instantiated directly but can still be subclassed.
	 */
	protected TimeUtils() {}

	/**
	 * Parses an ISO 8601 date and time, such as the text of a gml:timePosition. The offset that
	 * the text gives is kept; white space around the text is ignored.
	 * @param time the ISO 8601 text, e.g. "2009-03-12T10:00:00+01:00"
	 * @return the date and time
	 * @throws IllegalArgumentException if the text is not an ISO 8601 date and time
	 */
	public static DateTime parseDateTime(String time) {
		return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(time.trim());
	}
}
