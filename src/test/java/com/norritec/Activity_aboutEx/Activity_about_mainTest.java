/*
 * Starts Activity_about_main and checks its name and version text, its feature page, and the
 * store, share and support intents it sends. A long press on the app name asks for a code. The
 * tools dialog it opens can generate random sessions, which must then open in the history detail
 * and score sheet screens, and can delete all summary and game rows.
 */
package com.norritec.Activity_aboutEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.DbQueries;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;

import com.norritec.Activity_history_detail.Activity_historyDetails;
import com.norritec.Activity_history_detail.Activity_score_sheet;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The About screen as the main menu opens it, with the developer tools behind the code. */
@RunWith(RobolectricTestRunner.class)
public class Activity_about_mainTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Activity_about_main act;

    @Before
    public void setUp() {
        // AsyncTasks run inline on the calling thread, so generating and deleting finish within
        // the click, and idle() then runs whatever they posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BowlingQueries.initDefaultRows(ctx);
        act = Robolectric.buildActivity(Activity_about_main.class, new Intent(ctx, Activity_about_main.class)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows(String table) {
        // Counts only rows with an id above 0 in the named table of bowling.db.
        return DbQueries.countRows(ctx, "bowling.db", table, "id>0");
    }

    /** Long press on the name, type the code, OK; returns the dialog shown after it. */
    private AlertDialog enterCode(String code) {
        act.findViewById(R.id.tv_appname).performLongClick();
        AlertDialog pw = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pw.findViewById(R.id.et_password)).setText(code);
        pw.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // This returns the newest dialog whatever it is, so a refused code shows up as a dialog
        // without the tools' buttons.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void nameVersionFeaturesAndStoreIntents() {
        // The version name, 1.0 here, follows the app name with no separator.
        assertEquals(ctx.getString(R.string.app_name) + "1.0", ((TextView) act.findViewById(R.id.tv_appname)).getText().toString());
        WebView web = act.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/features.htm", shadowOf(web).getLastLoadedUrl());

        act.OnBtnMoreApp_Click(null);
        assertTrue(shadowOf(act).getNextStartedActivity().getData().toString().startsWith("market://search"));
        shadowOf(act).clickMenuItem(R.id.menu_rate);
        assertEquals("market://details?id=" + ctx.getPackageName(), shadowOf(act).getNextStartedActivity().getDataString());
        act.OnBtnShare_Click(null);
        // Share and support both go through a chooser, and the intent actually sent is inside its
        // EXTRA_INTENT.
        Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(ctx.getPackageName()));
        act.OnBtnSupport_Click(null);
        Intent mail = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void codeOpensToolsThatGenerateAndDeleteRecords() {
        assertNull(enterCode("9999x").findViewById(R.id.btn_gen));      // a wrong code opens nothing

        AlertDialog tools = enterCode("");
        ((EditText) tools.findViewById(R.id.et_count)).setText("10");
        tools.findViewById(R.id.btn_gen).performClick();
        idle();
        assertEquals("Done", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Typing 10 into the count field yields exactly 10 summary rows.
        assertEquals(10, rows("summary"));
        ArrayList<SettingData> days = SummaryDao.listSummaries(ctx, "bowling.db", "", "order by STARTTIME_MS", "", "");
        for (SettingData d : days) {
            // Each generated session has one to three games, its game count matches its game rows,
            // and its total is at least its best game.
            assertTrue(d.gameCount >= 1 && d.gameCount <= 3);
            assertEquals(d.gameCount, DbQueries.countRows(ctx, "bowling.db", "game", "SUMMARY_ID=" + d.settingId));
            assertTrue(d.maxScore > 0 && d.total >= d.maxScore);
        }
        // Every game row has a score above 0.
        assertEquals(DbQueries.countRows(ctx, "bowling.db", "game", "SCORE>0"), rows("game"));
        UserTeamData u = UserTable.getUserList(ctx, false, false).get(0);
        for (SettingData d : days) {                                      // each opens in History details and the score sheet
            Activity_historyDetails det = Robolectric.buildActivity(Activity_historyDetails.class,
                    new Intent(ctx, Activity_historyDetails.class).putExtra("SelectedSummary", d).putExtra("user", u)).setup().get();
            ListView lv = det.findViewById(R.id.listView1);
            // The list shows one row per game of that session.
            assertEquals(d.gameCount, lv.getAdapter().getCount());
            // Every row view is built, so the adapter is exercised for each game and not only the
            // first.
            for (int i = 0; i < d.gameCount; i++) lv.getAdapter().getView(i, null, lv);
            det.findViewById(R.id.ibtn_history_sheet).performClick();
            assertEquals(Activity_score_sheet.class.getName(), shadowOf(det).getNextStartedActivity().getComponent().getClassName());
        }

        tools = enterCode("");
        tools.findViewById(R.id.btn_delete_db).performClick();
        assertEquals(0, rows("summary"));
        assertEquals(0, rows("game"));
        // Deleting reports through a toast rather than a dialog.
        assertEquals("Delete all records in tables", ShadowToast.getTextOfLatestToast());
    }
}
