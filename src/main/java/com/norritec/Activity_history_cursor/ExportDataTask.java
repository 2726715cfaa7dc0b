/*
 * Deletes a chosen set of history records, with their game and pin rows, on a background thread
 * while a non-cancelable progress dialog is shown. doInBackground opens the database and runs the
 * select query that FilterData builds for the current user. It maps each requested entry through
 * that cursor to a summary id, then deletes matching rows from the summary, game and pin tables in
 * that order. When it finishes it dismisses the dialog and posts a message carrying the caller's
 * messageArg to the handler.
 */
package com.norritec.Activity_history_cursor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bowling.db.SettingCursorReader;
import app.bowling.db.UserDbHelper;

import com.norritec.Activity_filter.FilterData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

public class ExportDataTask extends AsyncTask<String, Integer, Void> {

    UserDbHelper dbHelper;
    SQLiteDatabase database;

    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    Handler handler;

    FilterData filter;  // filter conditions
    boolean useFilter;  // is filter mode activated ?

    Cursor cursor;      // database reader
    /**
     * Replaced by the cursor's row count before deleting, and used as the divisor for progress
     * percentages.
     */
    int rowCount = 10;  //row count

    long userId; // current user ID

    /**
     * Each value is passed with the cursor to SettingCursorReader.readSettingId, and the returned
     * value is what gets matched in the tables.
     */
    int ids[];      //entries to delete
    /**
     * Returned unchanged as arg1 of the completion message, so the caller can tell which request
     * finished.
     */
    int messageArg;

    //-----------------------------------------------------------------

    public ExportDataTask(Context context, Activity activity, ProgressDialog p, Handler handler, int[] ids, int messageArg,
                          FilterData filter, boolean useFilter, long userId) {

        this.context = context;
        this.activity = activity;
        this.progressDialog = p;
        Myapp myapp = (Myapp) context.getApplicationContext();
        this.handler = handler;
        this.ids = ids;
        this.messageArg = messageArg;
        this.filter = filter;
        this.useFilter = useFilter;
        this.userId = userId;

    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.EXPORT));
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    protected Void doInBackground(String... strings) {
        long startTime = System.currentTimeMillis();
        dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        database = dbHelper.getWritableDatabase();
        if (database == null || dbHelper == null) {
            return null;  //error.  quit
        }

        loadCursor();
        // A null cursor means the query failed or returned no rows; nothing is deleted then, but
        // the database is still closed.
        if (cursor != null) {
            rowCount = cursor.getCount();
            deleteRows();
            cursor.close();
        }

        database.close();
        dbHelper.close();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if ((rowCount != 0)) {
            // For example, value 5 with rowCount 20 gives "25.0 %"; the zero check avoids dividing
            // by zero.
            double d = ((double) values[0]) * 100 / rowCount;
            progressDialog.setMessage(String.format("%.1f %%", d));
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (activity.isFinishing() == false) {
            dismissProgress();
        }

        // The message always has what 0, so the caller relies on arg1 to tell requests apart.
        if (handler != null) {
            Message m = new Message();
            m.what = 0;
            m.arg1 = messageArg;        //result code from caller
            handler.sendMessage(m);     //send back the caller message
        }
    }

    //--------------------------------------------------------------------------------------------

    /***
     * dismiss the progress bar
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    //----------------------------------------------------------------------------------------

    /***
     * load data cursor
     */
    public void loadCursor() {
        try {
            // Closes any cursor left from an earlier call before replacing it.
            if (cursor != null) cursor.close();
            String s = filter.buildSelectQuery(context, useFilter, userId);
            cursor = database.rawQuery(s, null);

            // moveToFirst fails for an empty result; the cursor is closed and set to null, so
            // callers treat an empty result like a failed query.
            if (!cursor.moveToFirst()) {    //empty cursor and move to first record
                cursor.close();
                cursor = null;
            }
        } catch (Exception ex) {
            Log.i("bowlapp", "loadCursor failed", ex);
            cursor = null;
        }
    }

    //----------------------------------------------------------------------------------------

    /***
     * delete rows of summary, game, pin table
     */
    public void deleteRows() {

        int[] row_id = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Needs the cursor still open and the ids array no longer than needed by
            // readSettingId; the resulting array is shared by all three deletes.
            row_id[i] = SettingCursorReader.readSettingId(context, cursor, ids[i]);
        }
        // Each table is deleted in its own transaction, so if a later table fails, the rows
        // already removed from earlier tables stay deleted.
        deleteRowsFrom(row_id, "summary", "where id=?");
        deleteRowsFrom(row_id, "game", "where summary_id=?");
        deleteRowsFrom(row_id, "pin", "where summary_id=?");
    }

    public void deleteRowsFrom(int[] id, String table_name, String whereclause) {
        String delete_str = "delete from " + table_name + " " + whereclause;
        // Compiled once and rebound for each id, rather than building one SQL string per row.
        SQLiteStatement stmt = database.compileStatement(delete_str);
        database.beginTransaction();
        try {
            for (int i = 0; i < id.length; i++) {
                stmt.clearBindings();
                stmt.bindLong(1, (long) id[i]);
                stmt.execute();

            }
            stmt.close();
            // Reached only when every execute succeeded; otherwise endTransaction rolls back all
            // deletes for this table. An empty id array commits with no change.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }
}
