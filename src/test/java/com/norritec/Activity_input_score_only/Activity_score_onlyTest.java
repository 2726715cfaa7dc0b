/*
 * Checks the totals-only screen, which takes one game total at a time through a dialog. Three
 * totals are added, out-of-range and empty totals leave the dialog open, one row is edited and
 * another deleted. The stored games, the session summary, the summary text and the score sheet are
 * then compared against the same numbers. Last, a frame-by-frame game is stored for the same
 * bowler to show the first-ball statistic is built from that game alone.
 */
package com.norritec.Activity_input_score_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.GameTable;
import app.bowling.db.StatisticsQueries;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;

import com.norritec.data.GameData;
import com.norritec.Activity_history_detail.Activity_historyDetailsTest;
import com.norritec.Activity_stat.StatSeed;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Totals only: add, edit, delete games; the summary row and score sheet; out-of-range or empty totals refused; left out of the first-ball average. */
@RunWith(RobolectricTestRunner.class)
public class Activity_score_onlyTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /** Types into the latest ScoreInputDialog and presses OK; returns whether the dialog closed. */
    static boolean enter(String score) {
        // The dialog is found as the latest one shown, so this must follow the action that opens
        // it.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_score)).setText(score);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work the OK click posts has run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog still open after OK means the total was refused.
        return !d.isShowing();
    }

    @Test
    public void addEditDeleteAndSummary() throws Exception {
        BowlingQueries.initDefaultRows(ctx);
        long user = UserTable.getUserIdByName(ctx, "Bowler1");
        SettingData setting = new SettingData();
        // Input method 0 is this totals-only screen, the same value the setup screen passes for
        // it.
        setting.inputMethod = 0;
        Intent in = new Intent(ctx, Activity_score_only.class).putExtra("setting", setting).putExtra("user_id", user);
        Activity_score_only a = Robolectric.buildActivity(Activity_score_only.class, in).setup().get();

        for (String s : new String[]{"120", "95", "134"}) {
            a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
            assertTrue(enter(s));
        }
        // refused as the dialog checks: over 300 and empty keep it open, nothing is added
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        // With &&, the empty total is tried only once 301 has been refused; both leave the same
        // dialog open.
        assertTrue(!enter("301") && !enter(""));
        // Closes the dialog left open so no fourth game is added.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Still the three games from the loop: 120, 95 and 134.
        assertEquals(3, a.gameList.size());

        // tap the second row: 95 -> 100
        a.listView.performItemClick(null, 1, 1);
        assertTrue(enter("100"));
        // long press the first row (120), answer YES
        a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, null, 0, 0);
        // Games are numbered from 1 in the prompt, so position 0 reads as game #1.
        assertEquals("Delete game #1?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int id = a.settings.settingId;
        ArrayList<GameData> games = GameTable.queryGames(ctx, "where SUMMARY_ID=" + id, "", "", "", false);
        // Left are 100 from the edit and 134 from the loop, with 120 deleted.
        assertEquals(2, games.size());
        assertEquals(100, games.get(0).total);
        assertEquals(134, games.get(1).total);
        SettingData s = SummaryDao.listSummaries(ctx, "bowling.db", "where id=" + id, "", "", "").get(0);
        assertEquals(2, s.gameCount);
        // Summary: 100 + 134 = 234 over two games, high 134, low 100, average 234 / 2 = 117.
        assertEquals(234, s.total);
        assertEquals(134, s.maxScore);
        assertEquals(100, s.minScore);
        assertEquals(117, Math.round(s.getAverage(false)));
        assertEquals("Game : 2   Score : 234   Avg : 117", ((TextView) a.findViewById(R.id.tv_summary)).getText().toString());
        String html = Activity_historyDetailsTest.sheet(ctx, id, user);      // its score sheet shows each total
        assertTrue(html.contains("> 100</td>") && html.contains("> 134</td>"));

        // statistics: the first-ball average leaves the totals-only games out; one game of first balls 7 gives 7.0
        SettingData frames = StatSeed.session(ctx, user, "20240305190000", -1, null);
        // Builds a 90-point game from StatSeed.G90 and ties it to the same user through rowId.
        GameData g = new GameData(-1, 0, StatSeed.G90, 90, 30, 0);
        g.rowId = user;
        g.computePinTotal();
        GameTable.insertGame(ctx, frames.settingId, g);
        // The where clause selects every session of this user, the totals-only one included, so
        // 7.0 here means those totals added nothing to the average.
        assertEquals(7.0, StatisticsQueries.getStatistics(ctx, "where summary.USER_ID=" + user).firstBallAverage, 0.001);
    }
}
