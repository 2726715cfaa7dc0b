/*
 * Seeds statistics with StatSeed, opens Activity_stat, then the pin-leave list from its button
 * handler, then the detail screen for the first leave from the intent that list started.
 * StatSeed.idle runs after each screen that loads data before its views are read. The checks cover
 * the headline incidence, spare and split texts, the second-ball rows and their adapter data, and
 * the dialog that the first row opens.
 */
package com.norritec.Activity_pin_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.Activity_stat.Activity_pinstat;
import com.norritec.Activity_stat.Activity_stat;
import com.norritec.Activity_stat.StatSeed;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One first-ball leave, opened from the pin-leave list: its second balls and their target and stand. */
@RunWith(RobolectricTestRunner.class)
public class Activity_pin_detailTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of a TextView by id under any view, whether the window's decor or an adapter
     * row.
     */
    private String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void secondBallsOfLeaveAndTargetDialog() throws Exception {
        StatSeed.seed(ctx);
        StatSeed.prepare();
        Activity_stat st = Robolectric.buildActivity(Activity_stat.class, new Intent(ctx, Activity_stat.class)).setup().get();
        // The click handler is called directly with a null view; the next line picks up the
        // activity it started.
        st.OnBtnPinStat_Click(null);
        Activity_pinstat ps = Robolectric.buildActivity(Activity_pinstat.class, shadowOf(st).getNextStartedActivity()).setup().get();
        StatSeed.idle();
        ListView pins = ps.findViewById(R.id.listView1);
        pins.performItemClick(pins, 0, 0);                       // leave 5-6-7-8-9-10 (first ball "1234")
        Activity_pin_detail a = Robolectric.buildActivity(Activity_pin_detail.class, shadowOf(ps).getNextStartedActivity()).setup().get();
        StatSeed.idle();

        // 3 of the 72 stored frames, spared twice
        assertEquals(ctx.getString(R.string.INCIDENCE) + " : 3 (4.2 %)", text(a.getWindow().getDecorView(), R.id.tv_occurance));
        // 2 spares out of the leave's 3 frames is 66.7 %.
        assertEquals(ctx.getString(R.string.SPARE) + " : 2 (66.7 %)", text(a.getWindow().getDecorView(), R.id.tv_spare));
        assertEquals(ctx.getString(R.string.SPLIT), text(a.getWindow().getDecorView(), R.id.tv_split)); // 5-6 up, 3 down

        ListView lv = a.findViewById(R.id.lv);
        assertEquals(2, a.adapter.getCount());                  // spare twice, 5-6 knocked once
        assertEquals("123456789:", a.pinStatArray.get(0).frame.roll2);
        // The first row's incidence is measured against the leave's 3 frames: 2 of 3 gives 66.7 %.
        assertEquals(ctx.getString(R.string.INCIDENCE) + " : 2 (66.7 %)", text(a.adapter.getView(0, null, lv), R.id.tv_occurance));
        assertEquals("123456", a.pinStatArray.get(1).frame.roll2);

        // Tapping a second-ball row opens a dialog that lists each frame with that second ball.
        lv.performItemClick(lv, 0, 0);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dlg.findViewById(R.id.lv);
        assertEquals(2, rows.getAdapter().getCount());          // the two spares, aimed differently
        // Each dialog item is one string built from resource labels joined by \r\n, so changing a
        // label or a separator breaks this match.
        assertEquals("\r\n" + ctx.getString(R.string.BALL) + ":---\r\n" + ctx.getString(R.string.target) + ":5\r\n"
                + ctx.getString(R.string.stand) + ": 10\r\n", rows.getAdapter().getItem(0));
        // The positive button only dismisses the dialog.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dlg.isShowing());
    }
}
