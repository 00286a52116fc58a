package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.headlines.HeadlineItem;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date rules of the headlines bound to a day, a day range, an hour or an hour range. Days are compared in the
 * forecast's time zone, the days of its rows; a bound day is over after the GMT day.
 */
public final class DateFormatHeadlineUtil {

	private DateFormatHeadlineUtil() {
	}

	/** Whether the last day the headline is bound to is before today. */
	public static boolean isBoundExpired(final HeadlineItem item) {
		final Date last;
		if (item.isBoundToDate()) {
			last = item.getBindToDate();
		} else if (item.isMultiDate()) {
			last = item.getBindToDateEnd();
		} else if (item.isMultiHour()) {
			last = item.getBindToDateAndTimeEnd();
		} else if (item.isBoundToDateAndTime()) {
			last = item.getBindToDateAndTime();
		} else {
			return false;
		}
		return day(last, Constants.GMT).isBefore(day(new Date(), Constants.GMT));
	}

	/** Whether the hour (or the last hour of the range) the headline is bound to is over. */
	public static boolean isBoundToDayTimeExpired(final HeadlineItem item) {
		final DateTime now = DateTime.now();
		if (item.isMultiHour()) {
			return !new DateTime(item.getBindToDateAndTimeEnd()).isAfter(now);
		} else if (item.isBoundToDateAndTime()) {
			return !new DateTime(item.getBindToDateAndTime()).plusHours(1).isAfter(now);
		}
		return false;
	}

	public static boolean inTimeRange(final DateTime dateTime, final Date start, final Date end) {
		return start != null && end != null && !dateTime.isBefore(start.getTime()) && !dateTime.isAfter(end.getTime());
	}

	public static boolean isSameDay(final Date date1, final Date date2, final TimeZone timeZone) {
		return date1 != null && date2 != null && day(date1, timeZone).equals(day(date2, timeZone));
	}

	public static boolean inDayRange(final Date date, final Date start, final Date end, final TimeZone timeZone) {
		return date != null && start != null && end != null && !day(date, timeZone).isBefore(day(start, timeZone))
				&& !day(date, timeZone).isAfter(day(end, timeZone));
	}

	public static boolean isMulthiourMultiday(final HeadlineItem item, final TimeZone timeZone) {
		return item.isMultiHour()
				&& !isSameDay(item.getBindToDateAndTimeStart(), item.getBindToDateAndTimeEnd(), timeZone);
	}

	/** "3 PM - 7 PM" in the time zone, for a multi-hour headline; null for others. */
	public static String getFormatedMutihourDuration(final HeadlineItem item, final TimeZone timeZone) {
		if (!item.isMultiHour()) {
			return null;
		}
		final SimpleDateFormat format = new SimpleDateFormat("h a", Locale.US);
		format.setTimeZone(timeZone);
		return format.format(item.getBindToDateAndTimeStart()) + " - " + format.format(item.getBindToDateAndTimeEnd());
	}

	private static LocalDate day(final Date date, final TimeZone timeZone) {
		return new LocalDate(date.getTime(), DateTimeZone.forTimeZone(timeZone));
	}
}
