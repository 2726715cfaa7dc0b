/*
 * Merges results from the app's bowling.db into a second database on a background thread, while a
 * non-cancelable progress dialog blocks the screen. onPreExecute shows the dialog and records the
 * start time. doInBackground opens both databases, lets ResultMerger combine them and closes them.
 * onPostExecute logs the elapsed time, dismisses the dialog and posts the shared status object to
 * the handler.
 */
package com.norritec.Activity_database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bowling.db.ResultMerger;
import app.bowling.db.UserDbHelper;
import app.util.EmailSender;

public class DatabaseMergeTask extends AsyncTask<String, Integer, Void> {
    Context context;
    Handler handler;
    String dbName;
    Activity activity;
    ProgressDialog progressDialog;
    MergeStatus status;
    long startTime;
    long durationMs;
    UserDbHelper bowlingHelper;
    SQLiteDatabase bowlingDb;
    UserDbHelper targetHelper;
    SQLiteDatabase targetDb;

    public DatabaseMergeTask(Context context, Handler handler, String dbName, Activity activity, ProgressDialog progressDialog) {
        this.context = context;
        this.handler = handler;
        this.dbName = dbName;
        this.activity = activity;
        this.progressDialog = progressDialog;
        // Starts with an empty status (zero counts, not done), so the handler still receives an
        // object if doInBackground returns before merging.
        status = new MergeStatus();
    }

    @Override
    protected Void doInBackground(String... strings) {
        String dbPath = strings[0];

        //bowling.db
        bowlingHelper = new UserDbHelper(context, "bowling.db", null, 1);
        bowlingDb = bowlingHelper.getWritableDatabase();
        if ((bowlingHelper == null) || (bowlingDb == null)) return null;

        // target db
        try {
            // The target file name comes from dbName through EmailSender.getFileName; a return
            // inside this try still runs the finally block.
            targetHelper = new UserDbHelper(context, EmailSender.getFileName(dbName), null, 1);
            targetDb = targetHelper.getWritableDatabase();
            if ((targetHelper == null) || (targetDb == null)) return null;

            ResultMerger merger = new ResultMerger(context, bowlingDb, targetDb);

            // Replaces the default status with the merger's result; if mergeSummaries throws, the
            // finally block closes both databases before the exception propagates.
            status = merger.mergeSummaries();
        } finally {
            // Both databases are closed only after the merge returns or fails, because the merger
            // reads and writes through both of them.
            if (bowlingDb != null) bowlingDb.close();
            if (targetDb != null) targetDb.close();
        }

        return null;
    }

    public void dismissProgressDialog() {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    protected void onProgressUpdate(Integer... progress) {


    }

    protected void onPreExecute() {
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Taken on the UI thread just before the background work starts, so the logged duration
        // includes opening both databases.
        startTime = System.currentTimeMillis();
    }

    protected void onPostExecute(Void result) {
        durationMs = System.currentTimeMillis() - startTime;
        Log.v("bowlapp", "=== Merge DB completed  " + durationMs + " ms");

        // Skips the dismiss while the activity is finishing.
        if (!activity.isFinishing()) {
            dismissProgressDialog();
        }

        if (null != handler) {
            Message msg = new Message();
            msg.arg1 = Activity_database.MSG_MERGE_DONE;
            // The receiver gets the status object itself, identified by MSG_MERGE_DONE in arg1.
            msg.obj = status;
            handler.sendMessage(msg);
        }

    }
}
