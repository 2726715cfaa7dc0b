/*
 * Robolectric tests of the history list, built on pin-by-pin sessions that setUp writes through
 * the summary, game and pin tables. The tests read rows through the lad_cursor adapter and tick
 * their check boxes through getView. They drive deletion, transfer to another bowler, export,
 * sharing and backup, and also the filter and chart activities. Started activities are answered
 * with receiveResult, and dialogs through ShadowDialog. After a test adds a user or a session, it
 * recreates or pauses and resumes the activity so the list reloads from the database.
 */
package com.norritec.Activity_history_cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import android.os.Looper;

import app.bowling.db.BowlingQueries;
import app.bowling.db.DbQueries;
import app.bowling.db.GameTable;
import app.bowling.db.PinTable;
import app.bowling.db.PlaceStore;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;

import com.norritec.Activity_chart.Activity_chart;
import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_input_score_only.Activity_score_only;
import com.norritec.Activity_stat.StatSeed;
import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.data.ScoreResult;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;
import com.norritec.fm.fileManager_activity;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** The history list as the main menu opens it, on three sessions of bowler 1 (Mar 5 and Apr 2 at A, Mar 12 at B). */
@RunWith(RobolectricTestRunner.class)
public class Activity_History_cursorTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The share folder where the export and backup tests look for their output files.
     */
    final String share = ctx.getFilesDir() + "/share/";
    ActivityController<Activity_History_cursor> ctl;
    Activity_History_cursor a;
    SettingData mar12;

    @Before
    public void setUp() throws Exception {
        StatSeed.prepare();                                                 // tasks run at once, FileProvider forgets old folders
        BowlingQueries.initDefaultRows(ctx);
        PlaceStore.insertPlace(ctx, "Alley A");
        PlaceStore.insertPlace(ctx, "Alley B");
        int placeA = PlaceStore.getPlaceId(ctx, "Alley A");
        // Mar 5 scores 165 and 90, for 255. Its first game also gets pin rows for frame 1.
        session("20240305190000", placeA, true, "X7/810XX6215/000XXX5", "720720720720720720720720720720");
        // The Mar 12 session is kept because the chart test compares the strike-percentage peak
        // with its own getStrikePercent.
        mar12 = session("20240312190000", PlaceStore.getPlaceId(ctx, "Alley B"), false, "XXXXXXXXXXXX",
                "720720720720720720720720720720", "X7/810XX6215/000XXX5");
        session("20240402190000", placeA, false, "343X000000000000000000000000");
        // Building the activity only after seeding means the first cursor query already sees all
        // three sessions.
        ctl = Robolectric.buildActivity(Activity_History_cursor.class, new Intent(ctx, Activity_History_cursor.class)).setup();
        a = ctl.get();
        idle();
    }

    /** A pin-by-pin session of bowler 1 saved through the stores; with pins, game 1 frame 1 is 1234 then 5-10. */
    SettingData session(String when, int place, boolean pins, String... codes) {
        // The totals come from the games: Mar 12 adds 300 + 90 + 165 = 555 with a max of 300, and
        // Apr 2 is one game of 20.
        int total = 0, max = 0, strikes = 0;
        GameData[] games = new GameData[codes.length];
        for (int i = 0; i < codes.length; i++) {
            ScoreResult sr = new ScoreResult();
            // normalizeScore converts the frame code, and computeScore then fills the ScoreResult
            // with score, roll count and strike count.
            ScoreData.computeScore(ScoreData.normalizeScore(codes[i]), sr);
            games[i] = new GameData(-1, 0, codes[i], sr.score, sr.rollCount, sr.strikeCount);
            total += sr.score;
            max = Math.max(max, sr.score);
            strikes += sr.strikeCount;
        }
        SettingData s = new SettingData("", 0, codes.length, total, 0, strikes, "", max, 0, 0, 0);
        s.setTimeFromString(when);
        s.userId = 1;
        s.inputMethod = 2;
        s.location.id = place;
        // The summary is saved before its games, which all take s.settingId from it.
        SummaryDao.saveSummary(ctx, s);
        for (GameData g : games) {
            g.setTimestamp(when);
            g.rowId = 1;
            // buildFrames creates pinFrames, which the next lines edit and insertPins writes.
            g.buildFrames(false, true, 1);
            if (pins) {
                g.pinFrames.get(0).roll1 = "1234";
                g.pinFrames.get(0).roll2 = "123456789:";
                // Clearing the flag limits the pin data to the first game of the session.
                pins = false;
            }
            GameTable.insertGame(ctx, s.settingId, g);
            // The frame ids are set after the game is inserted, so the pin rows carry the game and
            // summary ids.
            g.setFrameIds(s.settingId, g.summaryId, 1);
            PinTable.insertPins(ctx, g.pinFrames);
        }
        return s;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int pos, int id) {
        ListView lv = a.findViewById(R.id.listView1);
        // A null convertView makes the adapter inflate a fresh row, so any position can be read
        // whether or not it is on screen.
        return ((TextView) a.lad_cursor.getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    String footer(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String alert() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    void check(int pos) {
        ListView lv = a.findViewById(R.id.listView1);
        // Clicking a freshly inflated row's check box changes the selection state that
        // countCheckRows reads.
        a.lad_cursor.getView(pos, null, lv).findViewById(R.id.cb_selected).performClick();
    }

    @Test
    public void listShowsSessionsWithFooterAndSpinnerSwitchesBowler() {
        assertEquals(3, a.lad_cursor.getCount());
        assertTrue(text(0, R.id.tv_date).startsWith("2024-04-02"));          // newest first
        assertEquals("Alley A", text(0, R.id.tv_location));
        assertTrue(text(1, R.id.tv_total).contains("555"));                  // 300 + 90 + 165
        assertTrue(text(1, R.id.tv_max).contains("300"));
        assertEquals(ctx.getString(R.string.no_of_records) + " : 3", footer(R.id.tv_summary));
        // 830 = 255 (Mar 5) + 555 (Mar 12) + 20 (Apr 2).
        assertTrue(footer(R.id.tv_total).endsWith("830"));
        assertTrue(footer(R.id.tv_max).endsWith("300"));

        UserTeamData u = new UserTeamData();
        u.userName = "Second";
        UserTable.insertUser(ctx, u);
        // The new bowler only appears in the spinner after the activity is recreated.
        ctl.recreate();
        a = ctl.get();
        Spinner spinner = a.findViewById(R.id.spinner_user);
        spinner.setSelection(1);
        idle();
        assertEquals("Second", ((UserTeamData) spinner.getSelectedItem()).userName);
        // Choosing the second bowler empties the list and also makes that bowler the app's current
        // user.
        assertEquals(0, a.lad_cursor.getCount());
        assertEquals(a.users.get(1).userId, a.myapp.userId);
    }

    @Test
    public void selectAllNoneOneAndDeleteWithGamesAndPins() {
        // Deleting with nothing ticked only shows an alert.
        a.OnBtnDelete_Click(null);
        assertEquals(ctx.getString(R.string.NO_ITEM_SELECTED), alert());

        a.findViewById(R.id.ibtn_selectAll_none).performClick();            // all
        assertEquals(3, a.countCheckRows());
        a.findViewById(R.id.ibtn_selectAll_none).performClick();            // none
        assertEquals(0, a.countCheckRows());
        check(1);                                                            // Mar 12 (300, 90, 165)
        check(2);                                                            // Mar 5 (165, 90, pins)
        a.OnBtnDelete_Click(null);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.DELETE_HISTORY_COMPLETE), alert());
        // Only Apr 2 remains, with 1 summary and 1 game. Its pin rows all have an empty slot1,
        // because the only pin data was on Mar 5.
        assertEquals(1, a.lad_cursor.getCount());
        assertEquals(1, DbQueries.countRows(ctx, "bowling.db", "summary", "id>0"));
        assertEquals(1, DbQueries.countRows(ctx, "bowling.db", "game", "id>0"));
        assertEquals(0, DbQueries.countRows(ctx, "bowling.db", "pin", "slot1<>''"));
    }

    @Test
    public void transferGoesStraightToTheBowlerChoiceWhenUnlicensed() {
        UserTeamData u = new UserTeamData();
        u.userName = "Second";
        UserTable.insertUser(ctx, u);
        ctl.recreate();
        a = ctl.get();
        idle();
        check(0);
        // Row 0 is Apr 2. After the move bowler 1 keeps 2 sessions, and the second bowler gets 1
        // summary and 1 game.
        a.OnBtnTransfer_Click(null);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();     // no transfer/merge choice
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();          // same bowler twice
        assertEquals(ctx.getString(R.string.SAME_ARCHER_ERR), ShadowToast.getTextOfLatestToast());
        ((Spinner) dlg.findViewById(R.id.spinner_user2)).setSelection(1);
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(2, a.lad_cursor.getCount());
        long second = a.users.get(1).userId;
        assertEquals(1, DbQueries.countRows(ctx, "bowling.db", "summary", "user_id=" + second));
        assertEquals(1, DbQueries.countRows(ctx, "bowling.db", "game", "user_id=" + second));
    }

    /**
     * Opens the export dialog, picks the format radio button and confirms. Returns the started
     * file manager intent, or null when nothing was started.
     */
    Intent exportAs(int radio) {
        a.OnBtnExport_Click(null);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dlg.findViewById(R.id.rg_export)).check(radio);
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void exportCsvThroughTheFileManagerAndRefuseXlsUnlicensed() throws Exception {
        SettingData totals = new SettingData();
        totals.inputMethod = 0;
        Intent in = new Intent(ctx, Activity_score_only.class).putExtra("setting", totals).putExtra("user_id", 1L);
        // The totals-only session has no date, so it sorts after the three dated sessions, at
        // position 3.
        Robolectric.buildActivity(Activity_score_only.class, in).setup().get().addScore(120);   // a totals-only session, undated: last
        ctl.pause().resume();
        idle();
        check(2);                                                            // Mar 5
        check(3);
        // Asking for XLS starts nothing and shows the limitation alert; CSV then opens the file
        // manager in TYPE 1 with a csv filter.
        Intent fm = exportAs(R.id.rad_xls);
        assertNull(fm);
        assertEquals(ctx.getString(R.string.EXPORT_XLS_LIMITATION), alert());

        fm = exportAs(R.id.rad_csv);
        assertEquals(fileManager_activity.class.getName(), fm.getComponent().getClassName());
        assertEquals(1, fm.getIntExtra("TYPE", 0));
        assertEquals("csv", fm.getStringExtra("FILTER"));
        // The file manager's answer names the output file, and the export writes it there.
        shadowOf(a).receiveResult(fm, Activity.RESULT_OK, new Intent().putExtra("FILENAME", share + "hist.csv"));
        idle();
        byte[] b = Files.readAllBytes(new File(share + "hist.csv").toPath());
        // The file begins with the UTF-16LE byte-order mark FF FE. The rest is decoded after
        // skipping those 2 bytes, and it holds tab-separated lines ending in CRLF.
        assertEquals((byte) 0xFF, b[0]);
        assertEquals((byte) 0xFE, b[1]);
        String csv = new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE);
        assertTrue(csv.contains(ctx.getString(R.string.PLACE) + "\tAlley A\r\n"));
        // 255 is the Mar 5 total, 165 + 90.
        assertTrue(csv.contains(ctx.getString(R.string.TOTAL_SCORE) + "\t255\r\n"));
        assertTrue(csv.contains("\t[1-2-3-4]\t[1-2-3-4-5-6-7-8-9-10]\t"));   // pins down after balls 1, 2 of frame 1
        assertFalse(csv.contains(ctx.getString(R.string.target)));          // no aiming board was recorded
        // The totals-only game's line has 120 in its score column, followed by an empty quoted
        // field.
        assertTrue(csv.matches("(?s).*\r\n" + ctx.getString(R.string.GAME) + " 1\t[^\r\n]*\t120\t\"\"\t.*"));   // the totals-only game
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());   // the file, once
        assertEquals(ctx.getString(R.string.EXPORT_COMPLETED), alert());
    }

    @Test
    public void shareAFileAndBackUpTheDatabase() {
        a.OnBtnShare_Click(null);
        Intent fm = shadowOf(a).getNextStartedActivity();
        assertEquals(2, fm.getIntExtra("TYPE", 0));
        // A cancelled file manager starts no share.
        shadowOf(a).receiveResult(fm, Activity.RESULT_CANCELED, null);       // closed without a choice
        assertNull(shadowOf(a).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(a).clickMenuItem(R.id.menu_backup);
        // The backup writes a copy of bowling.db into the share folder.
        File copy = new File(share + "bowling.db");
        assertTrue(copy.length() > 0);
        shadowOf(a).clickMenuItem(R.id.menu_share);
        fm = shadowOf(a).getNextStartedActivity();
        // Choosing a file in the file manager (TYPE 2) opens a chooser to share it.
        shadowOf(a).receiveResult(fm, Activity.RESULT_OK, new Intent().putExtra("FILENAME", copy.getPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(a).clickMenuItem(R.id.menu_filemanager);                  // the store's search for a file manager
        assertEquals("market://search?q=File%20manager", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /**
     * Opens the date picker from the given button, sets the date and confirms. Months are
     * zero-based, so 2 is March.
     */
    static void pickDate(Dialog dlg, int button, int y, int m, int d) {
        dlg.findViewById(button).performClick();
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(y, m, d);
        p.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void filterOnDateScoreAndPlaceThenOff() {
        shadowOf(a).clickMenuItem(R.id.menu_filter);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_filter)).check(R.id.rad_on);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent fi = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_filter.class.getName(), fi.getComponent().getClassName());

        ActivityController<Activity_filter> fc = Robolectric.buildActivity(Activity_filter.class, fi).setup();
        Activity_filter f = fc.get();
        // Ticks the three check boxes of the filter form before its date, score and place fields
        // are set.
        for (int id : new int[]{R.id.cb_check0, R.id.cb_check1, R.id.cb_check2}) ((CheckBox) f.findViewById(id)).setChecked(true);
        f.findViewById(R.id.btn_date_more).performClick();
        Dialog dd = ShadowDialog.getLatestDialog();
        pickDate(dd, R.id.btn_dateStart, 2024, 2, 1);
        pickDate(dd, R.id.btn_dateEnd, 2024, 2, 31);
        ((AlertDialog) dd).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("2024-03-01 ~ 2024-03-31", ((TextView) f.findViewById(R.id.btn_date_more)).getText().toString());
        ((EditText) f.findViewById(R.id.et_scoremin)).setText("100");
        ((EditText) f.findViewById(R.id.et_scoremax)).setText("300");
        Spinner place = f.findViewById(R.id.spinner_place);
        for (int i = 0; i < place.getCount(); i++) if ("Alley A".equals(place.getItemAtPosition(i))) place.setSelection(i);
        f.findViewById(R.id.btn_save).performClick();
        assertTrue(f.isFinishing());
        // The filter's result is handed back to the list by hand; a pause and resume then makes
        // the list query again.
        shadowOf(a).receiveResult(fi, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        fc.destroy();
        ctl.pause().resume();
        idle();
        assertEquals(1, a.lad_cursor.getCount());                           // Mar 5 at A, 165 in range
        assertTrue(text(0, R.id.tv_date).startsWith("2024-03-05"));

        shadowOf(a).clickMenuItem(R.id.menu_filter);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_filter)).check(R.id.rad_off);
        press(AlertDialog.BUTTON_POSITIVE);
        // Turning the filter off brings back all 3 sessions.
        assertEquals(3, a.lad_cursor.getCount());
    }

    @Test
    public void chartListsSessionsAndHandsTheSeriesToTheView() {
        a.OnBtnXY_Chart_Click(null);
        // The chart is built from the intent that the list started.
        ActivityController<Activity_chart> cc = Robolectric.buildActivity(Activity_chart.class, shadowOf(a).getNextStartedActivity()).setup();
        Activity_chart c = cc.get();
        idle();
        ListView lv = c.findViewById(R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());
        TextView date = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_date);
        assertTrue(date.getText().toString().startsWith("2024-0"));
        LinearLayout host = c.findViewById(R.id.ll_chart);
        GraphicalView v = (GraphicalView) host.getChildAt(0);
        assertEquals(3, v.dataset.series.size());                           // score, max, min
        XYSeries score = v.dataset.series.get(0);
        assertEquals(3, score.xs.size());
        assertEquals(300.0, Collections.max(v.dataset.series.get(1).ys), 0.01);
        assertEquals(20.0, Collections.min(score.ys), 0.01);                  // Apr 2: one game of 20
        assertEquals(ctx.getString(R.string.SCORE), v.renderer.values.get("chartTitle"));

        ((Spinner) c.findViewById(R.id.spinner_chart_type)).setSelection(1);
        idle();
        v = (GraphicalView) host.getChildAt(0);
        assertEquals(1, v.dataset.series.size());
        assertEquals(ctx.getString(R.string.STRIKE) + " %", v.renderer.values.get("chartTitle"));
        assertEquals(mar12.getStrikePercent(false), Collections.max(v.dataset.series.get(0).ys), 0.01);   // Mar 12 has the 300 game
        assertFalse(c.findViewById(R.id.tv_max).isShown());

        // A fourth session added while the chart is open shows up as a fourth point once the chart
        // is paused and resumed.
        session("20240409190000", mar12.location.id, false, "343X000000000000000000000000");   // back to the chart after one more session
        cc.pause().resume();
        idle();
        assertEquals(4, ((GraphicalView) host.getChildAt(0)).dataset.series.get(0).xs.size());
    }
}
