/*
 * Copies a content URI to a local file on a background thread while the shared progress dialog is
 * shown. doInBackground stores the outcome in result: arg1 is MSG_CLOUD_FILE_READY with the local
 * path in obj, or MSG_ERROR with the obj from copyFromUri. onPostExecute then dismisses the dialog
 * on the main thread and sends that message to handler.
 */
package com.norritec.Activity_database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.util.EmailSender;

public class CloudCopyTask extends AsyncTask<String, Integer, Void> {

    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    Handler handler;
    String dbPath;
    Uri uri;
    Message result;
    long startTime, elapsedMs;

    public CloudCopyTask(Context context, Activity activity, ProgressDialog progressDialog, Handler handler, Uri uri, String dbPath) {
        this.context = context;
        this.handler = handler;
        this.uri = uri;
        this.dbPath = dbPath;
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    protected Void doInBackground(String... p) {
        String progMsg = p[0];
        result = new Message();
        Message ret = EmailSender.copyFromUri(context, uri, dbPath);
        // copyFromUri signals success with arg1 == 1; any other value becomes MSG_ERROR.
        if (ret.arg1 == 1) {
            result.arg1 = Activity_database.MSG_CLOUD_FILE_READY;
            result.obj = dbPath;
        } else {
            result.arg1 = Activity_database.MSG_ERROR;
            result.obj = ret.obj; //error message
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPostExecute(Void unused) {
        elapsedMs = System.currentTimeMillis() - startTime;
        Log.v("bowlapp", "=== copy cloud file = " + elapsedMs + " ms");
        // The dialog is left alone while the activity finishes, since its onDestroy dismisses it.
        if (!activity.isFinishing()) dismissProgress();
        if (handler != null) handler.sendMessage(result);
    }

    public void dismissProgress() {
        if (progressDialog == null) return;

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
