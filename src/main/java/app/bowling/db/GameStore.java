package app.bowling.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.GameData;
import com.norritec.data.GameMultiData;
import com.norritec.data.SettingData;
import com.norritec.data.ShotStats;

import java.util.ArrayList;

/**
 * Writes games and their pin rows, and runs aggregate queries over game joined with summary.
 */
public class GameStore {

    /**
     * Insert a game into game table and the scores  to pin table.
     *
     * @param ctx   Application context
     * @param data  SettingData
     * @param games a list of GameData
     */
    public static void saveSettingWithGames(Context ctx, SettingData data, ArrayList<GameData> games) {
        // Does nothing when either argument is null.
        if ((data != null) && (games != null)) {
            // 1. check if summary record already exist
            long id;
            // A summary that already has this id is updated in place. Otherwise a new row is
            // inserted and its id replaces data.settingId, so the caller sees the stored id
            // afterwards.
            long row = DbQueries.countRows(ctx, "bowling.db", "summary", " id=" + data.settingId);
            if (row == 0) {
                id = SummaryDao.insertSummary(ctx, data);
            } else {
                id = data.settingId;
                SummaryDao.updateSummary(ctx, data);
            }

            data.settingId = (int) id;

            // 2. add into game table one by one  , then add to pin table with the game_id=gamerecord id
            for (int i = 0; i < games.size(); i++) {
                GameData g = games.get(i);
                // Every game gets a game row, even one with neither pin frames nor names. Such a
                // game simply gets no pin rows.
                long game_id = GameTable.insertGame(ctx, (int) id, g);
                int cnt = g.pinFrames.size();
                if (cnt != 0) {   //pin frames present, use them
                    // insertPins writes recordId into SUMMARY_ID, so it must hold the setting id
                    // before that call.
                    g.recordId = (int) id;//setting_id
                    //insert data into pin table
                    PinStore.insertPins(ctx, g);
                } else {//no pin frames, use names
                    int n = g.names.size();
                    if (n == 0) {
                        continue;
                    }

                    // Always writes ten pin rows from the flat names list. Frames 1 to 9 take
                    // names 2x and 2x+1, so frame 4 (x=3) uses names 6 and 7. Frame 10 takes up to
                    // three names: 18, 19 and 20. Any missing name becomes an empty slot.
                    for (int x = 0; x < 10; x++) {
                        String name1 = "";
                        String name2 = "";
                        String name3 = "";
                        if (x < 9) {
                            if ((x * 2) < n) {
                                name1 = g.names.get(x * 2);
                            }
                            if (((x * 2) + 1) < n) {
                                name2 = g.names.get((x * 2) + 1);
                                // An "S" in the second slot, in any case, empties slots two and
                                // three of that frame.
                                if (name2.compareToIgnoreCase("S") == 0) {
                                    name2 = "";
                                    name3 = "";
                                }
                            }
                        } else {//last frame
                            if ((x * 2) < n) {
                                name1 = g.names.get((x * 2));
                            }
                            if (((x * 2) + 1) < n) {
                                name2 = g.names.get((x * 2) + 1);
                            }
                            if (((x * 2) + 2) < n) {
                                name3 = g.names.get((x * 2) + 2);
                            }
                        }
                        BowlingQueries.AddRecord_to_PinTable(ctx, (int) id, (int) game_id, x + 1, name1, name2, name3);
                    }
                }
            }//for i
        }
    }

    /**
     * Count number of game records
     *
     * @param g
     * @param where_str
     */
    public static int countGames(Context g, String where_str) {
        // where_str is appended after the join and may be empty. Returns 0 when the query yields
        // no row.
        int rtn = 0;
        UserDbHelper db_helper = new UserDbHelper(g, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        if (db != null) {

            String str = "select   ";
            str += "count(*) ";
            str += "\tfrom game ";
            str += "\tinner join summary on summary.id=game.SUMMARY_ID ";
            str += where_str;

            Cursor cursor = db.rawQuery(str, null);
            if (cursor.moveToFirst()) {
                rtn = cursor.getInt(0);
            }
            cursor.close();
            db_helper.close();
            db.close();
        }
        return rtn;
    }



    public static ShotStats queryStatistics(Context g, String where_str) {
        // where_str must be a non-empty where clause, because the gameCount query below appends "
        // AND ..." to it. The aggregates come from one query, and count(*) always yields exactly
        // one row.
        ShotStats s = new ShotStats();

        UserDbHelper db_helper = new UserDbHelper(g, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        if (db != null) {

            String str = "select   ";
            str += "sum(game.SCORE) as total_score , ";
            str += "sum(game.BALL) as total_ball , ";
            str += "sum(game.STRIKE) as total_strike , ";
            str += "sum(game.OPEN_FRAME) as total_openframe , ";
            str += "sum(game.SPARE) as total_spare , ";
            str += "sum(game.SPARE_FRAME) as total_spareframe , ";
            str += "count(*) as total_games , ";
            str += "max(game.SCORE) as max_score ";
            str += "\tfrom game ";
            str += "\tinner join summary on summary.id=game.SUMMARY_ID ";
            str += where_str;

            Cursor cursor = db.rawQuery(str, null);
            if (cursor.moveToFirst()) {
                s.pinsTotal = cursor.getInt(cursor.getColumnIndex("total_score"));
                s.extraCount = cursor.getInt(cursor.getColumnIndex("total_ball"));
                s.strikes = cursor.getInt(cursor.getColumnIndex("total_strike"));
                s.spares = cursor.getInt(cursor.getColumnIndex("total_openframe"));
                s.hits = cursor.getInt(cursor.getColumnIndex("total_spare"));
                s.frames = cursor.getInt(cursor.getColumnIndex("total_spareframe"));
                s.shots = cursor.getInt(cursor.getColumnIndex("total_games"));
                s.highScore = cursor.getInt(cursor.getColumnIndex("max_score"));
            }
            cursor.close();
            db_helper.close();
            db.close();

            //games whose input method is not 0
            s.gameCount = GameStore.countGames(g, String.format("%s AND summary.input_method!=0", where_str));

            s.sessionCount = SummaryDao.countSummaries(g, "bowling.db", where_str, "", "", "");


        }
        return s;
    }

    public static ArrayList<String> queryLanes(Context g) {
        ArrayList<String> list = new ArrayList<>();
        UserDbHelper db_helper = new UserDbHelper(g, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getReadableDatabase();
        if (db != null) {
            String sql = "SELECT distinct LANE FROM summary order by LANE ASC";


            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    String t = cursor.getString(cursor.getColumnIndex("LANE"));
                    // NULL lanes are skipped. The list is sorted ascending and holds each lane
                    // once.
                    if (t != null) {
                        list.add(t);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db_helper.close();
            db.close();
        }
        return list;
    }

    /*
     * Bulk writers for the game table. Each call opens its own helper, runs every row through one
     * compiled statement inside one transaction, then closes the helper.
     */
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
