/*
 * Robolectric tests for the screen that shows one stored bowling session and its games. open()
 * fills the database through the store classes with a place, a ball, an oil, a summary and two
 * games with pin rows, then starts Activity_historyDetails with the "SelectedSummary" and "user"
 * extras, keeping s, u and ctl for the tests to compare against. Each test then clicks row
 * buttons, menu items and dialog buttons, feeds back simulated results from the screens it starts,
 * and checks both the views and the tables through row(), rows() and games(). The static sheet()
 * does the same launch for any stored session and returns the written score-sheet HTML.
 */
package com.norritec.Activity_history_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.bowling.db.ActivityTable;
import app.bowling.db.BallTable;
import app.bowling.db.BowlingQueries;
import app.bowling.db.DbQueries;
import app.bowling.db.GameTable;
import app.bowling.db.OilStore;
import app.bowling.db.PinTable;
import app.bowling.db.PlaceStore;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;

import com.norritec.Activity_frame_note.Activity_frame_note;
import com.norritec.Activity_input2_single_pin.Activity_pin2;
import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.data.BallData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.OilData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** A history row opened as Activity_History_cursor does ("SelectedSummary", "user"), on a session saved through the stores. */
@RunWith(RobolectricTestRunner.class)
public class Activity_historyDetailsTest {
    /**
     * The row for the second game is checked against this: "6" after frame 1 and "60" after frame
     * 10, which matches the total of 60 passed to each GameData below.
     */
    static final String CODE = "123123123123123123123123123123";   // 10 frames of 1 + 2 + 3, total 60
    final Context ctx = RuntimeEnvironment.getApplication();
    SettingData s;
    UserTeamData u = new UserTeamData();
    /**
     * Kept so a test can pause and resume the same activity after it was opened.
     */
    ActivityController<Activity_historyDetails> ctl;

    /** Session of the given input method with two games (notes "" and "dry"), frame 1 of each with pins 1234/56. */
    Activity_historyDetails open(int inputMethod) {
        // Later steps read user 1 and the first activity row, so these must exist once this call
        // returns.
        BowlingQueries.initDefaultRows(ctx);
        PlaceStore.insertPlace(ctx, "Lanes");
        BallData ball = new BallData();
        ball.name = "Blue";
        BallTable.insertBall(ctx, ball);
        OilData oil = new OilData();
        oil.name = "Sport";
        OilStore.insertOil(ctx, oil);
        // The "7" shows as the lane and "evening" as the session note, as
        // showsSessionAndItsGamesWithPinPictures checks.
        s = new SettingData("7", 0, 2, 120, 40, 0, "evening", 60, 20, 0, 20);
        s.setTimeFromString("20240305183000");
        s.userId = 1;
        s.inputMethod = inputMethod;
        // These ids link the summary to the rows inserted above, so the screen can show "Lanes",
        // "Blue" and "Sport" by name.
        s.location.id = PlaceStore.getPlaceId(ctx, "Lanes");
        s.ball.id = ball.id;
        s.oil.id = oil.id;
        s.activity = ActivityTable.queryActivities(ctx, "", "", "", "").get(0);
        // The summary must be saved first: the games below are inserted under s.settingId.
        SummaryDao.saveSummary(ctx, s);
        for (String note : new String[]{"", "dry"}) {
            GameData g = new GameData(-1, s.getTimeSeconds(), CODE, 60, 20, 0, 0, 10, 10);
            g.rowId = 1;
            g.note = note;
            // Builds g.pinFrames, which must exist before frame 0 is given pins on the next lines.
            g.buildFrames(false, true, 1);
            // Pins 1234 then 56 give frame 1 a pin picture, which the row shows in pin mode.
            g.pinFrames.get(0).roll1 = "1234";
            g.pinFrames.get(0).roll2 = "56";
            GameTable.insertGame(ctx, s.settingId, g);
            // Runs after insertGame because it uses g.summaryId, the game's own row id, which the
            // tests also use as GAME_ID in the pin table.
            g.setFrameIds(s.settingId, g.summaryId, 1);
            PinTable.insertPins(ctx, g.pinFrames);
        }
        u.userId = 1;
        u.userName = UserTable.getUserName(ctx, 1);
        Intent in = new Intent(ctx, Activity_historyDetails.class).putExtra("SelectedSummary", s).putExtra("user", u);
        // setup() takes the activity through create, start and resume, so lists and texts are
        // filled before the test reads them.
        ctl = Robolectric.buildActivity(Activity_historyDetails.class, in).setup();
        return ctl.get();
    }

    /** Opens a stored session's details as History does, presses Score sheet and returns the page written. */
    public static String sheet(Context ctx, int settingId, long userId) throws Exception {
        // get(0) throws if no session has this id; the user is set by id only, so the name is
        // looked up by the screen.
        SettingData s = SummaryDao.listSummaries(ctx, "bowling.db", "where id=" + settingId, "", "", "").get(0);
        UserTeamData u = new UserTeamData();
        u.userId = userId;
        Intent in = new Intent(ctx, Activity_historyDetails.class).putExtra("SelectedSummary", s).putExtra("user", u);
        Activity_historyDetails a = Robolectric.buildActivity(Activity_historyDetails.class, in).setup().get();
        // The click both writes tmp.htm into the app's temp folder and starts
        // Activity_score_sheet; the file is read back after the start is checked.
        a.findViewById(R.id.ibtn_history_sheet).performClick();
        assertEquals(Activity_score_sheet.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        return new String(Files.readAllBytes(new File(((Myapp) a.getApplication()).getTempPath(), "tmp.htm").toPath()), "UTF-8");
    }

    View row(Activity a, int pos) {
        ListView lv = a.findViewById(R.id.listView1);
        // A null convertView makes the adapter inflate a new row on each call, so buttons on the
        // returned view carry the adapter's current listeners and data.
        return lv.getAdapter().getView(pos, null, lv);
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * cond is a SQL condition such as "GAME_ID=5", passed as it stands.
     */
    int rows(String table, String cond) {
        return DbQueries.countRows(ctx, "bowling.db", table, cond);
    }

    ArrayList<GameData> games() {
        // The tests index this list as the games were inserted: 0 has the empty note, 1 has "dry".
        return GameTable.queryGames(ctx, "where summary_id=" + s.settingId, "", "", "", true);
    }

    @Test
    public void showsSessionAndItsGamesWithPinPictures() {
        // Input method 2 is the pin mode, as the note tests' names show, so rows carry pin
        // pictures.
        Activity_historyDetails a = open(2);
        View root = a.findViewById(android.R.id.content);
        assertEquals(s.dateTimeString(), text(root, R.id.tv_date));
        assertEquals("Lanes", text(root, R.id.tv_location));
        assertEquals("evening", text(root, R.id.tv_note));
        assertEquals("Blue", text(root, R.id.tv_ball));
        assertEquals("7", text(root, R.id.tv_lane));
        assertEquals(u.userName, text(root, R.id.tv_user));
        // The first activity row, used in open(), is displayed as the League string.
        assertEquals(ctx.getString(R.string.League), text(root, R.id.tv_activity));
        assertEquals("Sport", text(root, R.id.tv_oil));
        assertEquals(2, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
        // Row 1 is the second game, hence "#2" and the "dry" note.
        View r = row(a, 1);
        assertEquals("#2", text(r, R.id.tv_game_no));
        assertEquals("6", text(r, R.id.tv_frame_score1));
        assertEquals("60", text(r, R.id.tv_frame_score10));
        assertEquals("dry", text(r, R.id.tv_note));
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_pin).getVisibility());
        assertNotNull(((ImageView) r.findViewById(R.id.iv_frame1)).getDrawable());
    }

    @Test
    public void deletingAGameDropsItsPinsAndRecomputesTheSummary() {
        Activity_historyDetails a = open(2);
        // GameData.summaryId holds the game's row id, used below for both the game and pin tables.
        int gameId = games().get(0).summaryId;
        row(a, 0).findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the confirmation, so the deletion and reload are
        // done before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows("game", "id=" + gameId));
        assertEquals(0, rows("pin", "GAME_ID=" + gameId));
        // Each game leaves 12 pin rows, so the other game's 12 remain after its 24 become 12.
        assertEquals(12, rows("pin", "SUMMARY_ID=" + s.settingId));
        SettingData after = SummaryDao.listSummaries(ctx, "bowling.db", "where id=" + s.settingId, "", "", "").get(0);
        // The summary is recomputed from the one game left: one game, total 60.
        assertEquals(1, after.gameCount);
        assertEquals(60, after.total);
        assertEquals(1, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void frameModeNoteGoesThroughNoteDialogAndActivityNote() {
        // Input method 1 is frame mode, where the note button first shows a dialog with the
        // current note.
        Activity_historyDetails a = open(1);
        row(a, 1).findViewById(R.id.btn_note).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("dry", ((TextView) d.findViewById(R.id.tv_note)).getText().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // Edit
        Intent req = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_note.class.getName(), req.getComponent().getClassName());
        assertEquals(1, req.getIntExtra("gameIndex", -1));
        assertEquals("dry", req.getStringExtra("strNote"));
        // Simulates Activity_note returning; gameIndex 1 picks the "dry" game, whose note is then
        // written to the database.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("gameIndex", 1).putExtra("strNote", "dry, lane 7"));
        assertEquals("dry, lane 7", games().get(1).note);
    }

    @Test
    public void pinModeNoteGoesThroughActivityFrameNote() {
        Activity_historyDetails a = open(2);
        row(a, 0).findViewById(R.id.btn_note).performClick();
        Intent req = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_frame_note.class.getName(), req.getComponent().getClassName());
        assertEquals(0, req.getIntExtra("gameIndex", -1));
        // Comes from u.userId, set to 1 in open().
        assertEquals(1L, req.getLongExtra("user_id", -1));
        ArrayList<FramePinData> frames = req.getParcelableArrayListExtra("FramePinDataArray");
        // The frame list sent out is edited and returned under "return_FramePinDataArray", as the
        // note screen would.
        frames.get(0).note = "split 4-6";
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("gameIndex", 0)
                .putExtra("strNote", "good").putParcelableArrayListExtra("return_FramePinDataArray", frames));
        GameData g = games().get(0);
        assertEquals("good", g.note);
        // The frame note is stored on frame 1's pin row of that game.
        assertEquals(1, rows("pin", "GAME_ID=" + g.summaryId + " AND FRAME=1 AND NOTE='split 4-6'"));
    }

    @Test
    public void editGameOpensPinEntryWithGamesAndEditSettingsReloads() {
        Activity_historyDetails a = open(2);
        // The games are handed over through Myapp.gameList, not the intent, so its size is checked
        // on the application.
        shadowOf(a).clickMenuItem(R.id.menu_edit_game);
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_pin2.class.getName(), in.getComponent().getClassName());
        assertEquals(s.settingId, ((SettingData) in.getParcelableExtra("setting")).settingId);
        assertEquals(1L, in.getLongExtra("user_id", -1));
        assertEquals(2, ((Myapp) a.getApplication()).gameList.size());

        shadowOf(a).clickMenuItem(R.id.menu_edit);
        Intent req = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_setting_edit_ex2.class.getName(), req.getComponent().getClassName());
        SettingData edited = req.getParcelableExtra("SelectedSummary");
        edited.note = "league night";
        SummaryDao.saveSummary(ctx, edited);   // as the settings screen does before returning
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("ReturnSummary", edited));
        // The pause and resume cycle lets the screen reread the session before the note is
        // checked.
        ctl.pause().resume();
        assertEquals("league night", ((TextView) a.findViewById(R.id.tv_note)).getText().toString());
    }

    @Test
    public void shareSendsTheReportAsText() {
        Activity_historyDetails a = open(1);
        shadowOf(a).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected report is built with the same session, games and preference flag the screen
        // uses.
        String report = s.buildReport(ctx, games(), ((Myapp) a.getApplication()).isPrefFlagSet());
        assertEquals(report, send.getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same report is also placed on the clipboard.
        assertEquals(report, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void scoreSheetIsWrittenAndShown() throws Exception {
        Activity_historyDetails a = open(2);
        a.findViewById(R.id.ibtn_history_sheet).performClick();
        String temp = ((Myapp) a.getApplication()).getTempPath();
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_score_sheet.class.getName(), in.getComponent().getClassName());
        // false marks strHtml as a file path rather than an app asset.
        assertFalse(in.getBooleanExtra("bAssetFile", true));
        assertEquals("file://" + temp + "/tmp.htm", in.getStringExtra("strHtml"));
        // The stylesheet is copied next to tmp.htm so the page can load it.
        assertTrue(new File(temp, "bowl.css").length() > 0);
        String html = new String(Files.readAllBytes(new File(temp, "tmp.htm").toPath()), "UTF-8");
        assertTrue(html.contains("Lanes") && html.contains("dry"));
        // 20 pin pictures (2 games x 10 frames), each referenced by the sheet
        File[] pngs = new File(temp).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(20, pngs.length);
        // Each picture is referenced by bare file name, which resolves next to tmp.htm.
        for (File f : pngs) assertTrue(html.contains("src=\"" + f.getName() + "\""));
        // The click started only the score-sheet screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        s.note = "lane 7 < lane 8";                      // typed text shows as text
        SummaryDao.updateSummary(ctx, s);
        // The sheet rebuilt from the stored session escapes "<" so the note is shown as text.
        assertTrue(sheet(ctx, s.settingId, 1).contains("lane 7 &lt; lane 8"));
    }
}
