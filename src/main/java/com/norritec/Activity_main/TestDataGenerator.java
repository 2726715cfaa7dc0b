/*
 * Fills the database with random sample summaries and games on the worker thread while a progress
 * dialog is shown. Every write goes through the db field opened in doInBackground. Within each
 * batch, summaries are inserted before their games so the row ids exist, and summaries are updated
 * after their games so the statistics exist. The counters count and count_done are written on the
 * worker thread and read by onProgressUpdate. The handler receives a message once the task ends.
 */
package com.norritec.Activity_main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.bowling.db.PinTable;
import app.bowling.db.UserDbHelper;

import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.data.ScoreResult;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Generates random bowling game data for UI testing.
 *
 * <p>Records are inserted in batches of up to 100 days. For each batch the
 * summaries are inserted, random games are generated and inserted, and the
 * summaries are updated with the statistics computed from those games.
 * Progress is reported via publishProgress every 250 records.
 */
public class TestDataGenerator extends AsyncTask<String, Integer, Void> {
    UserDbHelper dbHelper;
    SQLiteDatabase db;
    Random random;
    /**
     * Number of consecutive days to generate, one summary per day; the constructor argument
     * replaces this default.
     */
    int days = 10;
    /**
     * Running total of summary inserts, game inserts and summary updates across all batches; every
     * 250th operation publishes progress.
     */
    int count = 0;
    /**
     * Days finished so far, advanced by generateData after each batch; also the day offset the
     * next batch starts from.
     */
    int count_done = 0;
    Context context;
    ProgressDialog progressDialog;
    Handler h;


    /**
     * The progress dialog is built from this context, so it must be one that can display a dialog.
     */
    public TestDataGenerator(Context main_context, Handler handler, int days) {
        context = main_context;
        progressDialog = new ProgressDialog(context);
        h = handler;

        Myapp myapp = (Myapp) context.getApplicationContext();
        this.days = days;

    }


    /**
     * Runs all generation with one writable database that every insert and update method reaches
     * through the db field; the string arguments are not read.
     */
    @Override
    protected Void doInBackground(String... sUrl) {


        long startTime;

        startTime = System.currentTimeMillis();
        dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        db = dbHelper.getWritableDatabase();

        if ((db != null) && (dbHelper != null)) {
            generateData();
            db.close();
            dbHelper.close();
        }
        return null;
    }

    /**
     * Stores each new row id in settingId, which generateGames copies into its games and
     * updateSummaries uses as the key. An exception skips setTransactionSuccessful, so
     * endTransaction rolls back the whole list.
     */
    public void insertSummaries(ArrayList<SettingData> list) {

        String sql = "insert into summary (STARTTIME_MS, STARTTIME, OIL_ID , LOCATION_ID, NO_OF_GAME,TOTAL_SCORE  , BALL     , STRIKE  , NOTE       , MAX_SCORE,OPEN_FRAME   , SPARE    , SPARE_FRAME, MIN_SCORE) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteStatement statement;

        statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                SettingData l = list.get(i);

                statement.clearBindings();

                statement.bindDouble(1, l.getTimeSeconds());
                statement.bindString(2, l.compactTimestamp());
                statement.bindLong(3, -1);
                statement.bindLong(4, l.location.id);
                statement.bindLong(5, l.gameCount);
                statement.bindLong(6, l.total);
                statement.bindLong(7, l.markTotal);
                statement.bindLong(8, l.strikes);
                statement.bindString(9, l.note);
                statement.bindLong(10, l.maxScore);
                statement.bindLong(11, l.openFrames);
                statement.bindLong(12, l.spares);
                statement.bindLong(13, l.spareChances);
                statement.bindLong(14, l.minScore);

                long id = statement.executeInsert();
                l.settingId = (int) id;
                list.set(i, l);

                count++;
                if (count % 250 == 0) {
                    publishProgress(count);
                }
            }
            statement.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes back the statistics that computeStatistics filled in, matching rows by settingId, so
     * it must follow insertSummaries and generateGames for the same list.
     */
    @SuppressLint("NewApi")
    public void updateSummaries(ArrayList<SettingData> list) {

        String sql = "update summary set NO_OF_GAME=?,TOTAL_SCORE=?,BALL=?,STRIKE=?,MAX_SCORE=?  ,OPEN_FRAME=?,SPARE=?,SPARE_FRAME=?,MIN_SCORE=?  where id=?";

        SQLiteStatement statement;

        statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                SettingData l = list.get(i);
                statement.clearBindings();
                statement.bindLong(1, l.gameCount);
                statement.bindLong(2, l.total);
                statement.bindLong(3, l.markTotal);
                statement.bindLong(4, l.strikes);
                statement.bindLong(5, l.maxScore);
                statement.bindLong(6, l.openFrames);
                statement.bindLong(7, l.spares);
                statement.bindLong(8, l.spareChances);
                statement.bindLong(9, l.minScore);
                statement.bindLong(10, l.settingId);
                statement.executeUpdateDelete();
                count++;
                if (count % 250 == 0) {
                    publishProgress(count);
                }
            }
            statement.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * For days = 250 the loop runs batches of 100, 100 and 50, and count_done becomes 100, 200,
     * then 250. With days = 0 a single empty batch runs and the loop ends.
     */
    public void generateData() {
        random = new Random(System.currentTimeMillis());
        int iclen = 100;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // start_time is the current time minus days, so offsets 0 to days - 1 cover the days up to
        // yesterday.
        c.add(Calendar.DAY_OF_YEAR, -days);
        long start_time = c.getTimeInMillis();
        int rem = days;

        do {
            if (rem >= iclen) {
                iclen = 100;
            } else {
                iclen = rem;
            }
            generateBatch(iclen, start_time, count_done);
            rem -= iclen;
            count_done += iclen;
        } while (rem != 0);


    }

    /**
     * Each summary time is start_time plus i + count_since days; with count_since = 100, the first
     * record of the batch falls 100 days after start_time.
     */
    public void generateBatch(int batch_size, long start_time, int count_since) {
        ArrayList<SettingData> sl = new ArrayList<>();
        ArrayList<GameData> gl = new ArrayList<>();
        SettingData l;
        Calendar c;

        for (int i = 0; i < batch_size; i++) {
            l = new SettingData();
            c = Calendar.getInstance();
            c.setTimeInMillis(start_time);
            c.add(Calendar.DAY_OF_YEAR, i + count_since);
            l.timeMillis = c.getTimeInMillis();
            l.location.id = -1;
            sl.add(l);
        }
        insertSummaries(sl);

        for (int i = 0; i < sl.size(); i++) {
            l = sl.get(i);
            generateGames(gl, l);
        }
        insertGames(gl);
        updateSummaries(sl);


    }

    /**
     * Generates game data and computes summary statistics
     *
     * @param gl          ArrayList to contain generated games. It will be appended to this ArrayList
     * @param summaryData Summary object for computing statistics
     */
    public void generateGames(ArrayList<GameData> gl, SettingData summaryData) {

        String bowlerNoStr = "";
        String[] list = {"X7/423X9/5218/X6/X72", "8/X7116/X9/X7/5319/8", "XXX9/X8/XX7/XX9", "621531413X7/3418/522X6/3",
                "9/9/9/9/9/9/9/9/9/9/9", "XXXXXXXXXXXX", "512512512512512512512512512512"};
        GameData g;
        ArrayList<GameData> new_gl = new ArrayList<GameData>();
        int num_game;

        // One to three games per summary, since nextInt(3) yields 0 to 2.
        num_game = random.nextInt(3) + 1;

        for (int i = 0; i < num_game; i++) {
            g = new GameData();
            g.recordId = summaryData.settingId;
            // Picks one of the seven fixed score strings at random.
            bowlerNoStr = list[random.nextInt(7)];
            g.scoreCode = bowlerNoStr;
            g.timestamp = summaryData.timeMillis;
            g.splitString = ScoreData.DEFAULT_MARKS;
            g.foulString = ScoreData.DEFAULT_MARKS;

            // Strings shorter than 21 characters are padded with spaces before scoring; longer
            // ones are left unchanged.
            String score_str = ScoreData.normalizeScore(bowlerNoStr);
            while (score_str.length() < 21) {
                score_str += " ";
            }

            ScoreResult sc = new ScoreResult();
            ScoreData.computeScore(score_str, sc);

            // insertGames binds these six fields, in this order, to SCORE, BALL, STRIKE,
            // OPEN_FRAME, SPARE and SPARE_FRAME.
            g.total = sc.score;
            g.laneNo = sc.rollCount;
            g.bowlerNo = sc.strikeCount;
            g.strikeCount = g.countOpenFrames();
            g.spareCount = g.countSpares();
            g.openCount = g.countNonStrikes();
            new_gl.add(g);

        }
        // The statistics come only from this summary's games, before they join the batch-wide
        // list.
        summaryData.computeStatistics(context, new_gl);


        for (int i = 0; i < new_gl.size(); i++) {
            gl.add(new_gl.get(i));
        }
    }


    /**
     * The new row id goes into summaryId. Together with recordId it tags the frames built from the
     * game before PinTable writes them through the same db, so a failure rolls back games and pins
     * together.
     */
    public void insertGames(ArrayList<GameData> gl) {


        String sql = "insert into game (SUMMARY_ID, STARTTIME_MS, STARTTIME , SCORE_STR, SCORE,BALL  , STRIKE     , OPEN_FRAME  , SPARE       , SPARE_FRAME, SPLIT_STR, ANNOTATE) values(?,?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement statement;
        statement = db.compileStatement(sql);
        db.beginTransaction();
        try {

            for (int i = 0; i < gl.size(); i++) {
                GameData g = gl.get(i);
                statement.clearBindings();
                statement.bindLong(1, g.recordId);
                statement.bindDouble(2, g.getSeconds());
                statement.bindString(3, g.formatTimestampKey());
                statement.bindString(4, g.scoreCode);
                statement.bindLong(5, g.total);
                statement.bindLong(6, g.laneNo);
                statement.bindLong(7, g.bowlerNo);
                statement.bindLong(8, g.strikeCount);
                statement.bindLong(9, g.spareCount);
                statement.bindLong(10, g.openCount);
                statement.bindString(11, g.splitString);
                statement.bindString(12, g.foulString);

                long id = statement.executeInsert();
                g.summaryId = (int) id;
                g.buildFrames(false, true, 1);
                g.setFrameIds(g.recordId, g.summaryId, 1);
                PinTable.insertPinsToDb(context, db, g.pinFrames);
                gl.set(i, g);
                count++;
                if (count % 250 == 0) {
                    publishProgress(count);
                }
            }

            statement.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // count_done only advances after a whole batch, so the first number stays behind the batch
        // in progress.
        progressDialog.setMessage(count_done + " / " + days + " : " + progress[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread when generation ends; the handler gets a message with what = 0.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (h != null) {
            Message msg = new Message();
            msg.what = 0;
            h.sendMessage(msg);
        }
    }

}
