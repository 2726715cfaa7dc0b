/*
 * Checks the bowler order screen built on a RecyclerView: with two bowlers seeded, it ticks both,
 * simulates dragging the second row above the first, and expects Done to return them in that
 * order. The list is measured and laid out by hand before any view holder exists, and again after
 * the ticks so the bound rows are current.
 */
package com.norritec.Activity_mult_setting2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.UserTable;
import app.swipe.SwipeCallback;

import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bowler order screen: tick two bowlers, drag the second above the first, Done returns that order. */
@RunWith(RobolectricTestRunner.class)
public class Activity_order_bowlerTest {
    Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Idles first so queued adapter updates run, then lays the list out at a fixed 480 by 800;
     * RecyclerView creates and binds holders during layout, and without this
     * findViewHolderForAdapterPosition returns null.
     */
    static void lay(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
    }

    @Test
    public void picksAndDragsBowlersIntoOrder() {
        BowlingQueries.initDefaultRows(ctx);                              // seeds "Bowler1"
        UserTeamData ann = new UserTeamData();
        ann.userName = "Ann";
        UserTable.insertUser(ctx, ann);

        // An empty SettingData_multi is enough to open the screen; both bowlers just inserted in
        // the database appear in its list.
        Intent in = new Intent(ctx, Activity_order_bowler.class).putExtra("SettingMult", new SettingData_multi());
        Activity_order_bowler a = Robolectric.buildActivity(Activity_order_bowler.class, in).setup().get();
        RecyclerView rv = a.findViewById(R.id.lv);
        lay(rv);
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0), second = rv.findViewHolderForAdapterPosition(1);
        first.itemView.findViewById(R.id.cb_selected).performClick();      // Ann
        second.itemView.findViewById(R.id.cb_selected).performClick();     // Bowler1
        lay(rv);                                                           // rebind after the ticks
        first = rv.findViewHolderForAdapterPosition(0);
        second = rv.findViewHolderForAdapterPosition(1);

        long t = SystemClock.uptimeMillis();                               // grab the handle, drag up
        // The down event on the handle comes first, where a user's drag would begin; onMove is
        // then called directly with Bowler1's holder as source and Ann's as target.
        second.itemView.findViewById(R.id.iv_handle).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        new SwipeCallback(a.adapter).onMove(rv, second, first);

        shadowOf(a).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // selectedBowlers carries the order the drag left, Bowler1 ahead of Ann.
        SettingData_multi out = shadowOf(a).getResultIntent().getParcelableExtra("ReturnSettingMult");
        List<String> names = new ArrayList<>();
        for (UserTeamData u : out.selectedBowlers) names.add(u.userName);
        assertEquals(Arrays.asList("Bowler1", "Ann"), names);
    }
}
