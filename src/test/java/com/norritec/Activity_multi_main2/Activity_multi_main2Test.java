/*
 * Tests the multi-bowler session screen using helpers from MultiTestBase, whose users list holds
 * the session's bowlers, Ann then Bob. open(0) serves totals-only rounds, where each game row
 * takes a total through a dialog. open(1) serves a round stored frame by frame and delivered as
 * the round screen's result. The tables for games, pins and summaries are checked after each step.
 * The last test walks the edit path from the session through the round list, the keypad and the
 * note screen, and back up the same chain.
 */
package com.norritec.Activity_multi_main2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.bowling.db.GameStore;
import app.bowling.db.PinTable;

import com.norritec.Activity_history_detail.Activity_historyDetailsTest;
import com.norritec.Activity_note.Activity_note;
import com.norritec.data.GameMultiData;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The session screen in totals-only mode: rounds, each bowler's total, summaries and score sheet, leaving. */
@RunWith(RobolectricTestRunner.class)
public class Activity_multi_main2Test extends MultiTestBase {

    /**
     * Clicking a game row opens the total dialog; OK is pressed without idling the looper.
     */
    void enterTotal(ListView lv, int pos, String score) {
        clickRow(lv, pos);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_score)).setText(score);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void totalsOnlyRoundUpdatesBowlersAndSummaries() throws Exception {
        Activity_multi_main2 a = open(0);
        // Each add starts a round with one game per bowler, so positions 0 and 1 are Ann and Bob
        // in round 1 and positions 2 and 3 the same in round 2.
        shadowOf(a).clickMenuItem(R.id.menu_add);
        shadowOf(a).clickMenuItem(R.id.menu_add);
        ListView lv = a.findViewById(R.id.lv);
        enterTotal(lv, 0, "120");    // round 1: Ann, Bob
        enterTotal(lv, 1, "95");
        enterTotal(lv, 2, "140");    // round 2: Ann

        // Four games for two rounds of two, Bob's round-2 game included though no total was keyed
        // for it.
        assertEquals(4, rows("game", "SUMMARY_ID in (" + users.get(0).setting.settingId + "," + users.get(1).setting.settingId + ")"));
        assertEquals(1, rows("game", "SCORE=140 and SUMMARY_ID=" + users.get(0).setting.settingId));
        // Ann: 120 + 140 = 260 over 2 games; Bob: 95.
        assertEquals(260, summary(users.get(0)).total);
        assertEquals(2, summary(users.get(0)).gameCount);
        assertEquals(95, summary(users.get(1)).total);
        ListView lvUser = a.findViewById(R.id.lv_user);
        TextView tv = lvUser.getAdapter().getView(0, null, lvUser).findViewById(R.id.tv_score);
        // The bowler row shows the running total at the end of its score text.
        assertTrue(tv.getText().toString().endsWith(" 260"));
        String html = Activity_historyDetailsTest.sheet(ctx, users.get(0).setting.settingId, users.get(0).userId);
        assertTrue(html.contains("> 120</td>") && html.contains("> 140</td>"));
    }

    @Test
    public void doneWithoutGamesDeletesSummariesAndBackAsksFirst() {
        Activity_multi_main2 a = open(0);
        // Done with no games keyed closes the session and removes both summaries.
        shadowOf(a).clickMenuItem(R.id.menu_done);
        assertTrue(a.isFinishing());
        assertEquals(0, rows("summary", "id=" + users.get(0).setting.settingId + " or id=" + users.get(1).setting.settingId));

        // users is emptied before the second session is opened, and users.get(0) at the end is
        // read after that open.
        users.clear();
        Activity_multi_main2 b = open(0);
        shadowOf(b).clickMenuItem(R.id.menu_add);
        // With a round added, Back asks first and the screen stays open until YES.
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(b.isFinishing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(b.getString(R.string.EXIT_INPUT_GAME), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
        // The summary of the session with a round is kept.
        assertEquals(1, rows("summary", "id=" + users.get(0).setting.settingId));
    }

    /** A stored frame-by-frame round for Ann and Bob, handed to the session as the round screen returns it. */
    void storeRound(Activity_multi_main2 a, String... scores) {
        // One game per bowler in users order, so scores[i] belongs to users.get(i).
        ArrayList<GameMultiData> round = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            GameMultiData g = new GameMultiData();
            g.team = users.get(i);
            g.scoreString = scores[i];
            g.addFrames(false, true, 1);
            round.add(g);
        }
        GameStore.insertGames(ctx, round);
        // Runs after insertGames, so the summaryId passed for each game is the one that call left
        // on it; pins are inserted after their ids are set.
        for (GameMultiData g : round) g.setFrameIds(g.team.setting.settingId, g.summaryId, 1);
        PinTable.insertPinsMulti(ctx, round);
        // Add starts the round screen, its launch is taken off the queue, and the stored round
        // comes back through receiveResult as that screen's RESULT_OK.
        shadowOf(a).clickMenuItem(R.id.menu_add);
        shadowOf(a).getNextStartedActivity();
        Intent r = new Intent().putParcelableArrayListExtra("multGameList", round).putParcelableArrayListExtra("sel_userList", users);
        shadowOf(a).receiveResult(new Intent(a, Activity_multi_score_pin.class), Activity.RESULT_OK, parcel(r));
    }

    @Test
    public void editANoteAndDeleteARound() {
        Activity_multi_main2 a = open(1);
        // Twelve strikes each make a 300 game with twelve pin rows per bowler, 24 in all.
        storeRound(a, "XXXXXXXXXXXX", "XXXXXXXXXXXX");
        int ann = users.get(0).setting.settingId, bob = users.get(1).setting.settingId;
        ListView lv = a.findViewById(R.id.lv);

        clickRow(lv, 1);                                                    // edit the round at Bob's game
        Activity_multi_score_pin sp = next(a, Activity_multi_score_pin.class);
        ListView spList = sp.findViewById(R.id.lv);
        spList.getAdapter().getView(1, null, spList).findViewById(R.id.btn_edit).performClick();
        Activity_multi_score_input2 sc = next(sp, Activity_multi_score_input2.class);
        // btn_frame9 picks the tenth frame; keying 7, 2, 0 there turns Bob's 300 into 265: frames
        // 1 to 7 stay 30 each (210), frame 8 becomes X X 7 (27), frame 9 X 7 2 (19) and frame 10
        // scores 9.
        for (int id : new int[]{R.id.btn_frame9, R.id.btn7, R.id.btn2, R.id.btn0}) sc.findViewById(id).performClick();
        shadowOf(sc).clickMenuItem(R.id.menu_note);                         // a game note from the keypad
        Activity_note note = next(sc, Activity_note.class);
        ((EditText) note.findViewById(R.id.et_note)).setText("lane 4 hooks");
        shadowOf(note).clickMenuItem(R.id.menu_done);
        // back is used each time a child screen closes: note to keypad, keypad to round list,
        // round list to session.
        back(sc, note);
        sc.findViewById(R.id.btn_ok).performClick();
        back(sp, sc);
        shadowOf(sp).clickMenuItem(R.id.menu_done);
        back(a, sp);
        // Bob's game now holds 265 and the note, Ann's still scores 300, and the pin count stays
        // 24, so the edit rewrote rows rather than adding them.
        assertEquals(1, rows("game", "SCORE=265 and GAME_NOTE='lane 4 hooks' and SUMMARY_ID=" + bob));
        assertEquals(1, rows("game", "SCORE=300 and SUMMARY_ID=" + ann));
        assertEquals(24, rows("pin", "1=1"));
        assertEquals(265, summary(users.get(1)).total);

        // The note of Bob's game, row 1, can also be opened from the session list.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_note).performClick();   // change it on the session screen
        note = next(a, Activity_note.class);
        ((EditText) note.findViewById(R.id.et_note)).setText("oily");
        shadowOf(note).clickMenuItem(R.id.menu_done);
        back(a, note);
        assertEquals(1, rows("game", "GAME_NOTE='oily' and SUMMARY_ID=" + bob));

        // Long-pressing position 0, Ann's game, deletes round 1 as a whole, as the prompt's number
        // shows.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);    // delete round 1
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(a.getString(R.string.DELETE_GAME), 1), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows("game", "1=1"));
        assertEquals(0, rows("pin", "1=1"));
        assertEquals(0, a.games.size());
        // Both bowlers' games and pins are gone, and Bob's summary total falls back to 0.
        assertEquals(0, summary(users.get(1)).total);
    }
}
