package com.evvenex.apps.procallmobile.utils;

import android.content.Context;
import android.text.format.Time;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.XDate;

import java.util.Date;

public final class DateUtils
{

	/**
	 * 
	 * @return abbreviated weekday, date with abbreviated month, year and time
	 */
	public static String getDateComplete(Context context, Date date)
	{
		String s;

		if (date != null)
		{
			int flags = 0;
			flags |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
			flags |= android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY;
			flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
			flags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR;
			flags |= android.text.format.DateUtils.FORMAT_ABBREV_WEEKDAY;
			flags |= android.text.format.DateUtils.FORMAT_ABBREV_MONTH;

			s = android.text.format.DateUtils.formatDateTime(context, date.getTime(), flags);
		}
		else
		{
			// A null date gives an empty string rather than an exception; formatDate below behaves
			// differently.
			s = "";
		}
		return s;
	}

	/**
	 * 
	 * @return abbreviated weekday, date with abbreviated month and year
	 */
	public static String getDateOnly(Context context, Date date)
	{
		String s;

		if (date != null)
		{
			int flags = 0;
			flags |= android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY;
			flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
			flags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR;
			flags |= android.text.format.DateUtils.FORMAT_ABBREV_WEEKDAY;
			flags |= android.text.format.DateUtils.FORMAT_ABBREV_MONTH;

			s = android.text.format.DateUtils.formatDateTime(context, date.getTime(), flags);
		}
		else
		{
			s = "";
		}
		return s;
	}

	/**
	 * Formats a time range, showing date and time only if both XDates carry that information.
	 */
	public static String formatTimeRange(Context context, XDate startTime, XDate endTime)
	{
		String s;

		if (startTime == null && endTime == null)
		{
			s = context.getString(R.string.IDS_TIME_INFORMATION_NOT_AVAILABLE);
		}
		else
		{

			// With only one bound given, it is used as both start and end, which gives a single
			// point in time.
			if (startTime == null)
			{
				startTime = endTime;
			}

			if (endTime == null)
			{
				endTime = startTime;
			}

			int flags = 0;

			// A part is shown only if both ends carry it. For example, if the start has a time but
			// the end has only a date, no time is shown at all.
			if (startTime.hasDateInformation() && endTime.hasDateInformation())
			{
				flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
				flags |= android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY;
				flags |= android.text.format.DateUtils.FORMAT_ABBREV_WEEKDAY;
			}

			if (startTime.hasTimeInformation() && endTime.hasTimeInformation())
			{
				flags |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
			}

			long startMillis = startTime.getTime();
			long endMillis = endTime.getTime();

			// The identity check skips equals when one bound was copied from the other above.
			// formatDateRange treats the end as exclusive, so an end at hour 0 would read as
			// ending the day before. One extra second keeps the end day: 1 Mar 10:00 to 3 Mar
			// 00:00 would otherwise show as ending on 2 Mar.
			if (startTime != endTime && !startTime.equals(endTime))
			{
				if (endTime.getHours() == 0)
				{
					long oneSec = 1000;
					endMillis += oneSec;
				}
			}

			s = android.text.format.DateUtils.formatDateRange(context, startMillis, endMillis, flags);
		}
		
		return s;
	}

	/**
	 * 
	 * @return E.g. 10:27 PM
	 */
	public static String getTimeOnly(Context context, Date date)
	{
		String s;
		if (date != null)
		{
			int flags = 0;
			flags |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
			s = android.text.format.DateUtils.formatDateTime(context, date.getTime(), flags);
		}
		else
		{
			s = "";
		}
		return s;
	}

	/**
	 * 
	 * @param dateTo it doesn't matter which is first or second calling with (date1, date2) or (date2, date1) will yield the same result.  
	 */
	public static boolean isSameDay(Date dateFrom, Date dateTo)
	{

		boolean isSameDay;

		if (dateFrom == null || dateTo == null)
		{
			isSameDay = false;
		}
		else
		{
			// Compares the two dates as formatted by Utils.format_ddMMyy, so the time of day is
			// ignored. Null on either side gives false.
			isSameDay = Utils.format_ddMMyy(dateFrom).equals(Utils.format_ddMMyy(dateTo));
		}

		return isSameDay;
	}

	/**
	 * 
	 * @param date
	 *            if date is today -> returns a localized "today" string followed by the time, otherwise returns the result 
	 * of {@link #getDateComplete(Context, Date)}
	 */
	public static String formatDate(Context context, Date date)
	{

		// Unlike the other formatters, a null date is rejected here instead of producing an empty
		// string.
		if (date == null)
		{
			throw new IllegalStateException("date must not be null");
		}

		boolean isToToday = android.text.format.DateUtils.isToday(date.getTime());
		String result;
		if (isToToday)
		{
			String today = context.getString(R.string.IDS_TODAY);
			result = today + " " + getTimeOnly(context, date);
		}
		else
		{
			result = getDateComplete(context, date);
		}
		return result;
	}

	/**
	 * 
	 * @return has the same year, month and monthDay as now
	 */
	public static boolean isToday(long when)
	{
		boolean isToday;

		// Time uses the default time zone, so "today" follows the device's local calendar day
		// rather than UTC.
		Time time = new Time();
		time.set(when);

		int thenYear = time.year;
		int thenMonth = time.month;
		int thenMonthDay = time.monthDay;

		time.set(System.currentTimeMillis());

		isToday = (thenYear == time.year) && (thenMonth == time.month) && (thenMonthDay == time.monthDay);

		return isToday;
	}

	/**
	 * 
	 * @return true if when is yesterday
	 */
	public static boolean isYesterday(long when)
	{
		boolean isYesterday;

		final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000L;

		Time time = new Time();
		time.set(when);

		int thenYear = time.year;
		int thenMonth = time.month;
		int thenMonthDay = time.monthDay;

		// Yesterday is taken as the calendar day that falls exactly 24 hours before now, compared
		// by local year, month and day.
		time.set(System.currentTimeMillis() - MILLISECONDS_PER_DAY);

		isYesterday = (thenYear == time.year) && (thenMonth == time.month) && (thenMonthDay == time.monthDay);

		return isYesterday;
	}
}
