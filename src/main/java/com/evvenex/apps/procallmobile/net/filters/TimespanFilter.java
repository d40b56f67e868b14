/*
 * Restricts results to a date range by emitting optional "datefrom" and "dateto" parameters. Each
 * date is formatted with BaseRequest.SERVER_DATE_FORMAT. Either bound may be null, and with both
 * null the filter is not sent. oneMonth builds an open-ended range that starts one month back.
 */
package com.evvenex.apps.procallmobile.net.filters;

import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.Filter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A timespan filter is applied in order to define a specific timespan
 * of interest. 
 *
 */
public class TimespanFilter extends Filter {
    
    public static final Date NOT_DEFINED = null;

	/**
	 * Null marks an open end of the range.
	 */
	private final Date from,to;
	
	/**
	 * Default constructor which does not restrict the timespan.
	 */
	public TimespanFilter(){
		this(NOT_DEFINED, NOT_DEFINED);
	}
	
	public TimespanFilter(Date from, Date to) {
		super(Filter.TIMESPAN_FILTER);
		this.from = from;
		this.to = to;
	}

	@Override
	protected boolean shouldApplyFilter() {
		return from != NOT_DEFINED || to != NOT_DEFINED;
	}
	
	@Override
	public String format() {
		StringBuilder b = new StringBuilder();
		// Both bounds give "datefrom=X&dateto=Y". A single bound gives only its own pair, with no
		// "&".
		if(from != NOT_DEFINED){
			String dateStr = formatDate(from);
			b.append("datefrom").append("=").append(dateStr);
			if(to != NOT_DEFINED){
				b.append("&");
			}
		}
		if(to != NOT_DEFINED){
			String dateStr = formatDate(to);
			b.append("dateto" + "=").append(dateStr);
		}

		return b.toString();
	}

    private synchronized String formatDate(final Date date) {
        // Null maps to "", although format calls this only for defined bounds.
        return date != null ? BaseRequest.SERVER_DATE_FORMAT.format(date) : "";
    }
    
    /**
     * Creates a filter which selects the data starting one month ago,
     * at 00:00:01.000 UTC of that day, without an end date.
     * 
     * @return the filter
     */
    public static TimespanFilter oneMonth(){
        // Working in UTC keeps the start of the day independent of the device time zone. The time
        // fields are set before the month is subtracted, so at 15 March 10:30 UTC the result is 15
        // February 00:00:01 UTC.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.add(Calendar.MONTH, -1);
        Date from = cal.getTime();
        return new TimespanFilter(from,null);
    }

}
