package com.dorviza.webcenter.src.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.time.Instant;

import org.junit.jupiter.api.Test;

/**
 * Due dates moved over working days skip the weekend in both directions, and the working-hours
 * difference undoes the move (as shiftMultipleTaskDates relies on).
 */
class TimestampUtilityTest
{
	/**
	 * The Z suffix makes the ISO text a UTC instant, turned into epoch milliseconds.
	 */
	private static long utc(String isoInstant)
	{
		return Instant.parse(isoInstant).toEpochMilli();
	}

	@Test
	void workingTimeSkipsWeekend()
	{
		// Friday 2026-01-09 20:00 plus 6 working hours: 4 on Friday, 2 on Monday
		Timestamp friday = new Timestamp(utc("2026-01-09T20:00:00Z"));
		// Friday 20:00 to midnight is 4 hours, so a working day here counts all 24 hours. Saturday
		// and Sunday are skipped.
		long monday = TimestampUtility.generateNDaysMHoursFromTimestamp(friday, "0", 0, 6, true);
		assertEquals(utc("2026-01-12T02:00:00Z"), monday);
		assertEquals(6, TimestampUtility.getDateDiffInHours(0, friday, new Timestamp(monday), true));

		// and back again
		assertEquals(friday.getTime(), TimestampUtility.generateNDaysMHoursFromTimestamp(new Timestamp(monday), "0", 0, -6, true));

		// a lead time of 2 days and 3 hours before Wednesday noon (no weekend in between)
		Timestamp wednesday = new Timestamp(utc("2026-01-14T12:00:00Z"));
		// Wednesday 12:00 minus 2 days is Monday 12:00; minus 3 hours is 09:00.
		assertEquals(utc("2026-01-12T09:00:00Z"), TimestampUtility.generateNDaysMHoursFromTimestamp(wednesday, "0", -2, -3, true));

		// one working day after Friday is Monday; calendar days do not skip
		assertEquals(utc("2026-01-12T10:00:00Z"),
				TimestampUtility.generateNDaysMHoursFromTimestamp(new Timestamp(utc("2026-01-09T10:00:00Z")), "0", 1, 0, true));
		// With the last argument false, one day after Friday 10:00 is Saturday 10:00.
		assertEquals(utc("2026-01-10T10:00:00Z"),
				TimestampUtility.generateNDaysMHoursFromTimestamp(new Timestamp(utc("2026-01-09T10:00:00Z")), "0", 1, 0, false));
	}
}
