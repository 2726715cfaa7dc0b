package com.norritec.Activity_main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bowling.db.Settings;
import app.bowling.db.UserDbHelper;

/**
 * Opens the database on a background thread so that any pending
 * migration runs.
 *
 * <p>On completion it dismisses the supplied {@link ProgressDialog} and
 * posts {@link #MSG_MIGRATION_DONE} to the caller's {@link Handler}.
 */
public class DbUpgradeTask extends AsyncTask<String, Integer, Void> {
    Context context;
    Activity activity;
    Handler handler;
    SQLiteDatabase db;
    UserDbHelper dbHelper;
    ProgressDialog progressDialog;
    public static int MSG_MIGRATION_DONE = 1000;

    long startTime;
    long diff;

    /**
     * Constructs the migration task with the context objects it needs.
     *
     * @param context        application context for database access
     * @param activity       host activity (checked for isFinishing before dismissing)
     * @param handler        receives MSG_MIGRATION_DONE on completion
     * @param progressDialog the dialog to dismiss when done
     */
    public DbUpgradeTask(Context context, Activity activity, Handler handler, ProgressDialog progressDialog) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
    }


    /**
     * Opens the writable database (triggering any pending onUpgrade call),
     * logs the database version and closes it.
     *
     * @param sUrl the first element is read but not used
     * @return null
     */
    @Override
    protected Void doInBackground(String... sUrl) {
        String from_version = sUrl[0];
        dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        db = dbHelper.getWritableDatabase();

        if ((dbHelper != null) && (db != null)) {
            Log.v("bowlapp", "db_version = " + Settings.getSetting(context, "bowling.db"));
            db.close();
            dbHelper.close();
        }
        return null;
    }

    /**
     * Shows the progress dialog and records the start time.
     */
    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTime = System.currentTimeMillis();
    }

    /**
     * Dismisses the progress dialog if it is currently showing.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Logs elapsed time, dismisses the progress dialog, and sends
     * MSG_MIGRATION_DONE to the handler.
     *
     * @param result always null (required by AsyncTask contract)
     */
    @Override
    protected void onPostExecute(Void result) {
        diff = System.currentTimeMillis() - startTime;
        Log.v("bowlapp", "=== Migration DB completed : " + diff + "");

        if (!activity.isFinishing()) {
            dismissProgress();
        }

        if (handler != null) {
            Message msg = new Message();
            msg.arg1 = MSG_MIGRATION_DONE;
            handler.sendMessage(msg);
        }
    }

    /**
     * Progress updates are not used by this task.
     *
     * @param progress ignored
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

}
