/*
 * Deletes one user and that user's rows from the local bowling database on a background thread
 * while a non-cancelable progress dialog is shown. The caller supplies the dialog, a handler and
 * the user id. doInBackground opens the database, collects the user's pin ids, and then deletes
 * rows from the user, summary, game and pin tables before closing the database. onPostExecute
 * dismisses the dialog and sends a message to the handler.
 */
package com.norritec.Activity_user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bowling.db.PinStore;
import app.bowling.db.UserDbHelper;

import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class DeleteUserTask extends AsyncTask<String, Integer, Void> {
    ProgressDialog progressDialog;
    UserDbHelper dbHelper;
    Handler handler;
    SQLiteDatabase database;
    Context context;
    long userId;
    Activity activity;
    /**
     * Filled by loadPinIds during doInBackground and read by deleteUserData, so it stays empty
     * until the background step runs.
     */
    ArrayList<PinRecord> pins = new ArrayList<>();


    public DeleteUserTask(Context context, Activity activity, ProgressDialog progressDialog, Handler handler, long userId) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.handler = handler;
        this.userId = userId;
        Myapp MyApp = (Myapp) context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... strings) {


        long startTime = System.currentTimeMillis();

        dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        database = dbHelper.getWritableDatabase();
        if (database == null || dbHelper == null) {
            return null;
        }

        // Pin ids must be loaded before deleteUserData runs, because deletePins works from the
        // pins field that this call fills.
        loadPinIds();
        deleteUserData();

        database.close();
        dbHelper.close();

        return null;
    }

    protected void onProgressUpdate(Integer... progress) {

    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void loadPinIds() {
        pins = PinStore.queryPinIdsForUser(context, database, userId);
        Log.d("bowlapp", "get_pinid_by_userid: count=" + pins.size());
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so it stays
        // up until onPostExecute dismisses it.
        progressDialog.setTitle(context.getString(R.string.DELETING));
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void deleteUserData() {
        deleteRows("user", "id=" + userId);
        deleteRows("summary", "user_id=" + userId);
        deleteRows("game", "user_id=" + userId);
        deletePins(pins);
    }

    /**
     * Builds the statement by formatting the table and condition into text; for table game and
     * userId 7 this gives DELETE FROM game WHERE user_id=7.
     */
    public void deleteRows(String tbl, String cond) {
        String sql = String.format("DELETE FROM %s WHERE %s", tbl, cond);
        dbHelper.execSql(database, sql);
    }

    public void deletePins(ArrayList<PinRecord> pin) {
        SQLiteStatement stmt = database.compileStatement("delete from pin where id=?");

        // All pin deletes share one transaction: if any execute throws, endTransaction in the
        // finally block runs without setTransactionSuccessful and the deletes are rolled back. An
        // empty list commits nothing.
        database.beginTransaction();
        try {
            for (int i = 0; i < pin.size(); i++) {
                // Clearing the bindings means each pass binds only the current pin id to the
                // single placeholder.
                stmt.clearBindings();
                stmt.bindLong(1, pin.get(i).id);

                stmt.execute();

                if (Build.VERSION.SDK_INT >= 11) {
                    stmt.executeUpdateDelete();
                } else {
                    stmt.execute();
                }
            }
            stmt.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }



    @Override
    protected void onPostExecute(Void unused) {
        // The dialog is dismissed only while the activity is still alive, but the handler message
        // below is sent either way.
        if (!activity.isFinishing()) {
            dismissProgress();
        }

        //pass msg to activity to process delete rows
        if (handler != null) {
            Message msg = new Message();
            // The handler tells this message apart by code 1000.
            msg.what = 1000;
            handler.sendMessage(msg);
        }
    }
}
