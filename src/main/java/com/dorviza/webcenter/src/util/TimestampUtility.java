package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.shared.util.Pair;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Date arithmetic of the planning code: due dates moved by days, hours and minutes, optionally
 * counting working days only (Monday to Friday, Saturday and Sunday skipped), differences between
 * dates, and the few date formats the server reads and writes.
 * <p>
 * Timezone offsets are in milliseconds from UTC (as {@link SimpleTimeZone} takes them); they decide
 * on which local day a moment falls when weekends are skipped.
 */
public final class TimestampUtility
{
	private static final long MS_MINUTE = 60L * 1000L;
	private static final long MS_HOUR = 60L * MS_MINUTE;
	private static final long MS_DAY = 24L * MS_HOUR;

	/** Formats a CAD file's date text may have, tried in this order */
	private static final String[] CAD_DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "dd-MMM-yyyy HH:mm:ss",
			"dd-MMM-yyyy" };

	private TimestampUtility()
	{
	}

	// ------------------------------------------------------------------ comparison

	/**
	 * @return true when both are null or both denote the same moment
	 */
	public static boolean compareTo(Timestamp ts1, Timestamp ts2)
	{
		if (ts1 == null || ts2 == null)
			return ts1 == ts2;
		return ts1.getTime() == ts2.getTime();
	}

	public static boolean areTimestampsDifferent(Timestamp ts1, Timestamp ts2)
	{
		return !compareTo(ts1, ts2);
	}

	/**
	 * @return true for null or the epoch (0 ms), which stands for "no date"
	 */
	public static boolean isEpoch(Timestamp ts)
	{
		return ts == null || ts.getTime() == 0L;
	}

	/**
	 * @return whether ts holds a real date (not null, after the epoch)
	 */
	public static boolean isValidDate(Timestamp ts)
	{
		return ts != null && ts.getTime() > 0L;
	}

	public static Timestamp getTodayTimestamp()
	{
		return new Timestamp(System.currentTimeMillis());
	}

	// ------------------------------------------------------------------ shifting

	/**
	 * @return now moved by days and hours
	 */
	public static long generateNDaysMHoursFromNow(String timezoneOffset, int days, int hours, boolean workingDays)
	{
		return generateNDaysMHoursFromTimestamp(new Timestamp(System.currentTimeMillis()), timezoneOffset, days, hours, 0.0,
				workingDays, false);
	}

	public static long generateNDaysMHoursFromTimestamp(Timestamp ts, String timezoneOffset, int days, int hours, boolean workingDays)
	{
		return generateNDaysMHoursFromTimestamp(ts, timezoneOffset, days, hours, 0.0, workingDays, false);
	}

	/**
	 * @param offset milliseconds (negative: earlier), split in whole days, hours and minutes
	 */
	public static long generateNDaysMHoursFromTimestamp(Timestamp ts, String timezoneOffset, long offset, boolean workingDays,
			boolean approvalContext)
	{
		// Java division truncates toward zero, so every part keeps the offset's sign. For example,
		// 95400000 ms (26.5 h) gives 1 day, 2 hours and 30.0 minutes, while -5400000 ms gives 0
		// days, -1 hour and -30.0 minutes.
		int days = (int) (offset / MS_DAY);
		long rest = offset % MS_DAY;
		int hours = (int) (rest / MS_HOUR);
		double minutes = (rest % MS_HOUR) / (double) MS_MINUTE;
		return generateNDaysMHoursFromTimestamp(ts, timezoneOffset, days, hours, minutes, workingDays, approvalContext);
	}

	/**
	 * Moves ts by days, then by hours and minutes (any of them may be negative). With workingDays,
	 * Saturdays and Sundays (in the given timezone) do not count: a day step goes to the next working
	 * day, and hours that would run into a weekend continue after (or, going back, before) it. In an
	 * approval (approvalContext) the count starts on a working day: a start on a weekend is first
	 * moved to the following Monday 00:00.
	 *
	 * @param timezoneOffset milliseconds from UTC as text; empty means UTC
	 * @return the resulting time in milliseconds
	 */
	public static long generateNDaysMHoursFromTimestamp(Timestamp ts, String timezoneOffset, int days, int hours, double minutes,
			boolean workingDays, boolean approvalContext)
	{
		long start = ts == null ? System.currentTimeMillis() : ts.getTime();
		// A non-numeric offset throws NumberFormatException.
		Calendar cal = Calendar.getInstance(toTimeZone(parseOffset(timezoneOffset)));
		cal.setTimeInMillis(start);

		// This only matters when days are added. A Saturday 15:00 start plus 1 day gives Tuesday
		// 00:00 here, but Monday 15:00 without approvalContext.
		if (workingDays && approvalContext && isWeekend(cal))
		{
			while (isWeekend(cal))
				cal.add(Calendar.DAY_OF_MONTH, 1);
			setStartOfDay(cal);
		}

		// Each day step lands on a working day: Friday 10:00 plus 1 gives Monday 10:00, and Monday
		// minus 1 gives Friday. With days 0, a weekend start is left as it is.
		int step = days < 0 ? -1 : 1;
		for (int i = 0; i < Math.abs(days); i++)
		{
			cal.add(Calendar.DAY_OF_MONTH, step);
			while (workingDays && isWeekend(cal))
				cal.add(Calendar.DAY_OF_MONTH, step);
		}

		// hours is widened to long by MS_HOUR, and minutes are rounded to whole milliseconds.
		long ms = hours * MS_HOUR + Math.round(minutes * MS_MINUTE);
		if (!workingDays)
			return cal.getTimeInMillis() + ms;
		return addWorkingTime(cal, ms);
	}

	/**
	 * Adds ms of time that only runs on working days.
	 */
	private static long addWorkingTime(Calendar cal, long ms)
	{
		// Time is used up one local day at a time, never past the next midnight, so each weekend
		// is noticed as it is reached.
		long remaining = Math.abs(ms);
		if (ms >= 0)
		{
			while (remaining > 0)
			{
				if (isWeekend(cal))
				{
					// continue at Monday 00:00
					while (isWeekend(cal))
						cal.add(Calendar.DAY_OF_MONTH, 1);
					setStartOfDay(cal);
					continue;
				}
				Calendar nextMidnight = (Calendar) cal.clone();
				setStartOfDay(nextMidnight);
				nextMidnight.add(Calendar.DAY_OF_MONTH, 1);
				// For example, Friday 20:00 plus 6 h uses 4 h up to Saturday 00:00, skips the
				// weekend, and ends at Monday 02:00. Plus exactly 4 h ends at Saturday 00:00.
				long used = Math.min(nextMidnight.getTimeInMillis() - cal.getTimeInMillis(), remaining);
				cal.setTimeInMillis(cal.getTimeInMillis() + used);
				remaining -= used;
			}
		}
		else
		{
			while (remaining > 0)
			{
				// the day being walked back through is the one holding the moment just before cal
				Calendar before = (Calendar) cal.clone();
				before.add(Calendar.MILLISECOND, -1);
				if (isWeekend(before))
				{
					// continue at the end of the Friday before (Saturday 00:00)
					while (isWeekend(before))
						before.add(Calendar.DAY_OF_MONTH, -1);
					setStartOfDay(before);
					// For example, Monday 01:00 minus 3 h uses 1 h back to Monday 00:00, jumps to
					// Saturday 00:00, and ends at Friday 22:00.
					before.add(Calendar.DAY_OF_MONTH, 1);
					cal.setTimeInMillis(before.getTimeInMillis());
					continue;
				}
				setStartOfDay(before);
				long used = Math.min(cal.getTimeInMillis() - before.getTimeInMillis(), remaining);
				cal.setTimeInMillis(cal.getTimeInMillis() - used);
				remaining -= used;
			}
		}
		return cal.getTimeInMillis();
	}

	/**
	 * Moves a date on a Saturday or Sunday back to the Friday before, at the same time of day.
	 */
	public static Timestamp truncateDateToFriday(Timestamp ts)
	{
		// The server's default zone decides which days are weekends here. calculateNewDueDate
		// passes the task's offset instead.
		return truncateDateToFriday(ts, TimeZone.getDefault());
	}

	/**
	 * Moves a date on a Saturday or Sunday (in the given time zone) back to the Friday before.
	 */
	private static Timestamp truncateDateToFriday(Timestamp ts, TimeZone timeZone)
	{
		if (ts == null)
			return null;
		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTimeInMillis(ts.getTime());
		while (isWeekend(cal))
			cal.add(Calendar.DAY_OF_MONTH, -1);
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * Moves a date on a Saturday or Sunday on to the Monday after, at the same time of day.
	 */
	public static Timestamp extendDateToMonday(Timestamp ts)
	{
		if (ts == null)
			return null;
		// This also uses the server's default zone.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ts.getTime());
		while (isWeekend(cal))
			cal.add(Calendar.DAY_OF_MONTH, 1);
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * The new due date of a task when the due dates of several tasks are shifted.
	 *
	 * @param shiftOption 0: every task gets newDate; 1: moved by addDays and addHours; 2: moved by
	 *                    diffHours (the gap between the latest due date and newDate); 3: moved by
	 *                    the gap between diffDate (the earliest start) and newDate
	 * @param truncateToFriday true moves a result on a weekend back to the Friday before
	 * @return the new due date; a task without due date keeps none, except with option 0
	 */
	public static Timestamp calculateNewDueDate(Timestamp curDueDate, int shiftOption, Timestamp newDate, int addDays, int addHours,
			long diffHours, Timestamp diffDate, int timezoneOffset, boolean workingDays, boolean truncateToFriday)
	{
		Timestamp result;
		String tz = Integer.toString(timezoneOffset);
		if (shiftOption == 0)
		{
			result = newDate;
		}
		else if (curDueDate == null)
		{
			// Checked after option 0, so option 0 can still give a due date to a task without one.
			return null;
		}
		else if (shiftOption == 1)
		{
			result = new Timestamp(generateNDaysMHoursFromTimestamp(curDueDate, tz, addDays, addHours, workingDays));
		}
		else if (shiftOption == 2)
		{
			result = new Timestamp(generateNDaysMHoursFromTimestamp(curDueDate, tz, 0, (int) diffHours, workingDays));
		}
		else if (shiftOption == 3)
		{
			if (diffDate == null || newDate == null)
				return curDueDate;
			// The gap is measured in the same working-day mode it is applied in. Only whole hours
			// are carried; leftover minutes are dropped.
			long hours = getDateDiffInHours(timezoneOffset, diffDate, newDate, workingDays);
			result = new Timestamp(generateNDaysMHoursFromTimestamp(curDueDate, tz, 0, (int) hours, workingDays));
		}
		else
		{
			result = curDueDate;
		}
		// A null result, from option 0 with no newDate, stays null.
		return truncateToFriday ? truncateDateToFriday(result, toTimeZone(timezoneOffset)) : result;
	}

	// ------------------------------------------------------------------ differences

	/**
	 * @return the whole hours from ts1 to ts2 (negative when ts2 is earlier); with workingDays the
	 *         hours of Saturdays and Sundays are not counted
	 */
	public static long getDateDiffInHours(int timezoneOffset, Timestamp ts1, Timestamp ts2, boolean workingDays)
	{
		// Neither timestamp may be null.
		long from = ts1.getTime();
		long to = ts2.getTime();
		if (!workingDays)
			return (to - from) / MS_HOUR;
		int sign = to >= from ? 1 : -1;
		long lo = Math.min(from, to);
		long hi = Math.max(from, to);
		// The span is always counted forward and the sign applied afterwards, so swapping the
		// arguments only flips the sign. Friday 20:00 to Monday 02:00 gives 6.
		return sign * (workingMillisBetween(toTimeZone(timezoneOffset), lo, hi) / MS_HOUR);
	}

	/**
	 * @return the whole hours from ts1 to ts2 and the minutes left over
	 */
	public static Pair<Long, Double> getDateDiffInHoursNMinutes(Timestamp ts1, Timestamp ts2)
	{
		long diff = ts2.getTime() - ts1.getTime();
		long hours = diff / MS_HOUR;
		// Minutes carry the same sign as hours: -90 minutes gives -1 and -30.0.
		double minutes = (diff - hours * MS_HOUR) / (double) MS_MINUTE;
		return new Pair<Long, Double>(hours, minutes);
	}

	/**
	 * @return the number of whole working days (Monday to Friday) from ts1 to ts2; 0 when ts2 is not later
	 */
	public static long getDateDiffInWorkingDays(Timestamp ts1, Timestamp ts2, int timezoneOffset)
	{
		if (ts1 == null || ts2 == null || ts2.getTime() <= ts1.getTime())
			return 0;
		Calendar cal = Calendar.getInstance(toTimeZone(timezoneOffset));
		cal.setTimeInMillis(ts1.getTime());
		long count = 0;
		while (true)
		{
			// Steps whole days from ts1 and counts each weekday landed on that is not after ts2.
			// Friday 10:00 to Tuesday 10:00 gives 2; to Tuesday 09:59 it gives 1.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			if (cal.getTimeInMillis() > ts2.getTime())
				break;
			if (!isWeekend(cal))
				count++;
		}
		return count;
	}

	/**
	 * @return the days (with fraction) from start to end; empty when either is missing
	 */
	public static Optional<Double> elapsedDays(Timestamp start, Timestamp end)
	{
		if (start == null || end == null)
			return Optional.empty();
		// Negative when end is before start.
		return Optional.of((end.getTime() - start.getTime()) / (double) MS_DAY);
	}

	private static long workingMillisBetween(TimeZone tz, long from, long to)
	{
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(from);
		long total = 0;
		while (cal.getTimeInMillis() < to)
		{
			Calendar next = (Calendar) cal.clone();
			setStartOfDay(next);
			next.add(Calendar.DAY_OF_MONTH, 1);
			long end = Math.min(next.getTimeInMillis(), to);
			// Each piece ends at the next local midnight or at to, whichever comes first. The day
			// the piece starts on decides whether it counts.
			if (!isWeekend(cal))
				total += end - cal.getTimeInMillis();
			cal.setTimeInMillis(end);
		}
		return total;
	}

	// ------------------------------------------------------------------ formats

	/**
	 * @param dateStr a day as yyyy-MM-dd, or epoch milliseconds
	 * @return that day at the given time of day (local time)
	 */
	public static Timestamp composeTimestampFromString(String dateStr, int hour, int minute, int second)
	{
		Calendar cal = Calendar.getInstance();
		String s = dateStr.trim();
		// An all-digit text, optionally signed, is read as epoch milliseconds. Only its day is
		// kept, because the time of day is set below. A null dateStr throws NullPointerException.
		if (s.matches("-?\\d+"))
		{
			cal.setTimeInMillis(Long.parseLong(s));
		}
		else
		{
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			// Non-lenient, so a month 13 or a 31st of February is rejected rather than rolled
			// over.
			fmt.setLenient(false);
			try
			{
				cal.setTime(fmt.parse(s));
			}
			catch (ParseException e)
			{
				throw new IllegalArgumentException("Invalid date: " + dateStr, e);
			}
		}
		// The calendar is lenient, so values out of range roll over: hour 24 gives 00:00 of the
		// next day.
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * Reads the date text of a CAD file (ISO dates, yyyy/MM/dd, MM/dd/yyyy or dd-MMM-yyyy, each with
	 * or without time of day).
	 *
	 * @throws ParseException when the text has none of these forms
	 */
	public static long convertCadDateToMills(String cadDate) throws ParseException
	{
		if (cadDate == null)
			throw new ParseException("No date", 0);
		String s = cadDate.trim();
		for (String pattern : CAD_DATE_FORMATS)
		{
			// English locale so MMM matches English month abbreviations whatever the server's
			// locale is.
			SimpleDateFormat fmt = new SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
			fmt.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date d = fmt.parse(s, pos);
			// Requiring the whole text to be consumed keeps a pattern from accepting a prefix and
			// ignoring the rest.
			if (d != null && pos.getIndex() == s.length())
				return d.getTime();
		}
		throw new ParseException("Unparseable CAD date: " + cadDate, 0);
	}

	/**
	 * @return the time as the ISO-8601 UTC text the Fonto editor uses, e.g. 2024-01-31T09:30:00Z
	 */
	public static String convertTimestampToFontoFormat(long timestamp)
	{
		// Seconds are always written; fractional seconds appear only when non-zero.
		return Instant.ofEpochMilli(timestamp).toString();
	}

	/**
	 * @throws ParseException when the text is no ISO-8601 instant
	 */
	public static long convertTimestampFromFontoFormat(String text) throws ParseException
	{
		try
		{
			return Instant.parse(text.trim()).toEpochMilli();
		}
		catch (DateTimeParseException e)
		{
			// The error index keeps the position where parsing failed.
			ParseException pe = new ParseException("Invalid Fonto timestamp: " + text, e.getErrorIndex());
			pe.initCause(e);
			throw pe;
		}
	}

	/**
	 * @return the date in the server's timezone formatted with pattern, followed by the timezone's short name
	 */
	public static String getFormattedDateTimeWithTimeZone(Date date, String pattern)
	{
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// short zone name is the server's default zone.
		SimpleDateFormat fmt = new SimpleDateFormat(pattern + " z");
		return fmt.format(date);
	}

	// ------------------------------------------------------------------ helpers

	private static long parseOffset(String timezoneOffset)
	{
		if (timezoneOffset == null || timezoneOffset.trim().isEmpty())
			return 0;
		return Long.parseLong(timezoneOffset.trim());
	}

	private static TimeZone toTimeZone(long offsetMs)
	{
		// A SimpleTimeZone without daylight-saving rules keeps the same offset all year; 3600000
		// is one hour east of UTC.
		return new SimpleTimeZone((int) offsetMs, "");
	}

	private static boolean isWeekend(Calendar cal)
	{
		int dow = cal.get(Calendar.DAY_OF_WEEK);
		return dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
	}

	private static void setStartOfDay(Calendar cal)
	{
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}
}
