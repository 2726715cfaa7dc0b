/*
 * Computes per-pattern pin statistics for the current user's games on a background thread and
 * returns them to the caller's handler. doInBackground counts all pin rows, then builds a where
 * clause from FilterData or from the user id, with an optional SLOT1 length condition added. It
 * lists each distinct SLOT1 value and runs one more query per value, counting its frames and how
 * many of those have SLOT2 equal to a fixed string. The progress dialog appears in onPreExecute
 * and stays up for at least 500 ms; onPostExecute dismisses it and posts the result list as the
 * message object.
 */
package com.norritec.Activity_history_cursor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bowling.db.UserDbHelper;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.PinStatData;
import com.norritec.duckpinbowling.Myapp;

import java.util.ArrayList;

public class PinStatTask extends AsyncTask<String, Integer, Void> {

    UserDbHelper dbHelper;
    SQLiteDatabase database;

    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    Handler handler;

    /**
     * Set in onPreExecute and read by both the wait loop and the duration log.
     */
    long startTime;
    long durationMs;

    // filter settings
    FilterData filter;
    boolean useFilter;  // is filter mode activated ?
    long userId;

    int slotFilter;     // slot filter.  0-> all, otherwise SLOT1 length is 10 - slotFilter

    /**
     * loadPinStats replaces this with a new list, so the handler message carries that new list
     * rather than the one given to the constructor.
     */
    ArrayList<PinStatData> results = new ArrayList<PinStatData>();

    //---------------------------------------------------------------------------------------------

    public PinStatTask(Context context, Activity activity, ProgressDialog p, Handler handler, ArrayList<PinStatData> results,
                       FilterData filter, boolean useFilter, long user_id, int slot) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = p;
        Myapp myapp = (Myapp) context.getApplicationContext();
        this.handler = handler;
        this.results = results;
        this.filter = filter;
        this.useFilter = useFilter;
        this.userId = user_id;
        this.slotFilter = slot;
    }

    @Override
    protected void onPreExecute() {

        // The ProgressDialog given to the constructor is used when there is one, so the activity
        // can dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected Void doInBackground(String... strings) {
        String db_name = strings[0];
        dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        database = dbHelper.getWritableDatabase();
        if (database == null || dbHelper == null) {
            return null;  //error.  quit
        }

        //========= working in database
        loadPinStats();

        // keep the progress dialog visible for at least 500 ms
        long t = System.currentTimeMillis() - startTime;
        // Busy-waits instead of sleeping, holding the background thread until 500 ms have passed
        // since onPreExecute.
        while (t < 500) {
            t = System.currentTimeMillis() - startTime;
        }

        database.close();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        durationMs = System.currentTimeMillis() - startTime;
        Log.v("bowlapp", "=== end of pin compare = " + durationMs + " ms");
        if (activity.isFinishing() == false) {
            dismissProgress();
        }

        if (handler != null) {
            Message m = new Message();
            m.what = 0;
            // This is the list built by loadPinStats, or the constructor's list when the database
            // did not open.
            m.obj = results;
            handler.sendMessage(m);     //send back the results to caller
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

    //---------------------------------------------------------------------------------------------

    /***
     * generate slot filter clauses
     */
    public String slotFilterClause()
    {
        String str="";
        if(slotFilter==0)
        {
            return "";
        }
        else
        {
            int len;
            // For example, slotFilter 3 gives " AND length(pin.SLOT1)=7 ".
            len = 10-slotFilter;
            str = " AND length(pin.SLOT1)=" + len + " ";
        }
        return str;
    }


    //--------------------------------------------------------------------------------------------
    protected void loadPinStats() {
        int nTotalFrame = countPins();
        String whereclause = "";

        if (useFilter) {
            // queryPinStats appends further "and" conditions after this clause, so the clause has
            // to begin a WHERE.
            whereclause = filter.buildWhereClause(context, true, userId) + slotFilterClause();
        } else {
            //where clause with user_id filter
            whereclause = String.format("where game.user_id=%d", userId)+slotFilterClause();
        }

        this.results = queryPinStats(nTotalFrame, whereclause);
    }

    /***
     * count the total number of frames
     */
    public int countPins() {
        // Counts every pin row regardless of user or filter; the same total is stored as
        // frameCount in every result.
        String sql = "SELECT count(*) FROM pin";
        Cursor c = database.rawQuery(sql, null);
        int result = 0;
        if (c.moveToFirst()) {
            // count(*) returns a single row, so this loop runs once.
            do {

                result = c.getInt(0);
            } while (c.moveToNext());
        }

        c.close();
        return result;

    }

    /***
     * query all the unique initial knocked pins
     */
    public ArrayList<PinStatData> queryPinStats(int nTotalFrame, String whereclause) {
        ArrayList<PinStatData> list = new ArrayList<PinStatData>();
        String sql = "SELECT pin.slot1 from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id  "
                + whereclause + " and pin.slot1<>'' and pin.slot2<>'' and pin.FRAME<>12 group by slot1";

        Log.v("bowlapp", "Async_pinstat : query=" + sql);
        Cursor c = database.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                String knocked_pins = c.getString(0);
                // The value equal to "123456789:" gets no record.
                if (knocked_pins.compareTo("123456789:") != 0) {
                    PinStatData p = queryPinStat(nTotalFrame, knocked_pins, whereclause);
                    list.add(p);
                }
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /***
     * Query a pinstat Record
     */
    public PinStatData queryPinStat(int nTotalFrame, String knocked_pins, String whereclause) {
        PinStatData p = new PinStatData();
        String sql = "SELECT pin.slot2 from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id ";
        // An empty where clause gets its own WHERE, so the SLOT1 condition is still valid SQL.
        if (whereclause.length() == 0)
            sql = sql + " WHERE SLOT1=" + "'" + knocked_pins + "'";
        else
            sql = sql + whereclause + " AND SLOT1=" + "'" + knocked_pins + "'";

        // These are the same exclusions as the grouping query, so every SLOT1 value listed there
        // matches at least one row here.
        sql = sql + "  and  pin.slot2<>'' and pin.FRAME<>12 ";

        Cursor c = database.rawQuery(sql, null);
        int nTotalSpare = 0, nTotalHit = 0;
        if (c.moveToFirst()) {
            do {
                int col_index_slot2 = c.getColumnIndex("SLOT2");
                String slot2 = c.getString(col_index_slot2);
                // nTotalHit counts every matching frame, and nTotalSpare counts only those whose
                // SLOT2 equals the fixed string; for example, 8 rows with 3 matches give hitCount
                // 8 and spareCount 3.
                if (slot2.compareTo("123456789:") == 0)
                    nTotalSpare++;
                nTotalHit++;
            } while (c.moveToNext());
        }


        c.close();

        p.hitCount = nTotalHit;
        p.spareCount = nTotalSpare;
        p.frameCount = nTotalFrame;
        p.knockedPins = knocked_pins;
        return p;
    }
}
