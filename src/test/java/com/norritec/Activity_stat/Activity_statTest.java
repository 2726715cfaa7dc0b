/*
 * Drives the statistics screen and the rank, search and pin-leave screens it opens, under
 * Robolectric, against the sessions StatSeed writes before each test. Each test starts the
 * statistics activity and feeds the intent it fires into the next activity. It then checks totals,
 * list rows, exported CSV text and the share chooser. The static helpers consume started intents
 * in order, so each one must follow exactly the click that opened that screen. setUp seeds first
 * and then calls prepare, so background tasks run inline and FileProvider uses this test's files
 * folder.
 */
package com.norritec.Activity_stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_pin_detail.Activity_pin_detail;
import com.norritec.data.PinStatData;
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
import java.util.Arrays;

/** Statistics, rank, search and pin-leave statistics, started the way the statistics screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class Activity_statTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Export and share targets go into the share subfolder of the app's files directory; the
     * trailing slash lets file names be appended directly.
     */
    private final String share = ctx.getFilesDir() + "/share/";

    @Before
    public void setUp() throws Exception {
        // Writes three sessions for user 1 with six games (165 and 90; 300, 90 and 165; 20) before
        // any activity is built, which is where every total below comes from.
        StatSeed.seed(ctx);
        StatSeed.prepare();
    }

    static <T extends Activity> T start(Class<T> c, Intent it) {
        // setup() takes the activity through create, start, resume and visible; the idle
        // afterwards drains results posted back to the main looper so callers can assert at once.
        T a = Robolectric.buildActivity(c, it).setup().get();
        StatSeed.idle();
        return a;
    }

    /** Picks a file in the file manager the screen has just opened (request code and TYPE checked). */
    static void pickFile(Activity a, int type, String path) {
        // getNextStartedActivity removes the intent it returns, so a second pickFile without a new
        // click would see nothing or the wrong screen.
        Intent fm = shadowOf(a).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), fm.getComponent().getClassName());
        assertEquals(type, fm.getIntExtra("TYPE", 0));
        // receiveResult routes the answer to onActivityResult with the request code the activity
        // used, and FILENAME carries the absolute path to write or send.
        shadowOf(a).receiveResult(fm, Activity.RESULT_OK, new Intent().putExtra("FILENAME", path));
    }

    static String readExport(String path) throws Exception {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        assertEquals((byte) 0xFF, b[0]);                          // UTF-16LE byte order mark
        assertEquals((byte) 0xFE, b[1]);
        // Decoding starts after the two mark bytes, so the returned text begins with the first
        // exported character.
        return new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE);
    }

    static String row(android.widget.Adapter ad, int pos, int id, ListView lv) {
        // Passing null as convertView inflates a fresh row, so the text reflects the adapter's
        // current data at that position.
        return ((TextView) ad.getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    /** The share sheet the screen opened: its action, and for several files their count. */
    static String chooserAction(Activity a) {
        Intent ch = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
        Intent send = ch.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only a multi-file send is checked for its stream count; a single send is returned
        // without looking at its extras.
        if (Intent.ACTION_SEND_MULTIPLE.equals(send.getAction())) {
            assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());  // the export, once
        }
        return send.getAction();
    }

    @Test
    public void statisticsOfThreeSessionsWithFilterExportAndShare() throws Exception {
        // The controller is kept so the test can later pause and resume the activity after the
        // filter result arrives.
        ActivityController<Activity_stat> c = Robolectric.buildActivity(Activity_stat.class,
                new Intent(ctx, Activity_stat.class)).setup();
        Activity_stat a = c.get();
        StatSeed.idle();
        assertEquals(6, a.statRecords.gameCount);
        assertEquals(830, a.statRecords.totalScore);
        assertEquals(300, a.statRecords.bestScore);
        assertEquals(20, a.statRecords.worstScore);
        // The best three-game series is the second session: 300 + 90 + 165 = 555.
        assertEquals(555, a.statRecords.highSeries3G);
        // Only the 300 game is above 200.
        assertEquals(1, a.statRecords.up200Count);
        assertEquals(3, a.statRecords.dn150Count);              // 90, 90, 20
        // Position 2 of the statistics list is the best score, shown as text.
        assertEquals("300", a.statAdapter.getItem(2));

        // filter on: the dialog, then the filter screen returns place A only
        shadowOf(a).clickMenuItem(R.id.menu_filter);
        // The filter menu first shows a dialog; checking rad_on and pressing OK opens the filter
        // screen.
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dlg.findViewById(R.id.rg_filter)).check(R.id.rad_on);
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StatSeed.idle();
        Intent fi = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_filter.class.getName(), fi.getComponent().getClassName());
        // The returned FilterData has every switch off except index 2, which is set to place A, so
        // only sessions at place A should count.
        FilterData f = new FilterData(ctx);
        Arrays.fill(f.filterOn, false);
        f.filterOn[2] = true;
        f.locationId = StatSeed.placeA;
        shadowOf(a).receiveResult(fi, Activity.RESULT_OK, new Intent().putExtra("FilterData", f));
        // The totals are read only after a pause and resume cycle that follows the result.
        c.pause().resume();
        assertEquals(3, a.statRecords.gameCount);               // 165, 90 and 20
        // Place A holds 165 + 90 + 20 = 275 over three games.
        assertEquals(275, a.statRecords.totalScore);

        shadowOf(a).clickMenuItem(R.id.menu_export);
        pickFile(a, 1, share + "stat.csv");
        String csv = readExport(share + "stat.csv");
        // With a filter active, the export begins with a filter header line ended by CRLF.
        assertTrue(csv.startsWith(ctx.getString(R.string.FILTER) + "\r\n"));
        assertTrue(csv.contains(ctx.getString(R.string.TOTAL_SCORE)));
        // Exporting opens a multi-file share whose one stream is the CSV (checked in
        // chooserAction).
        assertEquals(Intent.ACTION_SEND_MULTIPLE, chooserAction(a));

        shadowOf(a).clickMenuItem(R.id.menu_share);
        pickFile(a, 2, share + "stat.csv");
        // Share asks the file manager with TYPE 2 and sends one file with ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, chooserAction(a));

        // a file manager closed without a choice returns no Intent
        shadowOf(a).clickMenuItem(R.id.menu_export);
        // A cancelled pick with a null Intent must start nothing further and must not throw.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rankListsTopGamesAndExports() throws Exception {
        Activity_stat st = start(Activity_stat.class, new Intent(ctx, Activity_stat.class));
        // The click handler is called directly with a null view.
        st.OnBtnRank_Click(null);
        Activity_rank a = start(Activity_rank.class, shadowOf(st).getNextStartedActivity());
        int[] expected = {300, 165, 165, 90, 90, 20};
        assertEquals(expected.length, a.games.size());
        // Games are ranked by total, descending, and tied totals (165, 165 and 90, 90) sit next to
        // each other.
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], a.games.get(i).total);
        ListView lv = a.findViewById(R.id.listView1);
        assertEquals("1", row(a.rankAdapter, 0, R.id.tv_rank, lv));
        assertEquals("2024-03-12", row(a.rankAdapter, 0, R.id.tv_date, lv));

        shadowOf(a).clickMenuItem(R.id.menu_export);
        pickFile(a, 1, share + "rank.csv");
        // Each rank row is rank, total and session date separated by tabs, and the first rows are
        // separated by CRLF.
        assertTrue(readExport(share + "rank.csv").contains("\r\n1\t300\t2024-03-12\r\n2\t165\t"));
    }

    @Test
    public void searchByPlaceScoreAndStrikes() {
        Activity_stat st = start(Activity_stat.class, new Intent(ctx, Activity_stat.class));
        st.OnBtnSearch_Click(null);
        Activity_Search a = start(Activity_Search.class, shadowOf(st).getNextStartedActivity());
        TextView result = a.findViewById(R.id.tv_result);
        View find = new View(a);

        a.cb_place.setChecked(true);
        // The spinner position is the index of the place name in user_name.
        a.sp_place.setSelection(a.user_name.indexOf("Alley A"));
        a.OnBtnFind_Click(find);                                 // sessions at A: 165 + 90 + 20 in 3 games
        // Two sessions match, and the average is 275 / 3 = 91.67, shown as 92, so it is rounded
        // rather than truncated.
        assertEquals("2 " + ctx.getString(R.string.RESULTS) + ", " + ctx.getString(R.string.AVG_SCORE) + " = 92",
                result.getText().toString());

        a.cb_place.setChecked(false);
        // Ticking the score box through a click leaves the average-score box unticked.
        a.cb_score.performClick();
        assertTrue(!a.cb_avgscore.isChecked());
        a.findViewById(R.id.btn_score).performClick();
        // The score button starts Activity_select_score for a result; the test runs that activity
        // with the same intent.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity_select_score sel = start(Activity_select_score.class, pick);
        ((Spinner) sel.findViewById(R.id.spinner_op)).setSelection(1);          // <
        ((Spinner) sel.findViewById(R.id.spinner_score)).setSelection(20);      // 100
        // Done sets the result intent and finishes the picker; that intent is then handed back as
        // the answer.
        sel.OnBtnDone_Click(null);
        assertTrue(sel.isFinishing());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        assertEquals("< 100", ((Button) a.findViewById(R.id.btn_score)).getText().toString());
        a.OnBtnFind_Click(find);
        // Games, not sessions, are counted here: 90, 90 and 20 are below 100, and the text has no
        // average part.
        assertEquals("3 " + ctx.getString(R.string.RESULTS), result.getText().toString());   // 90, 90, 20

        a.cb_score.setChecked(false);
        a.cb_strike.performClick();
        a.sp_strike.setSelection(2);                               // x 3
        a.OnBtnFind_Click(find);
        // Only 300 (12 strikes) and the two 165 games (6 each) reach three strikes; the 20 game
        // has one.
        assertEquals("3 " + ctx.getString(R.string.RESULTS), result.getText().toString());   // 300, 165, 165
    }

    @Test
    public void pinLeavesSortFilterByRemainingPinsExportAndOpenDetail() throws Exception {
        Activity_stat st = start(Activity_stat.class, new Intent(ctx, Activity_stat.class));
        st.OnBtnPinStat_Click(null);
        Activity_pinstat a = start(Activity_pinstat.class, shadowOf(st).getNextStartedActivity());
        ListView lv = a.findViewById(R.id.listView1);
        // Leave 1234 occurs three times and leave 4-10 once, so the list has two rows.
        assertEquals(2, a.adapter.getCount());                  // the strike is no leave
        PinStatData first = (PinStatData) a.adapter.getItem(0);
        assertEquals("1234", first.knockedPins);                // by incidence, descending
        // 1234 was spared twice in three frames, so the rate is 2 / 3 = 66.7 %.
        assertEquals(ctx.getString(R.string.SPARE) + " : 2 (66.7 %)", row(a.adapter, 0, R.id.tv_spare, lv));
        assertTrue(row(a.adapter, 0, R.id.tv_occurance, lv).startsWith(ctx.getString(R.string.INCIDENCE) + " : 3 ("));
        assertEquals(ctx.getString(R.string.SPLIT), row(a.adapter, 1, R.id.tv_split, lv));   // 4-10

        // The 4-10 leave (knocked 12356789) was spared every time it occurred, so 100 % puts it
        // above 66.7 %.
        a.findViewById(R.id.btn_sort_type).performClick();      // spare %: 4-10 was always spared
        assertEquals("12356789", ((PinStatData) a.adapter.getItem(0)).knockedPins);
        a.findViewById(R.id.btn_sort_order).performClick();     // ascending
        assertEquals("1234", ((PinStatData) a.adapter.getItem(0)).knockedPins);

        ((RadioGroup) a.findViewById(R.id.rg_remain_pin)).check(R.id.rad_2_pin);
        // The list is checked only after idling, once the radio change has been handled.
        StatSeed.idle();
        // Only the leave with two pins standing remains.
        assertEquals(1, a.adapter.getCount());
        assertEquals("12356789", ((PinStatData) a.adapter.getItem(0)).knockedPins);

        a.OnBtnExport_Click(null);
        pickFile(a, 1, share + "pins.csv");
        // This export is decoded as UTF-16LE without skipping the mark bytes, since the check only
        // looks for a substring.
        assertTrue(new String(Files.readAllBytes(new File(share + "pins.csv").toPath()), StandardCharsets.UTF_16LE)
                .contains("[4-10]\t"));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, chooserAction(a));

        // Clicking row 0 opens the detail screen and passes that row's PinStatData under
        // "pinstat".
        lv.performItemClick(lv, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_pin_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("12356789", ((PinStatData) detail.getParcelableExtra("pinstat")).knockedPins);
    }
}
