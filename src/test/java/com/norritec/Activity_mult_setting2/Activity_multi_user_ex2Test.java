/*
 * Exercises the new-game setup screen through its list rows and its Done menu. Done starts a
 * single-bowler screen chosen by the input-method radio, or the multi-bowler session when two
 * bowlers are remembered, or, with none, shows a message and then the bowler order screen.
 * Remembered bowlers and the input method live in the shared preferences file named pref, which
 * the tests seed before building the screen and read after destroying it. The last test walks each
 * setting row's dialog and the icons that open the related list screens.
 */
package com.norritec.Activity_mult_setting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import app.bowling.db.BallTable;
import app.bowling.db.BowlingQueries;
import app.bowling.db.PlaceStore;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_input2_single_pin.Activity_pin2;
import com.norritec.Activity_input2_single_score.Activity_score2;
import com.norritec.Activity_input_score_only.Activity_score_only;
import com.norritec.Activity_multi_main2.Activity_multi_main2;
import com.norritec.Activity_name_edit.Activity_name_edit;
import com.norritec.Activity_oil.Activity_oil;
import com.norritec.Activity_place.Activity_placeEx;
import com.norritec.Activity_user.Activity_user;
import com.norritec.data.BallData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

/** New game setup: input method, bowlers, the setting rows and Done. */
@RunWith(RobolectricTestRunner.class)
public class Activity_multi_user_ex2Test {
    Context ctx = RuntimeEnvironment.getApplication();
    SharedPreferences pref;

    @Before
    public void setUp() {
        BowlingQueries.initDefaultRows(ctx);                              // bowler 1 "Bowler1"
        // Mode 0 is MODE_PRIVATE; this is the file the tests seed with g_last_bowlers and read
        // input_method from.
        pref = ctx.getSharedPreferences("pref", 0);
    }

    /**
     * insertUser is expected to fill userId on the object passed in, which is what this returns.
     */
    long addBowler(String name) {
        UserTeamData u = new UserTeamData();
        u.userName = name;
        UserTable.insertUser(ctx, u);
        return u.userId;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Takes the latest dialog of any kind, so the same helper presses the date picker's buttons, a
     * DatePickerDialog being an AlertDialog; idling lets the work the click posts finish.
     */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickRow(int row) {                                        // a row of a select dialog, then OK
        // The select dialogs hold their choices in a ListView with id lv.
        ListView lv = dialog().findViewById(R.id.lv);
        // Passes an adapter-built view for the clicked row, with the row index as both position
        // and id.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    static void typeText(String s) {
        ((EditText) dialog().findViewById(R.id.et_input)).setText(s);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Builds a new view for the row from the screen's adapter, so clicks on its widgets reach the
     * listeners the adapter attaches without the list being laid out.
     */
    static View row(Activity_multi_user_ex2 a, int pos) {
        ListView lv = a.findViewById(R.id.lv_setting);
        return lv.getAdapter().getView(pos, null, lv);
    }

    @Test
    public void startsOneBowlerInEachInputMethod() {
        // The three arrays line up by index: radio, expected screen, and the input method value
        // given in order as 2, 0, 1 below.
        int[] radios = {R.id.rad_pin, R.id.rad_score_only, R.id.rad_score};
        Class<?>[] screens = {Activity_pin2.class, Activity_score_only.class, Activity_score2.class};
        for (int m = 0; m < 3; m++) {
            // A new screen for each method, so each pass starts from whatever the previous pass
            // left in the preferences.
            ActivityController<Activity_multi_user_ex2> c = Robolectric.buildActivity(Activity_multi_user_ex2.class).setup();
            Activity_multi_user_ex2 a = c.get();
            ((RadioGroup) row(a, 0).findViewById(R.id.rad_input)).check(radios[m]);
            shadowOf(a).clickMenuItem(R.id.menu_done);

            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[m].getName(), next.getComponent().getClassName());
            // User id 1 is the seeded Bowler1, picked although this test stores nothing under
            // g_last_bowlers.
            assertEquals(1L, next.getLongExtra("user_id", -1));
            SettingData s = next.getParcelableExtra("setting");
            assertEquals(new int[]{2, 0, 1}[m], s.inputMethod);
            assertTrue(a.isFinishing());
            c.pause().stop().destroy();                                    // kept for the next game
            // Read after the destroy steps, the chosen method and the bowler list, here just id 1,
            // are in the preferences.
            assertEquals(s.inputMethod, pref.getInt("input_method", -1));
            assertEquals("1", pref.getString("g_last_bowlers", ""));
        }
    }

    @Test
    public void startsTwoBowlersAsAMultiGame() {
        long ann = addBowler("Ann");
        // Remembered bowlers are ids joined by commas; commit writes at once, before the screen is
        // built.
        pref.edit().putString("g_last_bowlers", "1," + ann).commit();
        Activity_multi_user_ex2 a = Robolectric.buildActivity(Activity_multi_user_ex2.class).setup().get();
        // With two bowlers, Done leads to the multi-bowler session instead of a single-bowler
        // screen.
        shadowOf(a).clickMenuItem(R.id.menu_done);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_multi_main2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("GlobalSetting"));
        ArrayList<UserTeamData> users = next.getParcelableArrayListExtra("sel_userList");
        assertEquals(2, users.size());
        assertEquals("Bowler1", users.get(0).userName);
        assertEquals(ann, users.get(1).userId);
        // Each bowler gets a setting of their own, and Done stores both as summary rows.
        assertNotEquals(users.get(0).setting.settingId, users.get(1).setting.settingId);
        ArrayList<SettingData> rows = SummaryDao.listSummaries(ctx, "bowling.db", "", "", "", "");
        assertEquals(2, rows.size());
    }

    @Test
    public void noBowlerPickedShowsMessageThenOrderScreen() {
        // An empty list leaves no bowler picked.
        pref.edit().putString("g_last_bowlers", "").commit();
        Activity_multi_user_ex2 a = Robolectric.buildActivity(Activity_multi_user_ex2.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.menu_done);

        assertEquals(ctx.getString(R.string.AT_LEAST_ONE_BOWLER), shadowOf(dialog()).getMessage().toString());
        // Confirming the message opens the order screen with the current settings under
        // SettingMult.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_order_bowler.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("SettingMult"));
    }

    @Test
    public void eachSettingRow() {
        PlaceStore.insertPlace(ctx, "Alley A");
        BallData red = new BallData();
        red.name = "Red";
        BallTable.insertBall(ctx, red);
        Activity_multi_user_ex2 a = Robolectric.buildActivity(Activity_multi_user_ex2.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_setting);
        // The time check below reads this reference; it is read again before the text rows are
        // checked.
        SettingData s = a.settingMulti.setting;

        lv.performItemClick(null, 2, 0);                                   // date
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 2, 15);
        press(DatePickerDialog.BUTTON_POSITIVE);
        lv.performItemClick(null, 3, 0);                                   // time
        TimePicker tp = dialog().findViewById(R.id.timePicker1);
        // setHour takes a 24-hour value.
        tp.setHour(9);
        tp.setMinute(41);
        press(AlertDialog.BUTTON_POSITIVE);
        // The picker was given month index 2, the third month since months count from 0, hence the
        // +1 when the expected string is built.
        Calendar c = Calendar.getInstance();
        // Date and time both land in the one timeMillis field, cast to long for Calendar.
        c.setTimeInMillis((long) s.timeMillis);
        assertEquals("2024-3-15 9:41", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));

        lv.performItemClick(null, 4, 0);                                   // place (row 0 is "none")
        pickRow(1);
        lv.performItemClick(null, 5, 0);                                   // ball
        // The ball list also has a row before the seeded ball, so row 1 picks Red for both ball
        // and spare ball.
        pickRow(1);
        lv.performItemClick(null, 6, 0);                                   // spare ball
        pickRow(1);
        lv.performItemClick(null, 7, 0);                                   // lane
        // Lane and note are typed into the same text dialog, each confirmed with OK.
        typeText("5");
        lv.performItemClick(null, 8, 0);                                   // note
        typeText("league night");
        lv.performItemClick(null, 9, 0);                                   // activity: League, Practice
        pickRow(0);
        // Re-read so the check sees whatever object settingMulti holds after the picks.
        s = a.settingMulti.setting;
        assertEquals("Alley A|Red|Red|5|league night|League",
                s.location.name + "|" + s.ball.name + "|" + s.spareBall.name + "|" + s.lane + "|" + s.note + "|" + s.activity.name);

        lv.performItemClick(null, 10, 0);                                  // oil: licensed only
        // Tapping the oil row shows the message only; the setting's oil keeps id -1.
        assertEquals(ctx.getString(R.string.OIL_ULTAR_ONLY), shadowOf(dialog()).getMessage().toString());
        assertEquals(-1, a.settingMulti.setting.oil.id);

        // Row positions paired by index with the screen their icon opens; the ball and spare ball
        // rows both open the ball list.
        int[] icons = {1, 4, 5, 6, 9, 10};
        Class<?>[] lists = {Activity_user.class, Activity_placeEx.class, Activity_ball.class, Activity_ball.class, Activity_name_edit.class, Activity_oil.class};
        for (int i = 0; i < icons.length; i++) {
            // Each tap starts one screen and getNextStartedActivity takes it off the queue, so the
            // loop checks one launch per row.
            row(a, icons[i]).findViewById(R.id.iv).performClick();
            assertEquals(lists[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
