/*
 * Robolectric tests that drive the database screen from start to finish. Each test seeds summary
 * rows through SummaryDao and builds the activity with a plain intent. It then clicks buttons or
 * menu items, answers file pickers and dialogs through shadows, and checks the latest dialog
 * message, the info text and the summary row count. Restore and merge tests get a second database
 * by copying bowling.db aside and starting a fresh one, so the two files hold different sessions.
 */
package com.norritec.Activity_database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.DbQueries;
import app.bowling.db.SummaryDao;
import app.util.FileCopier;

import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import testutil.FileProviderReset;

/** The database screen as the main menu opens it (Activity_database, no extras). */
@RunWith(RobolectricTestRunner.class)
public class Activity_databaseTest {
    /**
     * The application context used by both the seeding helpers and the activity, so both work on
     * the same bowling.db.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Activity_database act;

    @Before
    public void setUp() {
        // Running the executor inline makes AsyncTask background work finish inside the click that
        // started it, so a test only needs idle() for whatever is posted back to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reports external storage as mounted, so code that checks the storage state goes on to
        // write its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileProviderReset.reset();
        BowlingQueries.initDefaultRows(ctx);   // done by the main menu before it opens this screen
    }

    private void session(String when, int... scores) {
        // The total is the sum of the scores: session(when, 150, 160) saves 2 games totalling 310.
        // At least one score is required, because scores[0] is read.
        int total = 0;
        for (int s : scores) total += s;
        SettingData s = new SettingData("", 0, scores.length, total, 20, 2, "", scores[0], 4, 3, 8);
        // The yyyyMMddHHmmss string sets the session time; these times are what the info text
        // turns into its date range.
        s.setTimeFromString(when);
        SummaryDao.saveSummary(ctx, s);
    }

    private int summaries() {
        // Counts summary rows with id>0 in bowling.db. The tests use this count to see whether a
        // restore, merge or clear actually changed the data.
        return DbQueries.countRows(ctx, "bowling.db", "summary", "id>0");
    }

    private void open() {
        // setup() runs the activity through create, start and resume, so the views and the info
        // text are filled before the test reads them.
        act = Robolectric.buildActivity(Activity_database.class, new Intent(ctx, Activity_database.class)).setup().get();
    }

    private void click(int id) {
        act.findViewById(id).performClick();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as task results and dialog button
        // handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // Each step reads the dialog opened most recently, so a test must act on one dialog before
        // the next one opens.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Answers the picker that the click started with the file's Uri. */
    private void pick(int buttonId, int requestCode, File file) {
        click(buttonId);
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Moves the current bowling.db aside as another database file and starts a fresh one. */
    private File moveDbAside(String name) {
        // The copy keeps the sessions seeded so far. Deleting bowling.db and adding the default
        // rows again leaves the activity a fresh database, while the copy becomes the "other"
        // file.
        File f = new File(ctx.getCacheDir(), name);
        FileCopier.copyFile(ctx.getDatabasePath("bowling.db"), f);
        ctx.deleteDatabase("bowling.db");
        BowlingQueries.initDefaultRows(ctx);
        return f;
    }

    @Test
    public void infoShowsCountAndDateRange() {
        // Two sessions with three games between them: the info text must show the range from the
        // first date to the last and a count of 2.
        session("20240301100000", 150, 160);
        session("20240315100000", 120);
        open();
        String info = ((TextView) act.findViewById(R.id.tv_info)).getText().toString();
        assertTrue(info, info.contains("2024-03-01 ~ 2024-03-15"));
        assertTrue(info, info.endsWith(" : 2"));
    }

    @Test
    public void backupAddsDbAndSharesTheFile() {
        session("20240301100000", 150);
        open();
        click(R.id.btn_backup);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.et_filename)).setText("scores");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File backup = new File(((Myapp) act.getApplication()).getSharePath(), "scores.db");
        assertTrue(backup.exists());
        // The share goes through a chooser whose wrapped send intent carries the backup file as
        // its stream.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().endsWith("/scores.db"));
    }

    @Test
    public void restoreReplacesDbAfterYes() {
        session("20240301100000", 150);
        session("20240302100000", 130);
        // other.db holds the Mar 1 and Mar 2 sessions. The live database then gets only Apr 1, so
        // the counts 1 and 2 tell the two files apart.
        File other = moveDbAside("other.db");
        session("20240401100000", 99);
        open();

        pick(R.id.btn_restore, 1004, other);
        assertTrue(message(), message().contains(ctx.getString(R.string.RESTORE_DB_WARN)));
        assertEquals(1, summaries());                 // nothing replaced before YES
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(ctx.getString(R.string.DB_RESTORE_COMPLETE), message());
        // After YES the live database is the other file: 2 rows with a March range, and the Apr 1
        // session is gone.
        assertEquals(2, summaries());
        assertTrue(((TextView) act.findViewById(R.id.tv_info)).getText().toString().contains("2024-03-01 ~ 2024-03-02"));
    }

    @Test
    public void restoreRefusesAFileThatIsNotADatabase() throws Exception {
        session("20240301100000", 150);
        // A text file given to restore must be refused before anything is replaced, so the single
        // seeded row remains.
        File txt = new File(ctx.getCacheDir(), "notes.txt");
        FileOutputStream out = new FileOutputStream(txt);
        out.write("just some text, not SQLite".getBytes("UTF-8"));
        out.close();
        open();

        pick(R.id.btn_restore, 1004, txt);
        assertEquals(ctx.getString(R.string.DB_NOT_COMPATIBLE), message());
        assertEquals(1, summaries());
    }

    @Test
    public void mergeAddsOtherSessionsAndCountsSkipped() {
        session("20240301100000", 150);
        session("20240302100000", 130);
        File other = moveDbAside("other.db");
        // This session has the same time and score as the Mar 2 session in other.db. The merge
        // must count it as skipped, add only Mar 1, and take the total from 2 rows to 3.
        session("20240302100000", 130);             // already here
        session("20240401100000", 99);
        open();

        pick(R.id.btn_merge, 1006, other);
        assertTrue(message(), message().contains(ctx.getString(R.string.ask_proceed)));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(ctx.getString(R.string.MERGED) + " : 1\r\n" + ctx.getString(R.string.SKIPPED) + " : 1", message());
        assertEquals(3, summaries());
    }

    @Test
    public void sendClearAndRebuild() {
        session("20240301100000", 150);
        open();

        click(R.id.btn_send_db);
        // Send copies the live database into the app's temp path and shares that copy.
        assertTrue(new File(((Myapp) act.getApplication()).getTempPath(), "bowling.db").exists());
        Intent last = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(last.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/temp/bowling.db"));
        assertNull(shadowOf(act).getNextStartedActivity());      // one share sheet, not two

        click(R.id.btn_clear);
        // NEGATIVE cancels the clear, so the row count stays at 1. The menu's delete, confirmed
        // with POSITIVE, then empties the summary table.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, summaries());
        shadowOf(act).clickMenuItem(R.id.menu_del_db);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, summaries());
        assertEquals(ctx.getString(R.string.DELETE_HISTORY_COMPLETE), message());

        // Rebuild must also complete on the database that was just emptied.
        click(R.id.btn_rebuild);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ctx.getString(R.string.REBUILD_COMPLETE), message());
    }
}
