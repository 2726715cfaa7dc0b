/*
 * Robolectric tests for entering a game pin by pin. setUp seeds the default rows, finds the
 * Bowler1 user and starts the game list Activity_pin2 with a pin-mode setting; entry() then opens
 * the entry screen from the intent the list just started. The helpers press buttons, tap rack pins
 * and answer dialogs; the entry screen's result is fed back into the list by hand with
 * onActivityResult(1002) and onResume, and stored() reads the games back from the database. Each
 * test walks one flow: a full game with ball and notes that is saved, edited and deleted, a tenth
 * frame, and remaining-pin input with discard.
 */
package com.norritec.Activity_input2_single_pin;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.bowling.db.BallTable;
import app.bowling.db.BowlingQueries;
import app.bowling.db.DbQueries;
import app.bowling.db.GameTable;
import app.bowling.db.UserTable;

import com.norritec.Activity_frame_note.Activity_frame_note;
import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_setting.Activity_setting;
import com.norritec.data.BallData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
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

/** Pin by pin: a game from the rack with a chosen ball, frame notes, saved, edited, deleted; remaining-pin input. */
@RunWith(RobolectricTestRunner.class)
public class Activity_pin2Test {
    final Context ctx = RuntimeEnvironment.getApplication();
    long user;
    Activity_pin2 list;

    @Before
    public void setUp() {
        BowlingQueries.initDefaultRows(ctx);
        // Bowler1 must exist after initDefaultRows, or the lookup gives no usable id.
        user = UserTable.getUserIdByName(ctx, "Bowler1");
        SettingData setting = new SettingData();
        setting.inputMethod = 2;
        Intent in = new Intent(ctx, Activity_pin2.class).putExtra("setting", setting).putExtra("user_id", user);
        list = Robolectric.buildActivity(Activity_pin2.class, in).setup().get();
    }

    Activity_pin2_add_modify entry() {
        // Takes the list's next started intent, so call it right after the action that opens the
        // entry screen; a second call sees no intent.
        return Robolectric.buildActivity(Activity_pin2_add_modify.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static void press(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /** Taps the given pins (1..10) on the rack, then NEXT FRAME. */
    static void roll(Activity a, int... pins) {
        int[] ids = {R.id.btn_pin1, R.id.btn_pin2, R.id.btn_pin3, R.id.btn_pin4, R.id.btn_pin5,
                R.id.btn_pin6, R.id.btn_pin7, R.id.btn_pin8, R.id.btn_pin9, R.id.btn_pin10};
        // Pin p maps to ids[p - 1]; numbers outside 1..10 throw.
        for (int p : pins) a.findViewById(ids[p - 1]).performClick();
        // With no pins given, NEXT FRAME records a roll that knocked nothing down.
        press(a, R.id.btn_nextframe);
    }

    static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the dialog run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a note on a row of the frame-note screen. */
    static void note(Activity_frame_note n, int row, String text) {
        ((ListView) n.findViewById(R.id.lv)).performItemClick(null, row, row);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_input)).setText(text);
        ok();
    }

    ArrayList<GameData> stored() {
        return GameTable.queryGames(ctx, "where summary_id=" + list.setting.settingId, "", "", "", true);
    }

    @Test
    public void enterWithBallAndNotesSaveEditDelete() {
        BallData b = new BallData();
        b.name = "Blue";
        BallTable.insertBall(ctx, b);
        // The only ball, read back to compare with the id stored on frame 1.
        long ballId = BallTable.queryBalls(ctx, "", "", "", "", true).get(0).id;

        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        Activity_pin2_add_modify e = entry();
        // 1: strike, thrown with the chosen ball
        press(e, R.id.ibtn_ball);
        ListView balls = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv);
        // The picker's position 1 is chosen; frame 1 later stores the id of the "Blue" ball.
        balls.performItemClick(balls.getAdapter().getView(1, null, balls), 1, 1);
        ok();
        press(e, R.id.btn_strike, R.id.btn_nextframe);
        roll(e, 1, 2, 3, 4, 5, 6, 7);                                  // 2: 7 ...
        press(e, R.id.btn_spare, R.id.btn_nextframe);                   //    ... spare
        roll(e, 1, 2, 3);
        roll(e, 4);
        roll(e);                                                        // 3: 3 1 0
        press(e, R.id.btn_foul);
        roll(e, 1, 2, 3, 4, 5);
        roll(e, 6);                                                     // 4: foul 5 1
        for (int f = 5; f <= 9; f++) {
            roll(e, 1);
            roll(e);
            roll(e);                                                    // 5-9: 1 0 0
        }
        press(e, R.id.btn_strike, R.id.btn_nextframe, R.id.btn_strike, R.id.btn_nextframe);
        roll(e, 1, 2, 3);                                               // 10: X X 3
        // Frame 1 scores strike 10 plus the next two balls 7 and 3: 20; then 13, 4, foul 0+5+1=6,
        // five frames of 1, and X X 3 = 23 give 20+13+4+6+5+23 = 71.
        assertEquals("20", ((TextView) e.findViewById(R.id.btn_frame_score0)).getText().toString());
        assertEquals("71", ((TextView) e.findViewById(R.id.btn_frame_score9)).getText().toString());
        // Ball slots run three per frame, so slot 09 is frame 4's first ball, the foul.
        assertEquals("F", ((TextView) e.findViewById(R.id.btn_ball_09)).getText().toString());
        // The game is complete, so no further frame can be entered.
        assertFalse(e.findViewById(R.id.btn_nextframe).isEnabled());

        // game note and a note on frame 3, through the frame-note screen
        e.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frame_note));
        Intent toNotes = shadowOf(e).getNextStartedActivity();
        Activity_frame_note n = Robolectric.buildActivity(Activity_frame_note.class, toNotes).setup().get();
        note(n, 0, "league night");
        note(n, 3, "missed the 4");
        n.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key ends the note screen with a result, which is handed to the entry screen by
        // hand.
        shadowOf(e).receiveResult(toNotes, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        assertEquals("league night", ((TextView) e.findViewById(R.id.tv_note)).getText().toString());

        assertTrue(e.findViewById(R.id.btn_nextgame).isEnabled());
        press(e, R.id.btn_nextgame);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // 1002 is the request code the list uses for the entry screen.
        list.onActivityResult(1002, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        list.onResume();

        ArrayList<GameData> games = stored();
        assertEquals(1, games.size());
        GameData g = games.get(0);
        assertEquals(71, g.total);
        assertEquals("league night", g.note);
        assertEquals(1, g.foulCount);
        ArrayList<FramePinData> f = g.pinFrames;
        // A strike stores all ten pins, with ':' for pin 10.
        assertEquals("123456789:", f.get(0).roll1);
        assertEquals(ballId, f.get(0).timeA);
        // Frame 2 carries -1: the chosen ball was stored on frame 1 only.
        assertEquals(-1, f.get(1).timeA);
        assertEquals("1234567", f.get(1).roll1);
        // Rolls store pins down so far, not per ball: 1234567 after the first, all ten after the
        // spare, and 1234 in frame 3.
        assertEquals("123456789:", f.get(1).roll2);
        assertEquals("1234", f.get(2).roll2);
        assertEquals("missed the 4", f.get(2).note);
        // Frame 4's third roll holds pins 1 to 5 from the second ball plus 6.
        assertEquals("123456", f.get(3).roll3);
        // A stored game has 12 pin rows.
        assertEquals(12, DbQueries.countRows(ctx, "bowling.db", "pin", "GAME_ID=" + g.summaryId));
        View row = list.adapter.getView(0, null, list.listView);
        assertEquals("league night", ((TextView) row.findViewById(R.id.tv_note)).getText().toString());

        // edit: frame 5 now 1 then 2 more (was 1 0 0); the rack shows the stored pins
        row.findViewById(R.id.btn_edit).performClick();
        e = entry();
        // Frame buttons count from 0, so btn_frame4 is frame 5, pinFrames index 4.
        press(e, R.id.btn_frame4);
        // The rack starts with the stored pin 1 down, so the empty roll keeps it; pins 2 and 3
        // then raise the total from 71 to 73.
        roll(e);
        roll(e, 2, 3);
        roll(e);
        press(e, R.id.btn_nextgame);
        list.onActivityResult(1002, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        list.onResume();
        games = stored();
        assertEquals(1, games.size());
        assertEquals(73, games.get(0).total);
        assertEquals("123", games.get(0).pinFrames.get(4).roll2);
        assertEquals(-1, games.get(0).pinFrames.get(4).targets[0]);    // the screen shows no board: none stored
        assertEquals("missed the 4", games.get(0).pinFrames.get(2).note);

        // delete with the row's button, answer YES
        list.adapter.getView(0, null, list.listView).findViewById(R.id.btn_del).performClick();
        // YES confirms the delete shown by the row's button.
        ok();
        assertEquals(0, stored().size());
        assertEquals(0, DbQueries.countRows(ctx, "bowling.db", "pin", "GAME_ID=" + g.summaryId));
    }

    @Test
    public void tenthFrameThirdBallKeepsDownPinsDown() {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        Activity_pin2_add_modify e = entry();
        for (int f = 1; f <= 9; f++) {
            roll(e);
            roll(e);
            roll(e);
        }
        roll(e, 1, 2, 3);
        roll(e, 4);
        // Frames 1 to 9 are all zero, and the tenth is 3, 1, then 0, so the total is 4.
        roll(e, 1);                     // pin 1 is already down: the tap changes nothing
        assertEquals("4", ((TextView) e.findViewById(R.id.btn_frame_score9)).getText().toString());
    }

    @Test
    public void remainingPinInputAndDiscard() {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        Activity_pin2_add_modify e = entry();
        // The entry screen starts Activity_note directly.
        press(e, R.id.tv_note);     // the note line opens the game-note editor
        assertEquals(Activity_note.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        // Activity_setting: tick "input remaining pins", leave with Back
        e.onOptionsItemSelected(new RoboMenuItem(R.id.menu_seting));
        Intent toSetting = shadowOf(e).getNextStartedActivity();
        Activity_setting s = Robolectric.buildActivity(Activity_setting.class, toSetting).setup().get();
        ((CheckBox) s.findViewById(R.id.cb_remain)).setChecked(true);
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving the settings screen has already set the flag on Myapp.
        assertTrue(((Myapp) ctx).inputRemainPin);
        shadowOf(e).receiveResult(toSetting, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // onResume lets the entry screen pick up the changed flag.
        e.onResume();
        // now a tap marks a pin left standing: 1 and 2 stand, so 8 went down
        roll(e, 1, 2);
        // With remaining-pin input, taps mark standing pins, so two taps leave 10 - 2 = 8 down on
        // the first ball.
        assertEquals("8", ((TextView) e.findViewById(R.id.btn_ball_00)).getText().toString());

        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back with an unsaved game asks whether to discard it.
        assertEquals(ctx.getString(R.string.DISCARD_DATA),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ok();
        assertTrue(e.isFinishing());
        // After discarding, neither a game nor any pin row was written.
        assertEquals(0, DbQueries.countRows(ctx, "bowling.db", "game", "1=1"));
        assertEquals(0, DbQueries.countRows(ctx, "bowling.db", "pin", "1=1"));
    }
}
