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
 * Date rules of the headlines bound to a day, a day range, an hour or an hour range. Days are GMT days, as the
 * forecasts' valid dates.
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
		return day(last).isBefore(day(new Date()));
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

	public static boolean isSameDay(final Date date1, final Date date2) {
		return date1 != null && date2 != null && day(date1).equals(day(date2));
	}

	public static boolean inDayRange(final Date date, final Date start, final Date end) {
		return date != null && start != null && end != null && !day(date).isBefore(day(start))
				&& !day(date).isAfter(day(end));
	}

	public static boolean isMulthiourMultiday(final HeadlineItem item) {
		return item.isMultiHour() && !isSameDay(item.getBindToDateAndTimeStart(), item.getBindToDateAndTimeEnd());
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

	private static LocalDate day(final Date date) {
		return new LocalDate(date.getTime(), DateTimeZone.UTC);
	}
}
