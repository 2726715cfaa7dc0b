/*
 * Drives the per-bowler settings screen that the multi-game main screen opens for its first
 * bowler. The test picks a ball in a dialog, types a lane and a note, recreates the activity, then
 * checks that the oil row only shows a message. It returns the result to the main screen with the
 * MultiTestBase helpers. It then checks the summary table: the first bowler's row carries all
 * three edits and the second bowler's row keeps its defaults.
 */
package com.norritec.Activity_multi_main2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import app.bowling.db.BallTable;
import app.bowling.db.BowlingQueries;

import com.norritec.data.BallData;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** One bowler's settings inside the session: ball, lane and note reach that bowler's summary only; oil stays licence-gated. */
@RunWith(RobolectricTestRunner.class)
public class Activity_multi_personal_settingTest extends MultiTestBase {

    /**
     * Clicks the row, which opens a text dialog, fills R.id.et_input and confirms. The latest
     * dialog must be an AlertDialog holding that field, or the cast or lookup fails.
     */
    void typeInto(ListView lv, int row, String text) {
        clickRow(lv, row);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ballLaneAndNoteForOneBowler() {
        BowlingQueries.initDefaultRows(ctx);
        BallData red = new BallData();
        red.name = "Red";
        BallTable.insertBall(ctx, red);
        Activity_multi_main2 a = open(0);
        ListView users = a.findViewById(R.id.lv_user);
        // The settings button sits in the adapter's row view, so the view is built with getView
        // and clicked there; the main screen only records the intent it starts.
        users.getAdapter().getView(0, null, users).findViewById(R.id.btn_setting).performClick();   // Ann
        // The captured intent goes through parcel so its extras take a real Parcel round trip
        // before the settings activity reads them.
        ActivityController<Activity_multi_personal_setting> c = Robolectric.buildActivity(
                Activity_multi_personal_setting.class, parcel(shadowOf(a).getNextStartedActivity())).setup();
        Activity_multi_personal_setting ps = c.get();
        ListView lv = ps.findViewById(R.id.lv);

        clickRow(lv, 0);                                                    // ball
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView balls = d.findViewById(R.id.lv);
        // Searches by id rather than by a fixed row, so the test does not depend on where Red
        // sorts among any other balls in the dialog.
        int row = 0;
        while (((BallData) balls.getAdapter().getItem(row)).id != red.id) row++;
        // Selecting the row only marks the choice; the positive button on the next line applies
        // it.
        balls.performItemClick(balls.getAdapter().getView(row, null, balls), row, row);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        typeInto(lv, 2, "7");                                               // lane
        typeInto(lv, 3, "league night");                                    // note
        c.recreate();                                                       // turned: the edits stay
        // recreate builds a new activity instance, so the activity and its list must be fetched
        // again; the old references belong to the destroyed one.
        ps = c.get();
        lv = ps.findViewById(R.id.lv);
        clickRow(lv, 4);                                                    // oil: licensed only
        assertEquals(ps.getString(R.string.OIL_ULTAR_ONLY), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Done sets the result, and back then delivers it to the main screen, which is what writes
        // the summary rows checked below.
        shadowOf(ps).clickMenuItem(R.id.menu_done);
        back(a, ps);
        // The ids come from the test's own user list, whose settings SummaryDao.insertSummaryBatch
        // wrote in open.
        int ann = this.users.get(0).setting.settingId, bob = this.users.get(1).setting.settingId;
        assertEquals(1, rows("summary", "LANE='7' and NOTE='league night' and BALL_ID=" + red.id + " and id=" + ann));
        // The second bowler's row still has an empty lane and note and ball id -1, so the edits
        // reached only one summary.
        assertEquals(1, rows("summary", "LANE='' and NOTE='' and BALL_ID=-1 and id=" + bob));
        // The main screen's in-memory bowler also carries the chosen ball, not just the database.
        assertEquals("Red", a.users.get(0).setting.ball.name);
    }
}
