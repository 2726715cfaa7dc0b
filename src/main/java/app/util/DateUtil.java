/*
 * Converts between calendar fields, epoch milliseconds and yyyyMMddHHmmss strings in the default
 * time zone. It also fills caller-supplied start and end Calendars with the previous full month,
 * quarter or year, from day 1 at 00:00:00 to the last day at 23:59:59.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
    /**
     * The fields are interpreted in the default time zone, and the calendar is lenient, so month
     * 13 rolls into month 1 of the next year.
     */
    public static long toTimeMillis(int year, int month, int day, int h, int m, int s) {
        // set up the date, month is 0 - 11 so month-1
        GregorianCalendar cal = new GregorianCalendar(year, month - 1, day, h, m, s);

        long timeMilli = cal.getTimeInMillis();

        return timeMilli;

    }


    /**
     * Fills the quarter before cal's. A calendar in month 4 (May) rounds down to 3, so start
     * becomes month 0 day 1 and end becomes month 2 day 31.
     */
    public static void setQuarterRange(Calendar cal, Calendar cal_start, Calendar cal_end)
    {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);                // 0-11
        int date = cal.get(Calendar.DATE);

        month = month - month % 3;        // it is 0, 3, 6, 9
        cal_start.set(year, month, 1, 0, 0, 0);    // that month, first day, 00:00:00

        // add() carries into the year, so a January calendar yields October 1 to December 31 of
        // the previous year.
        cal_start.add(Calendar.MONTH, -3);
        year = cal_start.get(Calendar.YEAR);
        month = cal_start.get(Calendar.MONTH);
        date = cal_start.get(Calendar.DATE);

        cal_end.set(year, month, 1, 23, 59, 59);
        // Adding a period to the 1st and then stepping back one day lands on the last day,
        // whatever the month length.
        cal_end.add(Calendar.MONTH, 3);
        cal_end.add(Calendar.DATE, -1);

    }

    /**
     * Fills the previous calendar year: start is January 1 and end is December 31 of year minus
     * one.
     */
    public static void setYearRange(Calendar cal, Calendar cal_start, Calendar cal_end)
    {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);                // 0-11
        int date = cal.get(Calendar.DATE);

        month = 0;
        cal_start.set(year, month, 1, 0, 0, 0);

        cal_start.add(Calendar.YEAR, -1);
        year = cal_start.get(Calendar.YEAR);
        month = cal_start.get(Calendar.MONTH);
        date = cal_start.get(Calendar.DATE);

        cal_end.set(year, month, 1, 23, 59, 59);
        cal_end.add(Calendar.YEAR, 1);
        cal_end.add(Calendar.DATE, -1);

    }

    /**
     * Fills the previous month; for a March calendar the add steps resolve the end to February 28
     * or 29.
     */
    public static void setMonthRange(Calendar cal, Calendar cal_start, Calendar cal_end)
    {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);                // 0-11
        int date = cal.get(Calendar.DATE);

        cal_start.set(year, month, 1, 0, 0, 0);

        cal_start.add(Calendar.MONTH, -1);
        year = cal_start.get(Calendar.YEAR);
        month = cal_start.get(Calendar.MONTH);
        date = cal_start.get(Calendar.DATE);

        cal_end.set(year, month, 1, 23, 59, 59);
        cal_end.add(Calendar.MONTH, 1);
        cal_end.add(Calendar.DATE, -1);
    }

    public static int getMonth(long timestamp)
    {
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(timestamp);
        return cal.get(Calendar.MONTH);
    }

    /*
    Convert 20170801124212 to timestamp, return a long format(for ms)
     */
    public static long parseTimestamp(String timestamp)
    {
        // Built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpleDateFormat;
        //specify date format, to be used for parsing
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        Date dateFromRaw = null;
        long timeToMillis = 0;
        try {
            dateFromRaw = simpleDateFormat.parse(timestamp);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }
        // An unparsable string returns 0, the same value as the epoch instant itself.
        if (dateFromRaw == null) {
            return 0;
        }
        timeToMillis = dateFromRaw.getTime();
        return timeToMillis;
    }

    /*
    format time to 20170801124212
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");

        // format(Object) accepts the boxed long as a millisecond instant and renders it in the
        // default time zone.
        String format = s.format(timestamp);
        return format;
    }
}
