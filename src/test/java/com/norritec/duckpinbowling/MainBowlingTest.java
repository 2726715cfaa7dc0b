/*
 * Drives the app under Robolectric from the launcher activity. start() builds MainBowling, takes
 * the intent it records and builds MainBowling_level2 from it, because Robolectric records started
 * activities instead of running them. The tests check what launches write (seed rows, a launch
 * counter in PrefsHelper, the What's new and rating dialogs), that each menu button and menu item
 * starts its screen, the dialog shown after ten saved sessions, and the exit prompt. One test
 * walks the full path through user, game setup, score entry, history and statistics. Every later
 * screen is built the same way from the intent the earlier one recorded, and screen results are
 * handed over by hand.
 */
package com.norritec.duckpinbowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norritec.Activity_input_score_only.Activity_score_only;
import com.norritec.Activity_mult_setting2.Activity_order_bowler;
import app.bowling.db.UserTable;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;

import com.norritec.Activity_aboutEx.Activity_about_main;
import com.norritec.Activity_calendar.Activity_calendar;
import com.norritec.Activity_compare.Activity_compare;
import com.norritec.Activity_database.Activity_database;
import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_mult_setting2.Activity_multi_user_ex2;
import com.norritec.Activity_preferences.Activity_preferences;
import com.norritec.Activity_stat.Activity_stat;
import com.norritec.Activity_user.Activity_user;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.bowling.db.DbQueries;
import app.bowling.db.SummaryDao;
import app.util.PrefsHelper;

/** The start: MainBowling seeds the database and opens the main menu, which opens every screen. */
@RunWith(RobolectricTestRunner.class)
public class MainBowlingTest {
    /**
     * Application context used for string resources, preferences and database queries.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Starts the program as the launcher does and returns the main menu it opens. */
    static ActivityController<MainBowling_level2> start() {
        // setup() runs create, start and resume, so MainBowling does its start-up work and records
        // the activity it starts.
        MainBowling main = Robolectric.buildActivity(MainBowling.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails early if the launcher does not go straight to the main menu.
        assertEquals(MainBowling_level2.class.getName(), next.getComponent().getClassName());
        ActivityController<MainBowling_level2> menu = Robolectric.buildActivity(MainBowling_level2.class, next).setup();
        // Runs tasks posted to the main looper, so dialogs and loads queued during start-up exist
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** The shown dialog that holds the view, or null; the upgrade task's progress dialog shows too. */
    private static AlertDialog dialogWith(int viewId) {
        // Searches every shown dialog rather than the latest, since several can be up at start-up;
        // the first one still showing that contains the view wins.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private int rows(String table) {
        // Counts rows with a positive id in the given table of the app's bowling.db.
        return DbQueries.countRows(ctx, "bowling.db", table, "id>0");
    }

    @Test
    public void freshStartSeedsOnceAndShowsTheMenu() {
        MainBowling_level2 menu = start().get();
        // A fresh start seeds one user row, two activity rows and one build row.
        assertEquals(1, rows("user"));
        assertEquals(2, rows("activity"));
        assertEquals(1, rows("build"));
        assertEquals("New game", ((Button) menu.findViewById(R.id.btn_gamestart)).getText().toString());
        // first run: What's new; ticking "don't show again" keeps it away next time
        AlertDialog whatsNew = dialogWith(R.id.cb_notshow);
        ((CheckBox) whatsNew.findViewById(R.id.cb_notshow)).setChecked(true);
        // Closing with the checkbox ticked is what keeps the dialog from appearing on the second
        // start below.
        whatsNew.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, PrefsHelper.getAppInfo(ctx));      // launches are counted

        // Clears the dialog record so only the second start's dialogs are seen; the database and
        // preferences keep the first start's data.
        ShadowDialog.reset();
        start();
        // The same counts after a second start show that seeding is not repeated.
        assertEquals(1, rows("user"));
        assertEquals(2, rows("activity"));
        assertEquals(null, dialogWith(R.id.cb_notshow));
        assertEquals(2, PrefsHelper.getAppInfo(ctx));
    }

    @Test
    public void ratingPromptAfterFiveLaunches() {
        // A stored launch count of 5 makes this start show the rating prompt.
        PrefsHelper.setAppInfo(ctx, 5);
        start();
        // Index 0 is the first dialog shown, and the rating prompt is expected ahead of What's
        // new.
        AlertDialog rating = (AlertDialog) ShadowDialog.getShownDialogs().get(0);   // before What's new
        assertEquals(ctx.getString(R.string.RATE), rating.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // remind me later: the count restarts
        assertEquals(0, PrefsHelper.getAppInfo(ctx));

        PrefsHelper.setAppInfo(ctx, 5);                                  // five launches later it is back
        ShadowDialog.reset();
        start();
        rating = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        // The positive button is the Rate choice, after which the prompt must not return.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // Rate: it stays away from the next launch on
        ShadowDialog.reset();
        start();
        // Every dialog of the next start is checked, so the rating title may appear on none of
        // them.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertNotEquals(ctx.getString(R.string.RATE), String.valueOf(shadowOf(d).getTitle()));
        }
    }

    @Test
    public void eachButtonAndMenuItemOpensItsScreen() {
        MainBowling_level2 menu = start().get();
        int[] buttons = {R.id.btn_gamestart, R.id.btn_history, R.id.btn_statistics, R.id.btn_add_user, R.id.btn_db,
                R.id.btn_comparison, R.id.btn_about, R.id.btn_preference};
        Class<?>[] screens = {Activity_multi_user_ex2.class, Activity_History_cursor.class, Activity_stat.class,
                Activity_user.class, Activity_database.class, Activity_compare.class, Activity_about_main.class,
                Activity_preferences.class};
        // The two arrays are matched by index. getNextStartedActivity removes the intent it
        // returns, so each assertion sees only the intent from its own click.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // The options-menu items are checked the same way as the buttons.
        shadowOf(menu).clickMenuItem(R.id.menu_faq);
        assertEquals(Activity_faq_ex.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        shadowOf(menu).clickMenuItem(R.id.menu_calendar);
        assertEquals(Activity_calendar.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tenSavedSessionsGetTheProRecommendation() {
        MainBowling_level2 menu = start().get();
        for (int i = 0; i < 10; i++) {
            // Ten default summaries are stored straight through SummaryDao, without playing any
            // games.
            SummaryDao.insertSummary(ctx, new SettingData());
        }
        menu.findViewById(R.id.btn_gamestart).performClick();
        // With ten sessions saved, the game button starts no screen; it shows a dialog whose
        // message contains the count.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(pro).getMessage().toString().contains("10"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainBowling_level2 menu = start().get();
        // Only the key-down event is sent, which is enough to raise the exit prompt.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.EXIT_PROGRAM), shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before checking that the menu is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        // The "pref" preferences file must still be readable after the app is left.
        assertNotNull(ctx.getSharedPreferences("pref", Context.MODE_PRIVATE).getAll());
    }

    /** One whole path from the start: add a bowler, start a game for them, enter it, see it in history and statistics. */
    @Test
    public void wholePathFromTheStart() {
        MainBowling_level2 menu = start().get();

        menu.findViewById(R.id.btn_add_user).performClick();
        // Robolectric does not run the recorded intent, so the user screen is built from it here.
        Activity_user users = Robolectric.buildActivity(Activity_user.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        shadowOf(users).clickMenuItem(R.id.menu_add);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_input)).setText("Ann");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new bowler's id, used later to check the game intent and to find Ann in the history
        // spinner.
        long ann = UserTable.getUserIdByName(ctx, "Ann");

        menu.findViewById(R.id.btn_gamestart).performClick();
        Activity_multi_user_ex2 setup = Robolectric.buildActivity(Activity_multi_user_ex2.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = setup.findViewById(R.id.lv_setting);
        ((RadioGroup) rows.getAdapter().getView(0, null, rows).findViewById(R.id.rad_input)).check(R.id.rad_score_only);
        // A click on position 1 of the list is what opens the bowler-order screen.
        rows.performItemClick(null, 1, 1);                                   // the bowlers: pick Ann alone
        Intent orderIntent = shadowOf(setup).getNextStartedActivity();
        Activity_order_bowler order = Robolectric.buildActivity(Activity_order_bowler.class, orderIntent).setup().get();
        RecyclerView rv = order.findViewById(R.id.lv);
        // A RecyclerView creates view holders only after measure and layout, so each pass lays it
        // out in a 480 by 800 frame before asking for the holder at i. A checkbox is clicked
        // whenever its state differs from whether the row is Ann, which leaves Ann as the only
        // bowler selected.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            android.widget.CheckBox cb = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_selected);
            TextView name = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name);
            if (cb.isChecked() != name.getText().toString().equals("Ann")) {
                cb.performClick();
            }
        }
        shadowOf(order).clickMenuItem(R.id.menu_done);
        // Robolectric does not deliver the order screen's result, so it is passed to setup
        // together with the request intent that opened the order screen.
        shadowOf(setup).receiveResult(orderIntent, Activity.RESULT_OK, shadowOf(order).getResultIntent());
        shadowOf(setup).clickMenuItem(R.id.menu_done);

        Intent game = shadowOf(setup).getNextStartedActivity();
        // The default of -1 makes a missing user_id extra fail the check.
        assertEquals(ann, game.getLongExtra("user_id", -1));
        Activity_score_only entry = Robolectric.buildActivity(Activity_score_only.class, game).setup().get();
        // Two scores go in through the add dialog: 120 + 140 = 260 and the best is 140, the
        // figures that history and statistics are checked for below.
        for (String score : new String[]{"120", "140"}) {
            shadowOf(entry).clickMenuItem(R.id.menu_add);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) d.findViewById(R.id.et_score)).setText(score);
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling after each score lets its save finish before the next dialog opens.
            shadowOf(Looper.getMainLooper()).idle();
        }

        menu.findViewById(R.id.btn_history).performClick();
        Activity_History_cursor history = Robolectric.buildActivity(Activity_History_cursor.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        Spinner bowlers = history.findViewById(R.id.spinner_user);
        java.util.ArrayList<UserTeamData> listed = UserTable.getUserList(ctx, false, true);   // the spinner's bowlers
        // The spinner is expected to list bowlers in the same order as getUserList(ctx, false,
        // true), so Ann's index in that list is her spinner position.
        for (int i = 0; i < listed.size(); i++) {
            if (listed.get(i).userId == ann) bowlers.setSelection(i);
        }
        // Idles so the history list reloads for the selected bowler before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView sessions = history.findViewById(R.id.listView1);
        // Both games belong to a single session.
        assertEquals(1, sessions.getAdapter().getCount());
        View session = sessions.getAdapter().getView(0, null, sessions);
        assertTrue(((TextView) session.findViewById(R.id.tv_total)).getText().toString().contains("260"));

        menu.findViewById(R.id.btn_statistics).performClick();
        Activity_stat stat = Robolectric.buildActivity(Activity_stat.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView figures = stat.findViewById(R.id.lv);
        String all = "";
        // Each statistics row is joined as "title=value;" into one string, which also serves as
        // the assertion message so that a failure shows every row.
        for (int i = 0; i < figures.getAdapter().getCount(); i++) {
            View row = figures.getAdapter().getView(i, null, figures);
            all += ((TextView) row.findViewById(R.id.tv_title)).getText() + "=" + ((TextView) row.findViewById(R.id.tv_value)).getText() + ";";
        }
        assertTrue(all, all.contains(ctx.getString(R.string.TOTAL_SCORE) + "=260;"));
        assertTrue(all, all.contains(ctx.getString(R.string.BEST_SCORE) + "=140;"));
    }
}
