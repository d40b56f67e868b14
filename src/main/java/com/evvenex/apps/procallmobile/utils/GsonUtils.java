/*
 * Converts java.util.Date values to and from JSON strings for one shared, static Gson instance
 * that pretty-prints and leaves HTML characters unescaped. Serialization picks one of three UTC
 * patterns. An XDate flagged as date-only or time-only is written as its local calendar day or its
 * local wall-clock time, and everything else is written as a full dd-MM-yyyy-HH:mm:ss timestamp.
 * Deserialization tries the full, date-only and time-only patterns in that order and returns an
 * XDate whose two flags record which one matched, so a value that is read and then written again
 * keeps its format.
 */
package com.evvenex.apps.procallmobile.utils;

import com.evvenex.apps.procallmobile.io.model.XDate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class GsonUtils
{
    /**
     * Built once in the static initializer below, and shared by every caller.
     */
    public static final Gson gson;

    static
    {
        gson = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .create();
    }

    /**
     * Only one instance is registered, so its three formatters are shared, and both public methods
     * are synchronized on it so that only one thread uses the formatters at a time.
     */
    private static class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date>
    {
        private final SimpleDateFormat SERVER_DATE_TIME_FORMAT;
        private final SimpleDateFormat SERVER_DATE_ONLY_FORMAT;
        private final SimpleDateFormat SERVER_TIME_ONLY_FORMAT;

        public DateTypeAdapter()
        {
            // All three formatters are pinned to UTC, so server strings never carry the device's
            // offset; the code below shifts date-only and time-only values between UTC and local
            // time by hand.
            final TimeZone UTC = TimeZone.getTimeZone("UTC");
            SERVER_DATE_TIME_FORMAT = new SimpleDateFormat("dd-MM-yyyy-HH:mm:ss", Locale.US);
            SERVER_DATE_TIME_FORMAT.setTimeZone(UTC);
            SERVER_DATE_ONLY_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            SERVER_DATE_ONLY_FORMAT.setTimeZone(UTC);
            SERVER_TIME_ONLY_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.US);
            SERVER_TIME_ONLY_FORMAT.setTimeZone(UTC);
        }

        @Override
        public synchronized JsonElement serialize(final Date date, final Type type, final JsonSerializationContext jsonSerializationContext)
        {
            String formattedDate = null;
            // Only an XDate with exactly one of its two flags set takes a short format; a plain
            // Date, or an XDate with both flags or neither, falls through to the full timestamp.
            if (date instanceof XDate)
            {
                final XDate xDate = (XDate) date;
                if (xDate.hasDateInformation() && !xDate.hasTimeInformation())
                {
                    // Format as date string
                    final Calendar myCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                    final Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
                    // The day is read in the device zone and rebuilt as UTC midnight on a cleared
                    // calendar, so the string shows the local day: at UTC+2, local midnight is
                    // 22:00 UTC of the previous day, yet the local day is written.
                    myCalendar.setTime(date);
                    final int year = myCalendar.get(Calendar.YEAR);
                    final int month = myCalendar.get(Calendar.MONTH);
                    final int day = myCalendar.get(Calendar.DAY_OF_MONTH);
                    utcCalendar.clear();
                    utcCalendar.set(Calendar.YEAR, year);
                    utcCalendar.set(Calendar.MONTH, month);
                    utcCalendar.set(Calendar.DAY_OF_MONTH, day);
                    formattedDate = SERVER_DATE_ONLY_FORMAT.format(utcCalendar.getTime());
                }
                if (!xDate.hasDateInformation() && xDate.hasTimeInformation())
                {
                    // Format as time string
                    final Calendar myCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                    final Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
                    // The local hour, minute and second are copied onto a cleared UTC calendar
                    // (epoch day) and formatted in UTC, so a local 09:30:00 at UTC+2 (07:30 UTC)
                    // is written as 09:30:00.
                    myCalendar.setTime(date);
                    final int hours = myCalendar.get(Calendar.HOUR_OF_DAY);
                    final int mins = myCalendar.get(Calendar.MINUTE);
                    final int secs = myCalendar.get(Calendar.SECOND);
                    utcCalendar.clear();
                    utcCalendar.set(Calendar.HOUR_OF_DAY, hours);
                    utcCalendar.set(Calendar.MINUTE, mins);
                    utcCalendar.set(Calendar.SECOND, secs);
                    formattedDate = SERVER_TIME_ONLY_FORMAT.format(utcCalendar.getTime());
                }
            }
            // Null here means no short format applied; the full timestamp is in UTC, so a local
            // 09:30 at UTC+2 comes out with hour 07.
            if (formattedDate == null)
            {
                formattedDate = SERVER_DATE_TIME_FORMAT.format(date);
            }
            return new JsonPrimitive(formattedDate);
        }

        @Override
        public synchronized Date deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext)
        {
            try
            {
                // An empty string becomes null rather than an error; a string that no pattern
                // accepts surfaces as a JsonParseException wrapping the ParseException.
                final String stringRepr = jsonElement.getAsString();
                return parseDateString(stringRepr);
            }
            catch (final ParseException parseException)
            {
                throw new JsonParseException(parseException);
            }
        }

        /**
         * Returns an XDate for any non-empty string it accepts and null for null or empty input;
         * otherwise it throws ParseException.
         */
        private XDate parseDateString(final String dateString) throws ParseException
        {
            XDate parsedDate = null;
            if (dateString == null || dateString.length() == 0)
            {
                //
                // Empty String
                //
                parsedDate = null;
            }
            else
            {
                //
                // Try full date parsing first
                //
                try
                {
                    // The full pattern is tried first because SimpleDateFormat.parse(String)
                    // ignores text after the pattern is satisfied, so the date-only pattern would
                    // also accept a full timestamp and drop its time.
                    final Date date = SERVER_DATE_TIME_FORMAT.parse(dateString);
                    parsedDate = new XDate(date);
                    parsedDate.setHasDateInformation(true);
                    parsedDate.setHasTimeInformation(true);
                }
                catch (final ParseException dateParseException)
                {
                    //
                    // No proper full date object, check if date-only
                    //
                    try
                    {
                        final Calendar myCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                        final Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());

                        // The string parses to midnight UTC; its year, month and day are read in
                        // UTC and rebuilt as local midnight, mirroring serialize, so the XDate
                        // shows the same calendar day locally.
                        final Date date = SERVER_DATE_ONLY_FORMAT.parse(dateString);

                        utcCalendar.setTime(date);
                        final int year = utcCalendar.get(Calendar.YEAR);
                        final int month = utcCalendar.get(Calendar.MONTH);
                        final int day = utcCalendar.get(Calendar.DAY_OF_MONTH);

                        myCalendar.setTimeZone(TimeZone.getDefault());
                        myCalendar.clear();
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, month);
                        myCalendar.set(Calendar.DAY_OF_MONTH, day);

                        parsedDate = new XDate(myCalendar.getTimeInMillis());
                        parsedDate.setHasDateInformation(true);
                        parsedDate.setHasTimeInformation(false);
                    }
                    catch (final ParseException dateOnlyException)
                    {
                        //
                        // No proper date, check if time-only
                        //
                        try
                        {
                            final Calendar myCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                            final Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());

                            // The string parses to that time on the epoch day in UTC; the fields
                            // are moved to a cleared local calendar, so the result is that
                            // wall-clock time locally, and serializing it gives back the same
                            // string.
                            final Date date = SERVER_TIME_ONLY_FORMAT.parse(dateString);

                            utcCalendar.setTime(date);
                            final int hour = utcCalendar.get(Calendar.HOUR_OF_DAY);
                            final int min = utcCalendar.get(Calendar.MINUTE);
                            final int sec = utcCalendar.get(Calendar.SECOND);

                            myCalendar.setTimeZone(TimeZone.getDefault());
                            myCalendar.clear();
                            myCalendar.set(Calendar.HOUR_OF_DAY, hour);
                            myCalendar.set(Calendar.MINUTE, min);
                            myCalendar.set(Calendar.SECOND, sec);

                            parsedDate = new XDate(myCalendar.getTimeInMillis());
                            parsedDate.setHasDateInformation(false);
                            parsedDate.setHasTimeInformation(true);
                        }
                        catch (final ParseException timeOnlyException)
                        {
                            //
                            // Could not parse
                            //
                            final String format = "Could not parse %s as date!";
                            final String message = String.format(format, dateString);
                            throw new ParseException(message, 0);
                        }
                    }
                }
            }
            return parsedDate;
        }
    }
}
