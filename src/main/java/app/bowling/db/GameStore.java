package app.bowling.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norritec.data.GameData;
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


}
