/*
 * Seeds sessions in the current month (day 10, games 165 and 90) and the previous month (day 15,
 * game 300), then drives Activity_calendar. Each day cell's note shows that day's average, and the
 * arrow buttons and month picker move the shown month. Tapping a day opens the history screen with
 * the stored history filter switched to a custom range for that day. A second test checks that the
 * weekday headers survive recreation.
 */
package com.norritec.Activity_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_stat.StatSeed;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.bowling.db.BowlingQueries;
import app.bowling.db.StatisticsQueries;

/** The month grid with each day's average, month and year moves, and a tapped day opening the history. */
@RunWith(RobolectricTestRunner.class)
public class Activity_calendarTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Grid position of a day of the shown month. */
    private int cell(Activity_calendar a, int day) {
        // days can hold cells outside the shown month, hence the isInMonth check, and -1 is
        // returned when the day is absent.
        for (int i = 0; i < a.days.size(); i++) {
            CalendarData d = a.days.get(i);
            if (d.isInMonth(a.monthIndex) && d.getDayOfMonth() == day) return i;
        }
        return -1;
    }

    private String title(Activity_calendar a) {
        return ((TextView) a.findViewById(R.id.tv_month_year)).getText().toString();
    }

    @Test
    public void monthAveragesNavigationPickerAndDayTap() {
        BowlingQueries.initDefaultRows(ctx);
        Calendar now = Calendar.getInstance();
        Calendar prev = (Calendar) now.clone();
        prev.set(Calendar.DAY_OF_MONTH, 1);
        prev.add(Calendar.MONTH, -1);
        SimpleDateFormat ym = new SimpleDateFormat("yyyyMM");
        // Start times are yyyyMM followed by day, hour, minute and second, here day 10 and day 15
        // at 19:00.
        StatSeed.session(ctx, 1, ym.format(now.getTime()) + "10190000", -1, null, StatSeed.G165, StatSeed.G90);
        StatSeed.session(ctx, 1, ym.format(prev.getTime()) + "15190000", -1, null, StatSeed.G300);
        FilterData stored = new FilterData(ctx);
        stored.dateMode = 1;                                     // the history filter was left on "last N days"
        stored.save(ctx);

        Activity_calendar a = Robolectric.buildActivity(Activity_calendar.class, new Intent(ctx, Activity_calendar.class)).setup().get();
        StatSeed.idle();
        // The average of 127.5 appears as 128.
        assertEquals("128", a.days.get(cell(a, 10)).note);      // (165 + 90) / 2
        assertEquals(CalendarData.formatMonthYear(now.getTimeInMillis()), title(a));

        a.findViewById(R.id.btn_prev).performClick();
        assertEquals("300", a.days.get(cell(a, 15)).note);
        assertEquals(CalendarData.formatMonthYear(prev.getTimeInMillis()), title(a));
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("128", a.days.get(cell(a, 10)).note);

        a.findViewById(R.id.btn_change_month).performClick();   // January of last year
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.btn_prev_year).performClick();
        dlg.findViewById(R.id.btn01).performClick();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // btn_prev_year moves the picker back one year, and btn01 selects January.
        assertEquals(Calendar.JANUARY, a.calendar.get(Calendar.MONTH));
        assertEquals(now.get(Calendar.YEAR) - 1, a.calendar.get(Calendar.YEAR));
        Calendar jan31 = Calendar.getInstance();                 // from the 31st to a shorter month
        jan31.set(2024, Calendar.JANUARY, 31);
        a.setCalendar(jan31);
        a.findViewById(R.id.btn_change_month).performClick();
        dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.btn02).performClick();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Picking February while on January 31 lands in February rather than rolling on into
        // March.
        assertEquals(Calendar.FEBRUARY, a.calendar.get(Calendar.MONTH));
        a.findViewById(R.id.btn_today).performClick();
        // Today brings the grid back to the current month.
        assertEquals(now.get(Calendar.MONTH), a.monthIndex);

        GridView gv = a.findViewById(R.id.gv);
        gv.performItemClick(gv, cell(a, 10), 0);
        Intent h = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_History_cursor.class.getName(), h.getComponent().getClassName());
        // The tap marks the history as opened with a filter and stores a custom date range.
        assertTrue(((Myapp) ctx).historyFilter);
        FilterData f = new FilterData(ctx);
        assertEquals(f.dateModeCustom, f.dateMode);
        // That stored range covers exactly the 2 games of day 10.
        assertEquals(2, StatisticsQueries.getStatistics(ctx, f.buildWhereClause(ctx, true, 1)).gameCount);
    }

    @Test
    public void weekdayHeadersStayAfterRotation() {
        BowlingQueries.initDefaultRows(ctx);
        ActivityController<Activity_calendar> c = Robolectric.buildActivity(Activity_calendar.class, new Intent(ctx, Activity_calendar.class)).setup();
        String first = ((TextView) c.get().findViewById(R.id.tv_weekday1)).getText().toString();
        // recreate destroys and rebuilds the activity, as a rotation would.
        c.recreate();
        assertEquals(first, ((TextView) c.get().findViewById(R.id.tv_weekday1)).getText().toString());
    }
}
