/*
 * Plays whole rounds for Ann and Bob through the round screen and the entry screen that each input
 * method opens. Input method 1 leads to the keypad screen and input method 2 to the pin screen, as
 * next asserts. Each step hands its result back with back(). After Done, the tests check the game,
 * pin and summary tables and the main screen's lists. The second test also reopens the saved
 * round, changes one pin and edits Bob's lane from the pin screen's menu.
 */
package com.norritec.Activity_multi_main2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import app.bowling.db.BallTable;
import app.bowling.db.BowlingQueries;

import com.norritec.data.BallData;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Rounds for Ann and Bob: keypad and pin entry, the completeness check on Done, what is stored, editing a saved pin round. */
@RunWith(RobolectricTestRunner.class)
public class Activity_multi_score_pinTest extends MultiTestBase {

    /**
     * Clicks the views in the order given; entry is sequential, so swapping ids changes what is
     * scored.
     */
    void press(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /**
     * Clicks the edit button in the given row of the round list and returns the entry activity
     * that the click started; next fails if another class was started.
     */
    Activity_multi_score_input2 editRow(Activity_multi_score_pin sp, int row) {
        ListView lv = sp.findViewById(R.id.lv);
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.btn_edit).performClick();
        return next(sp, Activity_multi_score_input2.class);
    }

    @Test
    public void keypadRoundIsCheckedThenStored() {
        // Input method 1 makes the edit button open Activity_multi_score_input2.
        Activity_multi_main2 a = open(1);
        shadowOf(a).clickMenuItem(R.id.menu_add);
        Activity_multi_score_pin sp = next(a, Activity_multi_score_pin.class);

        Activity_multi_score_input2 sc = editRow(sp, 0);
        // Twelve strikes are pressed because a strike in the tenth frame earns two more balls; the
        // game row later shows STRIKE=12.
        for (int i = 0; i < 12; i++) press(sc, R.id.btn_strike);           // Ann: 300
        // Moves entry to the second bowler on the same screen; tv_bowler confirms the switch.
        press(sc, R.id.btn_next_bowler);
        assertEquals("Bob", ((android.widget.TextView) sc.findViewById(R.id.tv_bowler)).getText().toString());
        // Keys 7, 2 and 0 give a three-ball frame of 9 with no bonus, so nine frames score 81 and
        // leave the tenth open.
        for (int f = 0; f < 9; f++) press(sc, R.id.btn7, R.id.btn2, R.id.btn0);   // Bob: 9 frames of 9
        press(sc, R.id.btn_ok);
        back(sp, sc);

        shadowOf(sp).clickMenuItem(R.id.menu_done);                        // Bob is not finished
        // Done is refused while any bowler is incomplete. The message names Bob, the screen stays
        // open and no game row is written.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(sp.getString(R.string.BOWLER_NOT_COMPLETE_PARA), "Bob"), shadowOf(d).getMessage().toString());
        assertFalse(sp.isFinishing());
        assertEquals(0, rows("game", "1=1"));

        // Reopening Bob's row keeps his nine entered frames, so only the tenth is typed: 81 + 9 =
        // 90.
        sc = editRow(sp, 1);
        press(sc, R.id.btn7, R.id.btn2, R.id.btn0);                         // Bob's 10th frame: 90
        press(sc, R.id.btn_ok);
        back(sp, sc);
        shadowOf(sp).clickMenuItem(R.id.menu_done);
        assertTrue(sp.isFinishing());
        int ann = users.get(0).setting.settingId, bob = users.get(1).setting.settingId;
        assertEquals(1, rows("game", "SCORE=300 and STRIKE=12 and SUMMARY_ID=" + ann));
        assertEquals(1, rows("game", "SCORE=90 and SUMMARY_ID=" + bob));
        // The pin rows are counted across both bowlers' summaries together.
        assertEquals(24, rows("pin", "SUMMARY_ID in (" + ann + "," + bob + ")"));
        // The summary totals are updated as well as the game rows.
        assertEquals(300, summary(users.get(0)).total);
        assertEquals(90, summary(users.get(1)).total);

        back(a, sp);
        // After the result returns, the main screen's game list holds two entries and Ann's
        // setting total is refreshed.
        assertEquals(2, a.games.size());
        assertEquals(300, a.users.get(0).setting.total);
    }

    @Test
    public void pinRoundStoresPinsAndTheBallOfEachRoll() {
        BowlingQueries.initDefaultRows(ctx);
        BallData red = new BallData(), blue = new BallData();
        red.name = "Red";
        blue.name = "Blue";
        BallTable.insertBall(ctx, red);
        BallTable.insertBall(ctx, blue);
        // open copies session into each bowler with s.copy(), so setting the ball before open
        // makes Red the default roll ball for both.
        session.ball = red;                                                // every roll defaults to Red
        // Input method 2 makes the edit button open Activity_multi_pin_input2.
        Activity_multi_main2 a = open(2);
        shadowOf(a).clickMenuItem(R.id.menu_add);
        Activity_multi_score_pin sp = next(a, Activity_multi_score_pin.class);
        ListView lv = sp.findViewById(R.id.lv);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_edit).performClick();
        Activity_multi_pin_input2 pin = next(sp, Activity_multi_pin_input2.class);

        // Each strike is followed by btn_nextframe; twelve times covers the tenth frame's bonus
        // balls.
        for (int i = 0; i < 12; i++) press(pin, R.id.btn_strike, R.id.btn_nextframe);      // Ann: 300
        press(pin, R.id.btn_next_bowler);
        press(pin, R.id.ibtn_ball);                                         // Bob's first roll with Blue
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView balls = d.findViewById(R.id.lv);
        // Finds Blue by id so the test does not rely on its position in the dialog list.
        int row = 0;
        while (((BallData) balls.getAdapter().getItem(row)).id != blue.id) row++;
        balls.performItemClick(balls.getAdapter().getView(row, null, balls), row, row);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int f = 0; f < 10; f++) {                                      // Bob: 7, 8, 9, 10 down, then 4, 5, 6, then none
            // Each frame downs 4 pins, then 3, then none after the extra btn_nextframe, which
            // gives 7 per frame and 10 × 7 = 70 in all.
            press(pin, R.id.ll_pin7, R.id.ll_pin8, R.id.ll_pin9, R.id.ll_pin10, R.id.btn_nextframe);
            press(pin, R.id.btn_pin4, R.id.btn_pin5, R.id.btn_pin6, R.id.btn_nextframe, R.id.btn_nextframe);
        }
        press(pin, R.id.btn_ok);
        back(sp, pin);
        shadowOf(sp).clickMenuItem(R.id.menu_done);

        assertTrue(sp.isFinishing());
        int ann = users.get(0).setting.settingId, bob = users.get(1).setting.settingId;
        assertEquals(1, rows("game", "SCORE=300 and SUMMARY_ID=" + ann));
        assertEquals(1, rows("game", "SCORE=70 and SUMMARY_ID=" + bob));
        // Ann never picked a ball, so her first roll stores Red, the session default.
        assertEquals(1, rows("pin", "FRAME=1 and SLOT1='123456789:' and BALL1_ID=" + red.id + " and SUMMARY_ID=" + ann));
        // Bob's Blue applies only to the roll it was chosen for; his second roll falls back to
        // Red.
        assertEquals(1, rows("pin", "FRAME=1 and SLOT1='789:' and SLOT2='456789:' and BALL1_ID=" + blue.id + " and BALL2_ID=" + red.id + " and SUMMARY_ID=" + bob));
        assertEquals(70, summary(users.get(1)).total);

        back(a, sp);                                                       // edit the saved round: Bob's frame 1, third ball downs pin 1
        clickRow(a.findViewById(R.id.lv), 1);
        sp = next(a, Activity_multi_score_pin.class);
        lv = sp.findViewById(R.id.lv);
        // Row 1 of the round list is Bob's, as in the first pass.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_edit).performClick();
        pin = next(sp, Activity_multi_pin_input2.class);
        // Downing one more pin in Bob's first frame raises his score from 70 to 71.
        press(pin, R.id.btn_frame0, R.id.btn_next_idx, R.id.btn_next_idx, R.id.btn_pin1, R.id.btn_nextframe);
        shadowOf(pin).clickMenuItem(R.id.menu_edit);                       // Bob's lane from the pin screen's menu
        com.norritec.Activity_setting_edit.Activity_setting_edit_ex2 ed = next(pin, com.norritec.Activity_setting_edit.Activity_setting_edit_ex2.class);
        // Row 5 of the settings editor is the lane, the same row Activity_setting_edit_ex2Test
        // uses.
        clickRow(ed.findViewById(R.id.lv_setting), 5);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.et_input)).setText("12");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each screen's result is handed to its caller in turn (editor to pin screen, pin screen
        // to round, round to main); skipping a back would leave the caller unaware of the change.
        shadowOf(ed).clickMenuItem(R.id.menu_done);
        back(pin, ed);
        press(pin, R.id.btn_ok);
        back(sp, pin);
        shadowOf(sp).clickMenuItem(R.id.menu_done);
        back(a, sp);

        assertEquals(1, rows("game", "SCORE=71 and SUMMARY_ID=" + bob));
        assertEquals(71, summary(users.get(1)).total);
        // The lane typed in the editor reaches Bob's summary row.
        assertEquals(1, rows("summary", "LANE='12' and id=" + bob));
        // Editing a saved round updates the existing summaries and adds none, so there are still
        // only two.
        assertEquals(2, rows("summary", "1=1"));
    }
}
