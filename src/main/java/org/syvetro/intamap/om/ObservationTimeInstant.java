/*
 * Wraps a Joda DateTime so it can serve as an ObservationTime, and forwards all other calls to it.
 * Apart from the constructor and getDateTime, each method passes its arguments straight to the
 * wrapped DateTime and returns its answer; equals alone first unwraps another
 * ObservationTimeInstant. The with, plus and minus methods return a new plain DateTime, not a new
 * ObservationTimeInstant, so the wrapper's own instant stays the same and callers must wrap the
 * result again to store it as an observation time.
 */
package org.syvetro.intamap.om;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.Chronology;
import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.DateTimeField;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;
import org.joda.time.Instant;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;
import org.joda.time.ReadableDuration;
import org.joda.time.ReadableInstant;
import org.joda.time.ReadablePartial;
import org.joda.time.ReadablePeriod;
import org.joda.time.format.DateTimeFormatter;

/**
 * Observation time instant.
 */
public class ObservationTimeInstant implements ObservationTime {
	/**
	 * The wrapped instant, set only by the constructor; because every forwarding method
	 * dereferences it, a wrapper built with null throws NullPointerException on any of them, and
	 * only getDateTime still works.
	 */
	private DateTime dateTime;

	/**
	 * Constructor.
	 * @param dateTime Date and time
	 */
	public ObservationTimeInstant(DateTime dateTime) {
		// The reference is kept as given; a Joda DateTime is immutable, so sharing it with the
		// caller cannot change this wrapper's time.
		this.dateTime = dateTime;
	}
	
	/**
	 * @return DateTime
	 */
	public DateTime getDateTime() {
		return dateTime;
	}


	/**
	 * Fields the chronology lacks are rejected by DateTime, so isSupported can be asked first.
	 */
	public int get(DateTimeFieldType type) {
		return dateTime.get(type);
	}

	public DateTimeZone getZone() {
		return dateTime.getZone();
	}

	public int getEra() {
		return dateTime.getEra();
	}

	public int getCenturyOfEra() {
		return dateTime.getCenturyOfEra();
	}

	public int getYearOfEra() {
		return dateTime.getYearOfEra();
	}

	public int getYearOfCentury() {
		return dateTime.getYearOfCentury();
	}

	public boolean isSupported(DateTimeFieldType type) {
		return dateTime.isSupported(type);
	}

	public int getYear() {
		return dateTime.getYear();
	}

	/**
	 * The weekyear can differ from getYear near the turn of the year, when early January days
	 * belong to the last week of the previous weekyear.
	 */
	public int getWeekyear() {
		return dateTime.getWeekyear();
	}

	/**
	 * The field itself reads its value from the wrapped instant's milliseconds.
	 */
	public int get(DateTimeField field) {
		return dateTime.get(field);
	}

	public int getMonthOfYear() {
		return dateTime.getMonthOfYear();
	}

	public int getWeekOfWeekyear() {
		return dateTime.getWeekOfWeekyear();
	}

	public int getDayOfYear() {
		return dateTime.getDayOfYear();
	}

	public int getDayOfMonth() {
		return dateTime.getDayOfMonth();
	}

	/**
	 * The Instant keeps only the milliseconds, dropping the zone and chronology.
	 */
	public Instant toInstant() {
		return dateTime.toInstant();
	}

	/**
	 * In the ISO chronology days run from 1 for Monday to 7 for Sunday.
	 */
	public int getDayOfWeek() {
		return dateTime.getDayOfWeek();
	}

	public int getHourOfDay() {
		return dateTime.getHourOfDay();
	}

	/**
	 * Counts minutes since midnight in the instant's own zone, for example 13:45 gives 13 * 60 +
	 * 45 = 825.
	 */
	public int getMinuteOfDay() {
		return dateTime.getMinuteOfDay();
	}

	public int getMinuteOfHour() {
		return dateTime.getMinuteOfHour();
	}

	/**
	 * Counts seconds since midnight, for example 01:00:30 gives 3600 + 30 = 3630.
	 */
	public int getSecondOfDay() {
		return dateTime.getSecondOfDay();
	}

	public int getSecondOfMinute() {
		return dateTime.getSecondOfMinute();
	}

	public MutableDateTime toMutableDateTime() {
		return dateTime.toMutableDateTime();
	}

	/**
	 * Counts milliseconds since midnight in the wrapped zone, from 0 up to 86,399,999 on a normal
	 * day.
	 */
	public int getMillisOfDay() {
		return dateTime.getMillisOfDay();
	}

	public int getMillisOfSecond() {
		return dateTime.getMillisOfSecond();
	}

	public MutableDateTime toMutableDateTimeISO() {
		return dateTime.toMutableDateTimeISO();
	}

	/**
	 * The Calendar carries the wrapped zone, while the locale sets its week rules.
	 */
	public Calendar toCalendar(Locale locale) {
		return dateTime.toCalendar(locale);
	}

	public MutableDateTime toMutableDateTime(DateTimeZone zone) {
		return dateTime.toMutableDateTime(zone);
	}

	public MutableDateTime toMutableDateTime(Chronology chronology) {
		return dateTime.toMutableDateTime(chronology);
	}

	/**
	 * A java.util.Date holds only the milliseconds, so the zone is lost.
	 */
	public Date toDate() {
		return dateTime.toDate();
	}

	public GregorianCalendar toGregorianCalendar() {
		return dateTime.toGregorianCalendar();
	}

	/**
	 * The argument goes to DateTime.equals, which accepts only readable instants, so another
	 * wrapper is compared by its wrapped DateTime.
	 */
	public boolean equals(Object readableInstant) {
		if (readableInstant instanceof ObservationTimeInstant) {
			readableInstant = ((ObservationTimeInstant) readableInstant).getDateTime();
		}
		return dateTime.equals(readableInstant);
	}

	public String toString(String pattern) {
		return dateTime.toString(pattern);
	}

	public String toString(String pattern, Locale locale) throws IllegalArgumentException {
		return dateTime.toString(pattern, locale);
	}

	/**
	 * This matches the wrapped DateTime's hash, so wrappers that are equal hash alike.
	 */
	public int hashCode() {
		return dateTime.hashCode();
	}

	public int compareTo(Object instant) {
		return dateTime.compareTo(instant);
	}

	/**
	 * The long is compared as milliseconds since the 1970 epoch in UTC, whatever the wrapped zone.
	 */
	public boolean isAfter(long instant) {
		return dateTime.isAfter(instant);
	}

	/**
	 * Milliseconds since the 1970 epoch in UTC, the same for any zone the instant is shown in.
	 */
	public long getMillis() {
		return dateTime.getMillis();
	}

	public DateTime toDateTime() {
		return dateTime.toDateTime();
	}

	public boolean isAfterNow() {
		return dateTime.isAfterNow();
	}

	public Chronology getChronology() {
		return dateTime.getChronology();
	}

	public DateTime toDateTimeISO() {
		return dateTime.toDateTimeISO();
	}

	public boolean isAfter(ReadableInstant instant) {
		return dateTime.isAfter(instant);
	}

	/**
	 * The instant stays the same and only the field values change; 10:00 in UTC shown at +02:00
	 * reads 12:00.
	 */
	public DateTime toDateTime(DateTimeZone zone) {
		return dateTime.toDateTime(zone);
	}

	public boolean isBefore(long instant) {
		return dateTime.isBefore(instant);
	}

	public DateTime toDateTime(Chronology chronology) {
		return dateTime.toDateTime(chronology);
	}

	public boolean isBeforeNow() {
		return dateTime.isBeforeNow();
	}

	public boolean isBefore(ReadableInstant instant) {
		return dateTime.isBefore(instant);
	}
	
	/**
	 * Like all with methods, this builds a new DateTime that keeps the zone and chronology, and
	 * leaves this wrapper unchanged.
	 */
	public DateTime withMillis(long newMillis) {
		return dateTime.withMillis(newMillis);
	}

	public boolean isEqual(long instant) {
		return dateTime.isEqual(instant);
	}

	public DateTime withChronology(Chronology newChronology) {
		return dateTime.withChronology(newChronology);
	}

	public boolean isEqualNow() {
		return dateTime.isEqualNow();
	}

	public boolean isEqual(ReadableInstant instant) {
		return dateTime.isEqual(instant);
	}

	/**
	 * Keeps the instant and changes the displayed fields, the opposite of withZoneRetainFields
	 * below.
	 */
	public DateTime withZone(DateTimeZone newZone) {
		return dateTime.withZone(newZone);
	}

	public String toString() {
		return dateTime.toString();
	}

	public String toString(DateTimeFormatter formatter) {
		return dateTime.toString(formatter);
	}

	/**
	 * Keeps the field values and moves the instant; 10:00 in UTC becomes 10:00 at +02:00, which is
	 * two hours earlier in milliseconds.
	 */
	public DateTime withZoneRetainFields(DateTimeZone newZone) {
		return dateTime.withZoneRetainFields(newZone);
	}

	public DateTime withDate(int year, int monthOfYear, int dayOfMonth) {
		return dateTime.withDate(year, monthOfYear, dayOfMonth);
	}

	public DateTime withTime(int hourOfDay, int minuteOfHour, int secondOfMinute, int millisOfSecond) {
		return dateTime.withTime(hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond);
	}

	public DateTime withFields(ReadablePartial partial) {
		return dateTime.withFields(partial);
	}

	/**
	 * The value must lie in the field's range, or DateTime rejects it.
	 */
	public DateTime withField(DateTimeFieldType fieldType, int value) {
		return dateTime.withField(fieldType, value);
	}

	public DateTime withFieldAdded(DurationFieldType fieldType, int amount) {
		return dateTime.withFieldAdded(fieldType, amount);
	}

	/**
	 * Adds durationToAdd times scalar milliseconds, for example 1000 with scalar 3 moves the time
	 * 3000 ms later, and a negative scalar subtracts.
	 */
	public DateTime withDurationAdded(long durationToAdd, int scalar) {
		return dateTime.withDurationAdded(durationToAdd, scalar);
	}

	public DateTime withDurationAdded(ReadableDuration durationToAdd, int scalar) {
		return dateTime.withDurationAdded(durationToAdd, scalar);
	}

	public DateTime withPeriodAdded(ReadablePeriod period, int scalar) {
		return dateTime.withPeriodAdded(period, scalar);
	}

	/**
	 * The long is a duration in milliseconds, so calendar rules such as daylight saving changes
	 * are not applied.
	 */
	public DateTime plus(long duration) {
		return dateTime.plus(duration);
	}

	public DateTime plus(ReadableDuration duration) {
		return dateTime.plus(duration);
	}

	public DateTime plus(ReadablePeriod period) {
		return dateTime.plus(period);
	}

	public DateTime plusYears(int years) {
		return dateTime.plusYears(years);
	}

	/**
	 * When the day does not exist in the target month, it is set to that month's last day, so a
	 * 31st moves to a 30th or earlier.
	 */
	public DateTime plusMonths(int months) {
		return dateTime.plusMonths(months);
	}

	public DateTime plusWeeks(int weeks) {
		return dateTime.plusWeeks(weeks);
	}

	public DateTime plusDays(int days) {
		return dateTime.plusDays(days);
	}

	public DateTime plusHours(int hours) {
		return dateTime.plusHours(hours);
	}

	public DateTime plusMinutes(int minutes) {
		return dateTime.plusMinutes(minutes);
	}

	public DateTime plusSeconds(int seconds) {
		return dateTime.plusSeconds(seconds);
	}

	public DateTime plusMillis(int millis) {
		return dateTime.plusMillis(millis);
	}

	/**
	 * Subtracts milliseconds directly, like plus with the sign reversed.
	 */
	public DateTime minus(long duration) {
		return dateTime.minus(duration);
	}

	public DateTime minus(ReadableDuration duration) {
		return dateTime.minus(duration);
	}

	public DateTime minus(ReadablePeriod period) {
		return dateTime.minus(period);
	}

	public DateTime minusYears(int years) {
		return dateTime.minusYears(years);
	}

	public DateTime minusMonths(int months) {
		return dateTime.minusMonths(months);
	}

	public DateTime minusWeeks(int weeks) {
		return dateTime.minusWeeks(weeks);
	}

	public DateTime minusDays(int days) {
		return dateTime.minusDays(days);
	}

	public DateTime minusHours(int hours) {
		return dateTime.minusHours(hours);
	}

	public DateTime minusMinutes(int minutes) {
		return dateTime.minusMinutes(minutes);
	}

	public DateTime minusSeconds(int seconds) {
		return dateTime.minusSeconds(seconds);
	}

	public DateTime minusMillis(int millis) {
		return dateTime.minusMillis(millis);
	}

	/**
	 * The property gives access to one field's value, text and rounding for the wrapped instant.
	 */
	public DateTime.Property property(DateTimeFieldType type) {
		return dateTime.property(type);
	}

	/**
	 * The time of day is set to midnight in the same zone, dropping hours, minutes and
	 * milliseconds.
	 */
	public DateMidnight toDateMidnight() {
		return dateTime.toDateMidnight();
	}

	/**
	 * The local value keeps the field values but drops the zone, so it no longer names a single
	 * instant.
	 */
	public LocalDateTime toLocalDateTime() {
		return dateTime.toLocalDateTime();
	}

	public LocalDate toLocalDate() {
		return dateTime.toLocalDate();
	}

	public LocalTime toLocalTime() {
		return dateTime.toLocalTime();
	}

	public DateTime withEra(int era) {
		return dateTime.withEra(era);
	}

	public DateTime withCenturyOfEra(int centuryOfEra) {
		return dateTime.withCenturyOfEra(centuryOfEra);
	}

	public DateTime withYearOfEra(int yearOfEra) {
		return dateTime.withYearOfEra(yearOfEra);
	}

	public DateTime withYearOfCentury(int yearOfCentury) {
		return dateTime.withYearOfCentury(yearOfCentury);
	}

	public DateTime withYear(int year) {
		return dateTime.withYear(year);
	}

	public DateTime withWeekyear(int weekyear) {
		return dateTime.withWeekyear(weekyear);
	}

	public DateTime withMonthOfYear(int monthOfYear) {
		return dateTime.withMonthOfYear(monthOfYear);
	}

	public DateTime withWeekOfWeekyear(int weekOfWeekyear) {
		return dateTime.withWeekOfWeekyear(weekOfWeekyear);
	}

	public DateTime withDayOfYear(int dayOfYear) {
		return dateTime.withDayOfYear(dayOfYear);
	}

	public DateTime withDayOfMonth(int dayOfMonth) {
		return dateTime.withDayOfMonth(dayOfMonth);
	}

	public DateTime withDayOfWeek(int dayOfWeek) {
		return dateTime.withDayOfWeek(dayOfWeek);
	}

	public DateTime withHourOfDay(int hour) {
		return dateTime.withHourOfDay(hour);
	}

	public DateTime withMinuteOfHour(int minute) {
		return dateTime.withMinuteOfHour(minute);
	}

	public DateTime withSecondOfMinute(int second) {
		return dateTime.withSecondOfMinute(second);
	}

	public DateTime withMillisOfSecond(int millis) {
		return dateTime.withMillisOfSecond(millis);
	}

	/**
	 * The milliseconds are counted from midnight, for example 3,600,000 sets the time to
	 * 01:00:00.000.
	 */
	public DateTime withMillisOfDay(int millis) {
		return dateTime.withMillisOfDay(millis);
	}

	/**
	 * The property methods from here on return a view of the named field of the wrapped DateTime.
	 */
	public DateTime.Property era() {
		return dateTime.era();
	}

	public DateTime.Property centuryOfEra() {
		return dateTime.centuryOfEra();
	}

	public DateTime.Property yearOfCentury() {
		return dateTime.yearOfCentury();
	}

	public DateTime.Property yearOfEra() {
		return dateTime.yearOfEra();
	}

	public DateTime.Property year() {
		return dateTime.year();
	}

	public DateTime.Property weekyear() {
		return dateTime.weekyear();
	}

	public DateTime.Property monthOfYear() {
		return dateTime.monthOfYear();
	}

	public DateTime.Property weekOfWeekyear() {
		return dateTime.weekOfWeekyear();
	}

	public DateTime.Property dayOfYear() {
		return dateTime.dayOfYear();
	}

	public DateTime.Property dayOfMonth() {
		return dateTime.dayOfMonth();
	}

	public DateTime.Property dayOfWeek() {
		return dateTime.dayOfWeek();
	}

	public DateTime.Property hourOfDay() {
		return dateTime.hourOfDay();
	}

	public DateTime.Property minuteOfDay() {
		return dateTime.minuteOfDay();
	}

	public DateTime.Property minuteOfHour() {
		return dateTime.minuteOfHour();
	}

	public DateTime.Property secondOfDay() {
		return dateTime.secondOfDay();
	}

	public DateTime.Property secondOfMinute() {
		return dateTime.secondOfMinute();
	}

	public DateTime.Property millisOfDay() {
		return dateTime.millisOfDay();
	}

	public DateTime.Property millisOfSecond() {
		return dateTime.millisOfSecond();
	}
}
