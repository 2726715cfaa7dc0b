/*
 * Counts, for the selected first-roll pattern, how often each second-roll result followed it in
 * the user's frames, optionally narrowed by a filter, most frequent first. onPreExecute shows the
 * progress dialog on the UI thread and notes the start time; doInBackground opens bowling.db, runs
 * queryPins and closes it; onPostExecute logs the elapsed time, dismisses the dialog, and posts
 * the result list to the handler. The database field is shared by the query methods and is open
 * only during doInBackground.
 */
package com.norritec.Activity_pin_detail;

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
import com.norritec.data.FramePinData;
import com.norritec.data.PinStatData;
import com.norritec.duckpinbowling.Myapp;

import java.util.ArrayList;

public class PinCompareTask extends AsyncTask<String, Integer, Void> {
    UserDbHelper dbHelper;
    SQLiteDatabase database;

    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    Handler resultHandler;
    /**
     * Replaced by queryPins; the list passed to the constructor is what gets posted only when the
     * database fails to open.
     */
    ArrayList<PinStatData> results = new ArrayList<>();
    long startTime;
    long durationMs;

    FilterData filter;
    boolean filterOn;
    long userId;
    PinStatData pinStat;

    public PinCompareTask(Context ctx, Activity act, ProgressDialog pd, Handler handler, ArrayList<PinStatData> taskResult,
                          FilterData pfilter, boolean pbfilterOn, long puserid, PinStatData ppinstat) {
        context = ctx;
        activity = act;
        progressDialog = pd;
        resultHandler = handler;
        results = taskResult;

        filter = pfilter;
        filterOn = pbfilterOn;
        userId = puserid;
        pinStat = ppinstat;

        Myapp myapp = (Myapp) context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... params) {
        String s = params[0];

        // The database name and version 1 are fixed here; the helper is opened for writing
        // although only reads follow.
        dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        database = dbHelper.getWritableDatabase();
        if (dbHelper == null || database == null) {
            return null;
        }
        // queryPins and its helpers read the database field, so they must run after it is opened
        // and before it is closed.
        queryPins();
        // close database
        database.close();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }


    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * The WHERE clause is chosen the same way as in the activity, e.g. user 7 without a filter
     * gives "where game.user_id=7".
     */
    protected void queryPins() {
        int nPins = countPins();

        if (filterOn) {
            String cond = filter.buildWhereClause(context, true, userId);
            results = queryPinStats(nPins, cond);
        } else {
            results = queryPinStats(nPins, String.format("where game.user_id=%d", userId));
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The dialog passed in is used when there is
        // one, so the activity can dismiss it; it is also the one dismissed in onPostExecute.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTime = System.currentTimeMillis();
    }


    /**
     * count(*) returns a single row, so the loop stores that one value.
     */
    public int countPins() {
        int count = 0;
        Cursor cursor = database.rawQuery("SELECT count(*) FROM pin", null);
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        // close cursor
        cursor.close();

        return count;
    }


    /**
     * Groups rows by second roll, skipping empty ones; each group becomes one PinStatData whose
     * frame comes from one row of the group and whose incidence is the group size. For example, 5
     * frames with one slot2 value and 3 with another give two entries, incidence 5 then 3.
     */
    public ArrayList<PinStatData> queryPinStats(final int amtPins, String cond) {
        ArrayList<PinStatData> pin_stats = new ArrayList<>();
        PinStatData ps;

        // cond must already begin with a WHERE clause because this appends with "and".
        String combineWhere = cond + " and pin.slot1='" + pinStat.knockedPins + "' ";

        String query = "SELECT pin.id, pin.summary_id, pin.game_id, pin.frame, pin.slot1, pin.slot2, pin.slot3 , " +
                "count(*) as non_split_convert_cnt from game join pin on game.id = pin.game_id " +
                "join summary on game.summary_id = summary.id  " + combineWhere + " and pin.slot2<>'' group by slot2 order by non_split_convert_cnt desc ";
        Log.v("bowlapp", query);

        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                ps = new PinStatData();
                // read pin data


                FramePinData fpd;
                // The stored frame column is reduced by one, so FramePinData receives a zero-based
                // frame index.
                fpd = new FramePinData(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("SUMMARY_ID")),
                        cursor.getInt(cursor.getColumnIndex("GAME_ID")),
                        cursor.getInt(cursor.getColumnIndex("FRAME")) - 1,
                        cursor.getString(cursor.getColumnIndex("SLOT1")),
                        cursor.getString(cursor.getColumnIndex("SLOT2")),
                        cursor.getString(cursor.getColumnIndex("SLOT3"))
                );

                ps.frame = fpd;

                ps.incidence = cursor.getInt(cursor.getColumnIndex("non_split_convert_cnt"));

                pin_stats.add(ps);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pin_stats;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        durationMs = System.currentTimeMillis() - startTime;
        Log.v("bowlapp", "=== end of pin compare = " + durationMs + " ms");
        // The dialog is dismissed only while the activity is alive; a finishing activity dismisses
        // it itself in onDestroy.
        if (!activity.isFinishing()) {
            dismissProgress();
        }
        // what is 0; the handler passes the whole message to onPinStatsLoaded.
        if (resultHandler != null) {
            Message message = new Message();
            message.what = 0;
            message.obj = results;
            resultHandler.sendMessage(message);
        }
    }
}
