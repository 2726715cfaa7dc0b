/*
 * Drives the frame-by-frame score screens through Robolectric. The list screen built in setUp
 * opens an entry screen, the test keys a whole game on its keypad, and the entry screen's result
 * is handed back to the list before the database is read. The same game is then reopened, one
 * frame is rekeyed and the row is deleted, with the game and pin tables checked at each step. A
 * second test backs out of an unfinished game and expects nothing stored.
 */
package com.norritec.Activity_input2_single_score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.DbQueries;
import app.bowling.db.GameTable;
import app.bowling.db.UserTable;

import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Frame by frame: a whole game from the keypad, saved with its pin rows, edited, deleted; Back discards. */
@RunWith(RobolectricTestRunner.class)
public class Activity_score2Test {
    final Context ctx = RuntimeEnvironment.getApplication();
    long user;
    /**
     * The list screen built in setUp; every test starts from it and reads its setting, adapter and
     * list view.
     */
    Activity_score2 list;

    @Before
    public void setUp() {
        // Seeds the default rows, which include the bowler named Bowler1 looked up on the next
        // line.
        BowlingQueries.initDefaultRows(ctx);
        user = UserTable.getUserIdByName(ctx, "Bowler1");
        SettingData setting = new SettingData();
        // Input method 1 is the value the setup screen passes when it starts this frame-by-frame
        // screen.
        setting.inputMethod = 1;
        Intent in = new Intent(ctx, Activity_score2.class).putExtra("setting", setting).putExtra("user_id", user);
        // setup() runs the create, start and resume steps, so the list is on screen before any
        // test touches it.
        list = Robolectric.buildActivity(Activity_score2.class, in).setup().get();
    }

    /** Opens the entry screen the list started, as the list started it. */
    Activity_score2_add_edit entry() {
        // getNextStartedActivity removes the intent it returns, so each call matches one launch
        // from the list.
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_score2_add_edit.class, started).setup().get();
    }

    static void press(Activity a, int... ids) {
        // Clicks go to the keypad in the order given, so a frame's balls are listed first ball
        // first.
        for (int id : ids) a.findViewById(id).performClick();
    }

    ArrayList<GameData> stored() {
        // Reads the games stored under the list's own summary id, so a game keyed on the entry
        // screen is found without knowing its new id.
        return GameTable.queryGames(ctx, "where summary_id=" + list.setting.settingId, "", "", "", true);
    }

    @Test
    public void enterSaveEditDelete() {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        Activity_score2_add_edit e = entry();
        // Next game stays disabled until all ten frames are keyed, as the check after frame 10
        // confirms.
        assertFalse(e.findViewById(R.id.btn_nextgame).isEnabled());
        press(e, R.id.btn_strike);                                   // 1: X
        press(e, R.id.btn7, R.id.btn_spare);                         // 2: 7 /
        press(e, R.id.btn6, R.id.btn_split, R.id.btn2, R.id.btn1);   // 3: split 6, 2, 1
        press(e, R.id.btn_foul, R.id.btn5, R.id.btn3);               // 4: foul, 5, 3
        // Frames 5 to 9 each take 4, 3, 2, nine pins a frame.
        for (int f = 5; f <= 9; f++) press(e, R.id.btn4, R.id.btn3, R.id.btn2);
        press(e, R.id.btn_strike, R.id.btn5, R.id.btn_spare);        // 10: X 5 /
        // Running totals: frame 1 is a strike plus 7 and the spare, 10 + 10 = 20; frame 2 is the
        // spare plus the next ball 6, 20 + 16 = 36.
        assertEquals("20", ((TextView) e.findViewById(R.id.btn_frame_score0)).getText().toString());
        assertEquals("36", ((TextView) e.findViewById(R.id.btn_frame_score1)).getText().toString());
        // Frame 3 adds 9 (45), frame 4 adds 5 + 3 after the foul (53), frames 5 to 9 add 45 (98),
        // and frame 10's X 5 / adds 20, giving 118.
        assertEquals("118", ((TextView) e.findViewById(R.id.btn_frame_score9)).getText().toString());
        // Ball slots run three to a frame counting from 0, so slot 06 is frame 3's first ball,
        // shown as a circled six for the split, and slot 09 is frame 4's foul.
        assertEquals("\u2465", ((TextView) e.findViewById(R.id.btn_ball_06)).getText().toString());
        assertEquals("F", ((TextView) e.findViewById(R.id.btn_ball_09)).getText().toString());
        assertTrue(e.findViewById(R.id.btn_nextgame).isEnabled());
        press(e, R.id.btn_nextgame);
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // The two activities are built separately, so the entry screen's result is handed to the
        // list under request code 1003, and onResume makes the list reread its games.
        list.onActivityResult(1003, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        list.onResume();

        ArrayList<GameData> games = stored();
        assertEquals(1, games.size());
        GameData g = games.get(0);
        assertEquals(118, g.total);
        // A stored game's rowId is expected to hold the bowler's user id.
        assertEquals(user, g.rowId);
        assertEquals(2, g.bowlerNo);        // STRIKE column: two strikes
        assertEquals(1, g.foulCount);
        assertEquals('S', g.splitString.charAt(6));
        // The game carries 12 pin frames, and the pin table holds the same 12 rows under its
        // summaryId.
        assertEquals(12, g.pinFrames.size());
        assertEquals(12, DbQueries.countRows(ctx, "bowling.db", "pin", "GAME_ID=" + g.summaryId));
        assertEquals("Game : 1   Score : 118   Avg : 118", ((TextView) list.findViewById(R.id.tv_summary)).getText().toString());

        // edit: frame 5 becomes 5 3 2 (was 4 3 2)
        View row = list.adapter.getView(0, null, list.listView);
        row.findViewById(R.id.btn_edit).performClick();
        e = entry();
        // btn_frame4 selects the fifth frame, since frames count from 0; rekeying it as 5 3 2 adds
        // one pin, so 118 becomes 119.
        press(e, R.id.btn_frame4, R.id.btn5, R.id.btn3, R.id.btn2);
        press(e, R.id.btn_nextgame);
        list.onActivityResult(1003, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        list.onResume();
        games = stored();
        assertEquals(1, games.size());
        assertEquals(119, games.get(0).total);
        // The unchanged summaryId shows the edit rewrote the stored game rather than adding a
        // second one.
        assertEquals(g.summaryId, games.get(0).summaryId);

        // delete with the row's button, answer YES
        list.adapter.getView(0, null, list.listView).findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog click posted to the main looper, so the delete has finished
        // before the tables are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored().size());
        // Deleting the game also removes its pin rows.
        assertEquals(0, DbQueries.countRows(ctx, "bowling.db", "pin", "GAME_ID=" + g.summaryId));
    }

    @Test
    public void backAsksAndStoresNothing() {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        Activity_score2_add_edit e = entry();
        // Leaves the game unfinished: a strike in frame 1 and one ball of frame 2.
        press(e, R.id.btn_strike, R.id.btn7);
        // Back raises a confirmation instead of closing the screen at once.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.DISCARD_DATA), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(e.isFinishing());
        // The where clause 1=1 matches every row, so no game or pin row was written by any
        // session.
        assertEquals(0, DbQueries.countRows(ctx, "bowling.db", "game", "1=1"));
        assertEquals(0, DbQueries.countRows(ctx, "bowling.db", "pin", "1=1"));
    }
}
