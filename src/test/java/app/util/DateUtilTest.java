/*
 * Checks that DateUtil fills two caller-given calendars with the whole previous month, quarter or
 * year before a reference date, formatted as yyyyMMddHHmmss. It also checks that parseTimestamp
 * returns 0 for text it cannot read.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The previous month/quarter/year ranges that the filters use, and an unreadable stored time stamp. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    private static String fmt(Calendar c) {
        return DateUtil.formatTimestamp(c.getTimeInMillis());
    }

    @Test
    public void previousPeriodRanges() {
        // The same two calendars are reused, and each set call overwrites both.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        DateUtil.setMonthRange(new GregorianCalendar(2024, Calendar.MARCH, 15), start, end);
        assertEquals("20240201000000", fmt(start));
        assertEquals("20240229235959", fmt(end));          // leap year

        DateUtil.setQuarterRange(new GregorianCalendar(2024, Calendar.JANUARY, 20), start, end);
        // January 20 lies in the first quarter, so the quarter before it is October to December
        // 2023.
        assertEquals("20231001000000", fmt(start));        // rolls back into the previous year
        assertEquals("20231231235959", fmt(end));

        DateUtil.setYearRange(new GregorianCalendar(2024, Calendar.JUNE, 1), start, end);
        assertEquals("20230101000000", fmt(start));
        assertEquals("20231231235959", fmt(end));
    }

    @Test
    public void unreadableTimestampGivesZero() {
        assertEquals(0, DateUtil.parseTimestamp("not a date"));
    }
}
