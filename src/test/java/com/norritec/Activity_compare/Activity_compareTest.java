/*
 * Seeds two bowlers' sessions and drives Activity_compare, whose two filters decide what
 * compareData.firstData and secondData hold side by side. A filter is set either by handing a
 * FilterExData straight back as an activity result (setFilter) or by running Activity_filterEx on
 * the intent the screen sends (openFilter, then done). Either way the screen refreshes only after
 * a pause and resume. The tests cover date presets relative to user 1's newest session, a custom
 * range, a place filter, the pin-leave comparison, and tab-separated UTF-16LE CSV export of both
 * views.
 */
package com.norritec.Activity_compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.Activity_filterEx.Activity_filterEx;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.Activity_stat.StatSeed;
import com.norritec.data.PinStatData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;
import com.norritec.fm.fileManager_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The comparison screen as the main menu starts it, with its filters edited in Activity_filterEx. */
@RunWith(RobolectricTestRunner.class)
public class Activity_compareTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<Activity_compare> c;
    private Activity_compare a;

    /** User 1: March 5 and 12 (StatSeed), April 2, April 9 at 14:00 (165) and 19:00 (90, leaves 1-2-3-4 and
     *  1-2); user 2 bowls later (April 20), which must not move user 1's presets. */
    @Before
    public void setUp() {
        StatSeed.seed(ctx);
        StatSeed.session(ctx, 1, "20240409140000", StatSeed.placeB, null, StatSeed.G165);
        StatSeed.session(ctx, 1, "20240409190000", StatSeed.placeB,
                new String[][]{{"1234", "123456789:"}, {"12", "1234"}}, StatSeed.G90);
        StatSeed.session(ctx, 2, "20240420190000", StatSeed.placeA, null, StatSeed.G300);
        ((Myapp) ctx).userId = -1;                                // as right after play: no bowler chosen yet
        c = Robolectric.buildActivity(Activity_compare.class, new Intent(ctx, Activity_compare.class)).setup();
        a = c.get();
        // Even with userId at -1, the first filter shows Bowler1.
        assertTrue(((Button) a.findViewById(R.id.btn_filter1)).getText().toString().startsWith(ctx.getString(R.string.FILTER) + "1: Bowler1"));
    }

    /**
     * Builds a slot-1 filter for user 1 with filterOn[0] set and a date preset chosen by index. As
     * the tests below use them, 0 is the day of the newest session, 1 the ten sessions before it,
     * 5 the month before it, and 6 the quarter before it.
     */
    private static FilterExData preset(Context ctx, int dateIndex) {
        FilterExData f = new FilterExData(ctx, 1);
        f.userId = 1;
        f.filterOn[0] = true;
        f.useDateHistory = true;
        f.dateIndex = dateIndex;
        return f;
    }

    /** Opens filter n through its button and runs Activity_filterEx on the intent sent. */
    private ActivityController<Activity_filterEx> openFilter(int n) {
        a.findViewById(n == 0 ? R.id.btn_filter1 : R.id.btn_filter2).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        // The filter buttons send a 1-based slot in FilterIdx, so button 0 sends 1.
        assertEquals(n + 1, it.getIntExtra("FilterIdx", 0));
        return Robolectric.buildActivity(Activity_filterEx.class, it).setup();
    }

    /** Done in Activity_filterEx: its result goes back to the comparison screen, then it is destroyed. */
    private void done(ActivityController<Activity_filterEx> fc) {
        Activity_filterEx fx = fc.get();
        fx.OnBtn_Save_Click(null);
        assertTrue(fx.isFinishing());
        shadowOf(a).receiveResult(new Intent(a, Activity_filterEx.class), shadowOf(fx).getResultCode(),
                shadowOf(fx).getResultIntent());
        // A pause and resume is what makes the screen load the new filter, as on returning from
        // the editor.
        c.pause().resume();
        // The editor is torn down only after its result has been delivered.
        fc.pause().stop().destroy();
    }

    /** Filter n as returned by Activity_filterEx, then the screen resumes. */
    private void setFilter(int n, FilterExData f) {
        // openFilter starts the editor, whose intent is then answered directly without running it.
        a.openFilter(n);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("FilterData", f));
        c.pause().resume();
    }

    private String cell(int pos, int id) {
        ListView lv = a.findViewById(R.id.lv);
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    private void pickDate(AlertDialog d, int button, int y, int m, int day) {
        d.findViewById(button).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(y, m, day);
        dp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StatSeed.idle();
    }

    @Test
    public void lastMonthAgainstThisMonth() {
        FilterExData april = preset(ctx, 0);
        april.useDateHistory = false;
        // toTimeMillis counts months from 1, so 4 is April, while the DatePicker below counts from
        // 0.
        april.dateStart = app.util.DateUtil.toTimeMillis(2024, 4, 1, 0, 0, 0);
        april.dateEnd = app.util.DateUtil.toTimeMillis(2024, 4, 30, 0, 0, 0);
        setFilter(0, preset(ctx, 5));                             // the month before the newest session's
        setFilter(1, april);

        assertEquals(5, a.compareData.firstData.gameCount);       // March: 165 90 | 300 90 165
        assertEquals(3, a.compareData.secondData.gameCount);      // April: 20 | 165 | 90
        assertEquals(ctx.getString(R.string.TOTAL_SCORE), cell(1, R.id.tv_item));
        // The total score is 810 = 165 + 90 + 300 + 90 + 165 for March and 275 = 20 + 165 + 90 for
        // April.
        assertEquals("810", cell(1, R.id.tv_result1));
        assertEquals("275", cell(1, R.id.tv_result2));
        // Row 2 holds each period's highest game: 300 in March and 165 in April.
        assertEquals("300", cell(2, R.id.tv_result1));
        assertEquals("165", cell(2, R.id.tv_result2));
        assertEquals("20", cell(3, R.id.tv_result2));
        // 555 = 300 + 90 + 165, the three games of the March 12 session.
        assertEquals(555, a.compareData.firstData.highSeries3G);
        assertTrue(((Button) a.findViewById(R.id.btn_filter1)).getText().toString().endsWith("Last month"));

        // "Today" is the whole day of user 1's newest session (both April 9 sessions), not user 2's
        setFilter(0, preset(ctx, 0));
        // 255 = 165 + 90, from the two April 9 sessions.
        assertEquals("255", cell(1, R.id.tv_result1));
        // the 10 sessions before the newest: here the other four of user 1
        setFilter(0, preset(ctx, 1));
        // 995 = 255 + 555 + 20 + 165, from March 5, March 12, April 2 and April 9 at 14:00.
        assertEquals("995", cell(1, R.id.tv_result1));
    }

    @Test
    public void filterEditedInFilterExDateRangePresetAndPlace() {
        ActivityController<Activity_filterEx> fc = openFilter(1);
        Activity_filterEx fx = fc.get();
        Button date = fx.findViewById(R.id.btn_date_ex);
        ((CheckBox) fx.findViewById(R.id.cb_check0)).setChecked(true);
        date.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) d.findViewById(R.id.rg_date)).check(R.id.rad_date_range);
        // DatePicker months start at 0, so 2 is March.
        pickDate(d, R.id.btn_dateStart, 2024, 2, 1);
        pickDate(d, R.id.btn_dateEnd, 2024, 2, 10);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("2024-03-01 ~ 2024-03-10", date.getText().toString());

        date.performClick();                                      // Cancel drops the date picked
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        pickDate(d, R.id.btn_dateStart, 2023, 0, 1);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("2024-03-01 ~ 2024-03-10", date.getText().toString());
        done(fc);
        assertEquals(255, a.compareData.secondData.totalScore);   // March 5
        // The 8 games are 2 + 3 + 1 + 1 + 1 over user 1's five sessions.
        assertEquals(8, a.compareData.firstData.gameCount);       // filter 1: all of user 1

        fc = openFilter(1);                                       // a preset and a place
        fx = fc.get();
        fx.findViewById(R.id.btn_date_ex).performClick();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) d.findViewById(R.id.rg_date)).check(R.id.rad_past_sessions);
        ((Spinner) d.findViewById(R.id.spinner_session)).setSelection(6);   // the quarter before April's
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((CheckBox) fx.findViewById(R.id.cb_check2)).setChecked(true);
        ((Spinner) fx.findViewById(R.id.spinner_place)).setSelection(2);    // Alley B
        done(fc);
        // The quarter preset combined with Alley B leaves only the March 12 session: 300 + 90 +
        // 165.
        assertEquals(555, a.compareData.secondData.totalScore);   // March 12
        assertTrue(((Button) a.findViewById(R.id.btn_filter2)).getText().toString().contains("Alley B"));

        // kept in slot 2
        FilterExData saved = new FilterExData(ctx, 2);
        // The saved slot-2 filter keeps the place flag and preset 6 after the editor is gone.
        assertTrue(saved.filterOn[2] && saved.useDateHistory && saved.dateIndex == 6);
    }

    @Test
    public void pinLeavesOfBothPeriodsAndExport() throws Exception {
        setFilter(0, preset(ctx, 5));                             // March
        setFilter(1, preset(ctx, 0));                             // April 9

        ((RadioGroup) a.findViewById(R.id.rg_compare)).check(R.id.rad_pin);
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());              // 1-2-3-4, 1-2-3-5-6-7-8-9 | 1-2
        PinStatData p = (PinStatData) lv.getAdapter().getItem(0);
        assertEquals("1234", p.knockedPins);
        // In March the 1-2-3-4 leave came up 3 times, with 2 spares and counts of 1 open and 1
        // miss.
        assertEquals(3, p.hitCount);
        assertEquals(2, p.spareCount);
        assertEquals(1, p.openCount);
        assertEquals(1, p.missCount);
        // 2 of 3 shows as 66.7 % in the list, and the second period's 1 of 1 shows as 100.0 %.
        assertEquals("2 (66.7 %)", cell(0, R.id.tv_spare));
        assertEquals("1 (100.0 %)", cell(0, R.id.tv_spare2));
        assertEquals("---", cell(2, R.id.tv_occurance));          // 1-2 only on April 9
        // The second period's column for row 2 shows no spare of that leave.
        assertEquals("0 (0.0 %)", cell(2, R.id.tv_spare2));

        String share = ctx.getFilesDir() + "/share/";
        shadowOf(a).clickMenuItem(R.id.menu_export);
        Intent fm = shadowOf(a).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), fm.getComponent().getClassName());
        // The export picks its file through fileManager_activity started with TYPE 1, the path
        // comes back in FILENAME, and the file is written on that result.
        assertEquals(1, fm.getIntExtra("TYPE", 0));
        shadowOf(a).receiveResult(fm, Activity.RESULT_OK, new Intent().putExtra("FILENAME", share + "pins.csv"));
        String csv = read(share + "pins.csv");
        assertTrue(csv, csv.contains("\r\n[5-6-7-8-9-10]\t3 ("));
        // In the file, the same 2 of 3 is written as 66.6 %.
        assertTrue(csv, csv.contains("\t2 (66.6 %)\t1 (50.0 %)\t1 (100.0 %)\r\n"));

        ((RadioGroup) a.findViewById(R.id.rg_compare)).check(R.id.rad_stat);
        shadowOf(a).clickMenuItem(R.id.menu_export);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("FILENAME", share + "stat.csv"));
        csv = read(share + "stat.csv");
        // Statistic rows are the item, the first value and the second value, separated by tabs and
        // each ended by CRLF.
        assertTrue(csv, csv.contains(ctx.getString(R.string.TOTAL_SCORE) + "\t810\t255\r\n"));
        assertTrue(csv, csv.contains(ctx.getString(R.string.DATE) + "\tLast month\tToday\r\n"));
    }

    private static String read(String path) throws Exception {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        assertEquals((byte) 0xFF, b[0]);                          // UTF-16LE byte order mark
        // The two byte order mark bytes are skipped before decoding.
        return new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE);
    }
}
