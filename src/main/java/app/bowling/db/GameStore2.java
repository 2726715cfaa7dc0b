package app.bowling.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.GameMultiData;

import java.util.ArrayList;

/**
 * Bulk writers for the game table. Each call opens its own helper, runs every row through one
 * compiled statement inside one transaction, then closes the helper.
 */
public class GameStore2
{
    public static String logTag = "bowlapp";
    public static String gameTable = "game";


    /***
     * Save a list of games using begin & End Transaction (fast)
     *
     * @param con    Context
     * @param list   list of games
     */
    public static void insertGames(Context con, ArrayList<GameMultiData> list) {
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        if (db != null) {
            // The twenty placeholders are bound by position in this column order. Adding or moving
            // a column means renumbering every bind index below.
            String strSQL = "insert into " + gameTable + "( SUMMARY_ID, STARTTIME_MS, STARTTIME, SCORE_STR, SCORE , BALL, STRIKE, OPEN_FRAME   ,SPARE, SPARE_FRAME , USER_ID, FIRST_BALL_TOTAL, SPLIT_STR , FRAME_PLAY , CLEAN_GAME , GAME_NOTE , ANNOTATE, FOUL , NON_SPLIT_SPARE_CNT , NON_SPLIT_SPARE_FRAME_CNT ) values(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?,?,?,?, ?)";
            SQLiteStatement stat = db.compileStatement(strSQL);
            // All rows commit together. If any bind or insert throws, endTransaction runs without
            // setTransactionSuccessful, so none of the rows are kept.
            db.beginTransaction();
            try {
                for (int i = 0; i < list.size(); i++) {
                    GameMultiData g = list.get(i);
                    // Clears the previous game's values so none carry over into this row.
                    stat.clearBindings();
                    // SUMMARY_ID and USER_ID are read through g.team, so every game needs team
                    // and team.setting set before this call.
                    stat.bindLong(1, g.team.setting.settingId); //add SUMMARY_ID

                    stat.bindDouble(2, g.getTimeSeconds()); //ADD STARTTIME_MS

                    stat.bindString(3, g.formatDate());//ADD STARTTIME
                    stat.bindString(4, g.scoreString);    //ADD  SCORE_STR

                    stat.bindLong(5, g.lane);  //add  SCORE;
                    stat.bindLong(6, g.pairNo);  //add  BALL
                    stat.bindLong(7, g.squadNo);   //add STRIKE
                    stat.bindLong(8, g.strikeCount);   //add OPEN_FRAME
                    stat.bindLong(9, g.splitCount);   //add SPARE
                    stat.bindLong(10, g.openCount);  //add SPARE_FRAME

                    stat.bindLong(11, g.team.userId);  //add USER_ID

                    stat.bindLong(12, g.pinTotal);  //add FIRST_BALL_TOTAL
                    stat.bindString(13, g.splitString);  //add SPLIT_STR
                    stat.bindLong(14, g.pinCount);  //add  FRAME_PLAY
                    // The boolean is stored as 1 or 0.
                    stat.bindLong(15, g.fullyMarked ? 1 : 0);  //add  CLEAN_GAME
                    stat.bindString(16, g.comment);  //add GAME_NOTE
                    stat.bindString(17, g.foulString);  //add ANNOTATE
                    stat.bindLong(18, g.foulCount);  //add FOUL
                    stat.bindLong(19, g.spareCount);  //add NON_SPLIT_SPARE_CNT
                    stat.bindLong(20, g.extraCount);  //add NON_SPLIT_SPARE_FRAME_CNT

                    // executeInsert returns the new row id, or -1 on failure. It is narrowed to
                    // int and written back into the caller's object, so the list carries its ids
                    // after the call.
                    long temp = stat.executeInsert(); //insert a record and return that GAME_ID
                    g.summaryId = (int) temp;
                    Log.d(logTag, "Insert_game_handler: game_id=" + g.summaryId);
                }
                stat.close();
                // Reached only when every game was inserted without an exception. An empty list
                // commits an empty transaction.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            dbh.close();
            db.close();
        }
    }

    /***
     * Update list of game data, use begin_End Transaction (fast)
     * @param con Context
     * @param list game list
     */
    public static void updateGames(Context con, ArrayList<GameMultiData> list) {

        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        if (db != null) {
            // The where id=? placeholder is number 21 and is bound from g.summaryId. Games must
            // already hold their row id, as insertGames sets it.
            String strSQL = "update  " + gameTable + "  set SUMMARY_ID=?, STARTTIME_MS=?, STARTTIME=?, SCORE_STR=?, SCORE=? " +
                    ", BALL=?, STRIKE=?, OPEN_FRAME=?   ,SPARE=?, SPARE_FRAME=? , USER_ID=? ,   FIRST_BALL_TOTAL=?," +
                    " SPLIT_STR=? , FRAME_PLAY=? , CLEAN_GAME=? , GAME_NOTE=? , ANNOTATE=?, FOUL=? , NON_SPLIT_SPARE_CNT=? , NON_SPLIT_SPARE_FRAME_CNT=? where id=? ";

            SQLiteStatement stat = db.compileStatement(strSQL);
            int ret;
            db.beginTransaction();
            try {
                ret = 0;
                for (int i = 0; i < list.size(); i++) {
                    GameMultiData g = list.get(i);
                    stat.clearBindings();
                    stat.bindLong(1, (long) g.team.setting.settingId); //add SUMMARY_ID
                    stat.bindDouble(2, (double) g.getTimeSeconds()); //ADD STARTTIME_MS
                    stat.bindString(3, g.formatDate());//ADD STARTTIME
                    stat.bindString(4, g.scoreString);    //ADD  SCORE_STR
                    stat.bindLong(5, (long) g.lane);  //add  SCORE;
                    stat.bindLong(6, (long) g.pairNo);  //add  BALL
                    stat.bindLong(7, (long) g.squadNo);   //add STRIKE
                    stat.bindLong(8, (long) g.strikeCount);   //add OPEN_FRAME
                    stat.bindLong(9, (long) g.splitCount);   //add SPARE
                    stat.bindLong(10, (long) g.openCount);  //add SPARE_FRAME

                    stat.bindLong(11, (long) g.team.userId);  //add USER_ID

                    stat.bindLong(12, (long) g.pinTotal);  //add FIRST_BALL_TOTAL
                    stat.bindString(13, g.splitString);  //add SPLIT_STR
                    stat.bindLong(14, (long) g.pinCount);  //add  FRAME_PLAY
                    stat.bindLong(15, g.fullyMarked ? 1 : 0);  //add  CLEAN_GAME
                    stat.bindString(16, g.comment);  //add GAME_NOTE
                    stat.bindString(17, g.foulString);  //add ANNOTATE
                    stat.bindLong(18, (long) g.foulCount);  //add FOUL
                    stat.bindLong(19, (long) g.spareCount);  //add NON_SPLIT_SPARE_CNT
                    stat.bindLong(20, (long) g.extraCount);  //add NON_SPLIT_SPARE_FRAME_CNT
                    stat.bindLong(21, (long) g.summaryId);  //add GAME_ID (where clause)

                    // Adds the rows changed for each game. For example, three games whose ids all
                    // exist give 3; an id with no row adds 0 and raises no error.
                    ret += stat.executeUpdateDelete();
                }
                stat.close();

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            dbh.close();
            db.close();
            Log.d(logTag, "update_game_mult_fast: row_affected = " + ret);


        }
    }

}
