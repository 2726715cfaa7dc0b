/*
 * Exports the history rows picked in the list to a tab-separated text file, running on a
 * background thread while a progress dialog is shown. The calls run in order: onPreExecute shows
 * the dialog, then doInBackground opens the database and runs the filter query into the cursor
 * field, then writeCsv writes the file. writeCsv and buildStats both read that shared cursor at
 * the indexes in cursorPositions. gamesDone and lastProgressTime limit progress updates to about
 * one per second. onPostExecute then closes the dialog and posts a message to the caller's
 * handler.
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

import app.bowling.db.BallTable;
import app.bowling.db.GameTable;
import app.bowling.db.PinTable;
import app.bowling.db.SettingCursorReader;
import app.bowling.db.UserDbHelper;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.ShotStats;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/* Export selected rows to csv file */
public class ExportCsvTask extends AsyncTask<String, Integer, Void> {
    Context context;
    UserDbHelper dbHelper;
    SQLiteDatabase database;
    Cursor cursor;
    ProgressDialog progressDialog;
    Activity activity;
    Myapp app;
    /**
     * Starts at 10 but doInBackground replaces it with the number of selected positions before any
     * progress is published. onProgressUpdate skips its work when it is zero.
     */
    int totalGames = 10;
    long lastUpdateTime;
    long lastProgressTime = 0;
    int gamesDone = 0;
    String filePath = "";
    FilterData filter;
    long bowlerId;
    boolean includeAll;
    UserTeamData bowler;
    Handler handler;
    int resultWhat;
    int[] cursorPositions;

    public ExportCsvTask(Context context, Activity activity, ProgressDialog progressDialog, Handler handler, int[] cursorPositions, int resultWhat, String filePath, FilterData filter, boolean includeAll, long bowlerId, UserTeamData bowler) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.app = (Myapp) context.getApplicationContext();
        this.handler = handler;
        this.cursorPositions = cursorPositions;
        this.resultWhat = resultWhat;
        this.filePath = filePath;
        this.filter = filter;
        this.includeAll = includeAll;
        this.bowlerId = bowlerId;
        this.bowler = bowler;
    }

    /* ########################################### reading data from cursor ######################################*/

    protected Void doInBackground(String... params) {
        // Starting the clock here means the first progress update waits until more than one second
        // of export has passed.
        lastProgressTime = System.currentTimeMillis();
        dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        database = dbHelper.getWritableDatabase();
        if (database != null && dbHelper != null) {
            loadCursor();
            // The cursor is null when the query failed or returned no rows. In that case no file
            // is written, but onPostExecute still notifies the handler.
            if (cursor != null) {
                // Progress is measured against the selected positions, which is what gamesDone
                // counts.
                totalGames = cursorPositions.length;
                this.writeCsv();
                cursor.close();
            }
            database.close();
            dbHelper.close();
        }
        return null;
    }

    /*############################### write to csv file  ###############################*/
    /* USE TAB instead of comma */
    public int writeCsv() {
        List<GameData> glist = new ArrayList<GameData>();
        List<String> blist = new ArrayList<String>();
        List<String> clist = new ArrayList<String>();
        // The full ball list is loaded once here so that ballName can turn each frame's ball ids
        // into names for every game.
        ArrayList ba = BallTable.queryBalls(context, "", "", "", "", false);
        FileOutputStream stream = null;

        try {
            // Open the file
            File f = new File(filePath);
            f.createNewFile();
            stream = new FileOutputStream(f);
            // The bytes FF FE are the UTF-16 little-endian byte order mark, so readers can detect
            // the encoding. The writer below must use the same UTF-16LE encoding, or the mark
            // would not match the text.
            byte[] bom = new byte[2];
            bom[0] = (byte) 0xFF;
            bom[1] = (byte) 0xFE;
            stream.write(bom);


            OutputStreamWriter sb = new OutputStreamWriter(stream, "UTF-16LE");

            //header
            ShotStats ss = this.buildStats(context);
            sb.append(context.getString(R.string.SUMMARY) + "\r\n");
            sb.append(context.getString(R.string.BOWLER) + "\t" + bowler.userName + "\r\n");
            sb.append(context.getString(R.string.NO_OF_GAME) + "\t" + ss.shots + "\r\n");
            sb.append(context.getString(R.string.STRIKE) + "\t" + ss.formatStrikePercent(app.isPrefFlagSet()) + "\r\n");
            sb.append(context.getString(R.string.SPARE) + "\t" + ss.formatHitPercent(app.isPrefFlagSet()) + "\r\n");
            sb.append(context.getString(R.string.OPEN_FRAME) + "\t" + ss.formatSparePercent(app.isPrefFlagSet()) + "\r\n");
            sb.append(context.getString(R.string.MAX) + "\t" + ss.formatHighScore() + "\r\n");
            sb.append(context.getString(R.string.AVG) + "\t" + ss.formatAveragePins(app.isPrefFlagSet()) + "\r\n");
            sb.append(context.getString(R.string.TOTAL) + "\t" + ss.formatPinsTotal() + "\r\n");
            sb.append("\r\n");

            //data entry
            glist.clear();
            // Writes one block per selected cursor position: the session's details, two header
            // rows, then the rows for each of its games.
            for (int i = 0; i < cursorPositions.length; i++) {
                SettingData sd = SettingCursorReader.readSetting(context, cursor, cursorPositions[i]);
                sb.append(context.getString(R.string.DATE) + "\t" + sd.dateTimeString() + "\r\n");
                sb.append(context.getString(R.string.PLACE) + "\t" + sd.location.name + "\r\n");
                sb.append(context.getString(R.string.NOTE) + "\t" + sd.note + "\r\n");
                sb.append(context.getString(R.string.BALL) + "\t" + sd.ball.name + "\r\n");
                sb.append(context.getString(R.string.LANE) + "\t" + sd.lane + "\r\n");
                sb.append(context.getString(R.string.Activity) + "\t" + sd.activity.name + "\r\n");
                sb.append(context.getString(R.string.OIL_PATTERN) + "\t" + sd.oil.name + "\r\n");
                sb.append(context.getString(R.string.GAME) + "\t" + sd.gameCountString() + "\r\n");
                sb.append(context.getString(R.string.TOTAL_SCORE) + "\t" + sd.totalString() + "\r\n");
                sb.append(context.getString(R.string.AVG_SCORE) + "\t" + sd.averageString(app.isPrefFlagSet()) + "\r\n");
                sb.append("\r\n");

                // Column layout: column 0 holds the game label, 1 the frames, 2 the score and 3
                // the note. Each frame then takes three ball columns, so frame k starts at column
                // 4+3k; for example, frame 10 starts at column 31.
                sb.append("\t\t" + context.getString(R.string.SCORE) + "\t" + context.getString(R.string.NOTE) + "\t" +
                        context.getString(R.string.FRAME) + " 1" + "\t\t\t" +
                        context.getString(R.string.FRAME) + " 2" + "\t\t\t" +
                        context.getString(R.string.FRAME) + " 3" + "\t\t\t" +
                        context.getString(R.string.FRAME) + " 4" + "\t\t\t" +
                        context.getString(R.string.FRAME) + " 5" + "\t\t\t" +
                        context.getString(R.string.FRAME) + " 6" + "\t\t\t" +
                        context.getString(R.string.FRAME) + " 7" + "\t\t\t" +
                        context.getString(R.string.FRAME) + " 8" + "\t\t\t" +
                        context.getString(R.string.FRAME) + " 9" + "\t\t\t" +
                        context.getString(R.string.FRAME) + " 10" + "\r\n");

                // Four tabs move past the four summary columns, so each "Ball 1/2/3" triple lines
                // up under its frame heading.
                sb.append("\t" + "\t" + "\t" + "\t");
                for (int k = 0; k < 10; k++) {
                    sb.append(context.getString(R.string.BALL) + " 1" + "\t" +
                            context.getString(R.string.BALL) + " 2" + "\t" +
                            context.getString(R.string.BALL) + " 3" + "\t");
                }
                sb.append("\r\n");


                //show games summary
                String filter = "where summary_id=" + sd.settingId;
                glist = GameTable.queryGames(context, filter, "", "", "", false);
                for (int j = 0; j < glist.size(); j++) {
                    GameData gd = glist.get(j);
                    // The note is wrapped in double quotes. The row then continues on the same
                    // line with the ball cells, unless the session is in input mode 0.
                    sb.append(String.format("%s %d", context.getString(R.string.GAME), j + 1) + "\t" + gd.formatFrames() + "\t" + gd.formatTotal() + "\t\"" + gd.note + "\"\t");
                    // Mode 0 sessions get only the four summary columns for each game. All other
                    // modes add the ball, running-score and pin rows below.
                    if (sd.isInputMode0()) {
                        sb.append("\r\n");
                    } else {
                        // The same normalized score string feeds both the 30 ball cells and the
                        // ScoreData used for running totals.
                        String score = ScoreData.normalizeScore(gd.scoreCode);
                        // There are 30 cells, three for each of ten frames. Cell 29 ends the line
                        // instead of adding a tab.
                        for (int k = 0; k < 30; k++) {
                            sb.append(gd.formatBall(score, gd.splitString, k));
                            sb.append((k == 29) ? "\r\n" : "\t");
                        }
                        // Running-score row: each known total is followed by two extra tabs so
                        // that it sits under Ball 1 of its frame. Frames past the end of the list
                        // get a single tab; for example, with 8 totals, frames 9 and 10 each add
                        // only one tab.
                        sb.append("\t" + "\t" + "\t" + "\t");
                        ScoreData sd_score = new ScoreData();
                        sd_score.loadPinString(score);
                        List<Integer> nl = new ArrayList<Integer>();
                        nl = sd_score.getCumulativeScores();
                        int cscore_total = nl.size();
                        for (int k = 0; k < 10; k++) {
                            if (k < cscore_total) {
                                sb.append(nl.get(k) + "\t" + "\t" + "\t");
                            } else {
                                sb.append("\t");
                            }
                        }
                        sb.append("\r\n");

                        // loadPins fills gd.pinFrames. The loops below read indexes 0 to 9, so ten
                        // frames are expected.
                        PinTable.loadPins(context, gd);
                        ArrayList<FramePinData> frames = gd.pinFrames;
                        // pins per ball
                        if (sd.isInputMode2()) {
                            for (int k = 0; k < 10; k++) {
                                FramePinData pd = (FramePinData) frames.get(k);
                                // Adding the four leading tabs on the first frame gives the same
                                // alignment as the other rows.
                                if (k==0) {
                                    sb.append("\t" + "\t" + "\t" + "\t");
                                }
                                // An "S" roll is blanked on the FramePinData itself, so the later
                                // target, stand and ball rows for this game see the changed value.
                                if (pd.roll2.compareTo("S") == 0) {
                                    pd.roll2 = "";
                                }
                                if (pd.roll3.compareTo("S") == 0) {
                                    pd.roll3 = "";
                                }
                                sb.append(formatPins(pd.roll1) + "\t" + formatPins(pd.roll2) + "\t" + formatPins(pd.roll3)  + "\t" );
                            }
                            sb.append("\r\n");
                        }
                        // The target and stand rows are written only when at least one frame is
                        // not flagged.
                        if (!gd.allFramesFlagged()) {
                            sb.append("\t" + "\t" + "\t" + "\t");
                            for (int k = 0; k < 10; k++) {
                                FramePinData pd = (FramePinData) frames.get(k);
                                sb.append(pd.getTargetText(context, k, 0) + "\t" + pd.getTargetText(context, k, 1) + "\t" + pd.getTargetText(context, k, 2) + "\t");
                            }
                            sb.append("\r\n");

                            sb.append("\t" + "\t" + "\t" + "\t");
                            for (int k = 0; k < 10; k++) {
                                FramePinData pd = (FramePinData) frames.get(k);
                                sb.append(pd.getStandText(context, k, 0) + "\t" + pd.getStandText(context, k, 1) + "\t" + pd.getStandText(context, k, 2) + "\t");
                            }
                            sb.append("\r\n");

                        }

                        //bowling ball
                        if (sd.isInputMode2()) {
                            sb.append("\t" + "\t" + "\t" + "\t");
                            for (int k = 0; k < 10; k++) {
                                FramePinData pd = (FramePinData) frames.get(k);
                                sb.append(pd.ballName(0, ba) + "\t" + pd.ballName(1, ba) + "\t" + pd.ballName(2, ba) + "\t");
                            }
                            sb.append("\r\n");


                            // The split-mark row is added only when some frame is flagged. Each
                            // frame's marks fill one cell plus two tabs, keeping the three-column
                            // frame width.
                            if (gd.anyFrameFlagged()) {
                                sb.append("\t" + "\t" + "\t" + "\t");
                                for (int k = 0; k < 10; k++) {
                                    FramePinData pd = (FramePinData) frames.get(k);
                                    sb.append(pd.splitMarks + "\t" + "\t" + "\t");
                                }
                                sb.append("\r\n");
                            }
                        }
                    }
                }
                sb.append("\r\n");

                //progress bar update
                this.gamesDone++;
                this.lastUpdateTime = System.currentTimeMillis();
                long delta = this.lastUpdateTime - this.lastProgressTime;
                if (delta > 1000) {
                    this.publishProgress(this.gamesDone);
                    this.lastProgressTime = this.lastUpdateTime;
                }
            }
            // Closing the writer flushes its buffer into the stream. The finally block closes the
            // stream again, which covers the path where an exception skipped these lines.
            sb.close();
            stream.close();
        } catch (Exception e) {
            // Any failure is only logged, and the method still returns 0, so the file may be left
            // partly written with no signal to the caller.
            Log.e("bowlapp", "WriteCSV: " + e.getMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }

    /* ########################################### common functions ######################################*/

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /* ########################################### progress bar functions ######################################*/

    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The dialog is not cancelable, so it stays
        // until onPostExecute dismisses it.
        progressDialog.setTitle(context.getString(R.string.EXPORT));
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes any earlier cursor and runs the SQL built from the filter, the includeAll flag and
     * the bowler id. The cursor is left null when the query throws or returns no rows, and
     * doInBackground relies on that to skip the export.
     */
    public void loadCursor() {
        try {
            if (cursor != null) cursor.close();
            String s = filter.buildSelectQuery(context, includeAll, bowlerId);
            cursor = database.rawQuery(s, null);
            if (cursor.moveToFirst() == false) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Log.i("bowlapp", "loadCursor failed", e);
            cursor = null;
        }
    }

    /**
     * Adds up the selected sessions into one ShotStats. The fields map under different names:
     * openFrames goes to spares, spares goes to hits, spareChances goes to frames and gameCount
     * goes to shots. gameCount also goes into ss.gameCount, but only for sessions not in input
     * mode 0. highScore keeps the largest maxScore; for example, sessions with 180 and 210 give
     * 210.
     */
    public ShotStats buildStats(Context context) {
        ShotStats ss = new ShotStats();
        for (int i = 0; i < cursorPositions.length; i++) {
            SettingData sd = SettingCursorReader.readSetting(context, cursor, cursorPositions[i]);
            ss.pinsTotal += sd.total;
            ss.extraCount += sd.markTotal;
            ss.strikes += sd.strikes;
            ss.spares += sd.openFrames;
            ss.hits += sd.spares;
            ss.frames += sd.spareChances;
            ss.shots += sd.gameCount;
            if (!sd.isInputMode0())
            {
                ss.gameCount += sd.gameCount;
            }
            if (sd.maxScore > ss.highScore)
                ss.highScore = sd.maxScore;
        }
        Log.v("bowlapp", "ExportCSV : Strike:" + ss.strikes + ", openframe:" + ss.spares + ", spare: " + ss.hits + ", spareframe:" + ss.frames + ", games: " + ss.shots + ", max: " + ss.highScore);
        return ss;
    }

    /**
     * Joins each character of the roll string with hyphens inside brackets and turns ":" into
     * "10". For example, "13:" becomes "[1-3-10]". An empty string is returned as is, without
     * brackets.
     */
    public String formatPins(String arg) {
        int n = arg.length();
        if (arg.length() == 0) {
            return arg;
        }
        String s = "";
        for (int i = 0; i < n; i++) {
            String digit = arg.substring(i, i + 1);
            if (digit.compareTo(":") == 0) {
                digit = "10";
            }
            if (i == 0) {
                s += digit;
            } else {
                s += "-" + digit;
            }
        }
        return "[" + s + "]";
    }


    protected void onProgressUpdate(Integer... param) {
        if (this.totalGames != 0) {
            // Worked example: 3 sessions done out of 8 gives 37.5, shown as "37.5 %".
            double percent2dp = param[0] * 100.0 / ((double) this.totalGames);
            String progressMsg = String.format("%.1f %%", percent2dp);
            this.progressDialog.setMessage(progressMsg);
        }
    }


    protected void onPostExecute(Void result) {
        // The dialog is dismissed only while the activity is not finishing.
        if (!activity.isFinishing())
        {
            dismissProgress();
        }
        if (handler != null) {
            // Always sends what = 0, with the caller's resultWhat in arg1, whether or not a file
            // was written.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = this.resultWhat;
            handler.sendMessage(msg);

        }
    }
}
