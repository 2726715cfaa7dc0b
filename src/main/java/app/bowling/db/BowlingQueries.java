/*
 * Static helpers over the SQLite file bowling.db: they create and seed the app's tables, insert
 * single pin rows, run filtered lookups over the summary, game and pin tables, and check that a
 * database file has the expected tables and columns. Each query method opens its own UserDbHelper,
 * runs one statement or cursor loop, then closes the helper and the database before returning, so
 * no connection is shared between calls. Most lookups append caller-built SQL text directly into
 * the statement, so callers pass complete clauses, keyword included.
 */
package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norritec.data.ActivityData;
import com.norritec.data.GameData;
import com.norritec.data.Range;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import app.util.EmailSender;

import java.util.ArrayList;

public class BowlingQueries {

    /**
     * Log tag used by the insert log line in AddRecord_to_PinTable.
     */
    public static String TAG = "bowlapp";

    /**
     * Inserts one pin row for a frame: SUMMARY_ID and GAME_ID link it to its session and game,
     * FRAME takes the number as given (GameStore passes 1 to 10), and the three strings fill SLOT1
     * to SLOT3 as they are, empty strings included.
     */
    public static void AddRecord_to_PinTable(Context context, int setting_id, int game_id, int frame, String s, String s2, String s3) {
        UserDbHelper db_helper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getReadableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("SUMMARY_ID", setting_id);
            values.put("GAME_ID", game_id);
            values.put("FRAME", frame);
            values.put("SLOT1", s);
            values.put("SLOT2", s2);
            values.put("SLOT3", s3);

            // insert returns the new row id, or -1 when SQLite rejects the row; in both cases the
            // value only reaches the log and nothing is returned to the caller.
            long id = db.insert("pin", null, values);
            db_helper.close();
            db.close();
            Log.d(TAG, "AddRecord_to_PinTable: pin_id=" + id);
        }
    }


    /**
     * Creates every table the app uses, then seeds defaults; seeding is gated on row counts, so a
     * second run adds no duplicate bowler or activities.
     */
    public static void initDefaultRows(Context context) {
        SummaryDao.createSummaryTable(context);
        GameTable.createTable(context);
        PinTable.createTable(context);
        PlaceStore.createTable(context);
        BuildTable.initBuildTable(context);
        ActivityTable.createTable(context);
        BallTable.createTable(context);
        OilStore.createTable(context);
        TeamDao.createTeamMemberTable(context);
        TeamDao.createTeamTable(context);
        UserTable.createTable(context);

        //add a default bowler into user table if empty
        long n = DbQueries.countRows(context, "bowling.db", "user", "id>0");
        // The count uses id>0, so only when the user table has no such row is one bowler added,
        // named from the BOWLER string resource plus "1" and given the default avatar.
        if (n == 0) {
            UserTeamData u = new UserTeamData();
            u.userName = context.getString(R.string.BOWLER) + "1";
            u.avatar = UserTeamData.decodeDefaultAvatar(context);
            UserTable.insertUser(context, u);
        }


        // add activity into activity table if it is empty
        n = DbQueries.countRows(context, "bowling.db", "activity", "id>0");
        // Activity seeding follows the same rule: only when no activity row exists are the
        // Practice and League entries, taken from string resources, inserted together in one call.
        if (n == 0) {
            ArrayList<ActivityData> list = new ArrayList<>();
            list.add(new ActivityData(context.getString(R.string.Practice)));
            list.add(new ActivityData(context.getString(R.string.League)));
            ActivityTable.insertAll(context, list);
        }
    }

    /**
     * Query_Game
     *
     * @param g
     * @param filter_str
     */
    public static ArrayList<Range> queryGameIds(Context g, String filter_str) {
        ArrayList<Range> list = new ArrayList<>();
        UserDbHelper db_helper = new UserDbHelper(g, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getReadableDatabase();
        if (db != null) {
            // filter_str is pasted after the join, so it may hold a where clause over summary or
            // game columns, for example "where summary.user_id=3"; an empty string selects every
            // game that has a matching summary row.
            String tables = String.format("%s join %s on summary.id=game.summary_id  %s", "summary", "game", filter_str);

            String sql = String.format("select game.id from %s", tables);

            Cursor cursor = db.rawQuery(sql, null);
            // One Range is added per returned row, so the list size equals the number of matching
            // games; an empty result gives an empty list.
            if (cursor.moveToFirst()) {
                do {
                    Range temp = new Range();
                    int idx = 0;
                    cursor.getInt(idx);
                    list.add(temp);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db_helper.close();
            db.close();
        }
        return list;
    }


    /**
     * query top 10 games
     *
     * @param g
     * @param userid
     */
    public static ArrayList<GameData> queryTopGames(Context g, long userid) {
        ArrayList<GameData> list = new ArrayList<>();
        UserDbHelper db_helper = new UserDbHelper(g, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getReadableDatabase();
        if (db != null) {
            // The query joins each game to its session, keeps only the given user's sessions and
            // orders by SCORE descending with LIMIT 10, so at most ten rows come back and tied
            // scores have no set order.
            String sql = "";
            sql += "SELECT ";
            sql += "game.score , ";
            sql += "summary.starttime_ms , ";
            sql += "summary.starttime ";
            sql += "FROM  ";
            sql += "game  ";
            sql += "inner join summary on game.summary_id = summary.id  ";
            sql += String.format("where summary.user_id=%d", userid);
            sql += " order by SCORE desc LIMIT 10";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    // Each GameData gets -1 as its id, the session start time from STARTTIME_MS
                    // and the game score; the other numeric arguments are 0 and the text is empty,
                    // and STARTTIME then sets the shown timestamp.
                    GameData temp = new GameData(-1, cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS")), "", cursor.getInt(cursor.getColumnIndex("SCORE")), 0, 0);
                    temp.setTimestamp(cursor.getString(cursor.getColumnIndex("STARTTIME")));
                    list.add(temp);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db_helper.close();
            db.close();
        }
        return list;
    }


    /**
     * @param g
     * @param filter_str
     */
    public static ArrayList<Range> queryFrameIds(Context g, String filter_str) {
        ArrayList<Range> list = new ArrayList<>();
        UserDbHelper db_helper = new UserDbHelper(g, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getReadableDatabase();
        if (db != null) {
            String tables = String.format("%s", "game");

            // Only the game table is read: filter_str follows the table name, so it must use plain
            // game column names, e.g. "where summary_id=5", since no summary join is present here.
            String sql = String.format("select id from %s %s", tables, filter_str);

            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Range temp = new Range();
                    int idx = 0;
                    cursor.getInt(idx);
                    list.add(temp);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db_helper.close();
            db.close();
        }
        return list;
    }


    //query from summary table with filter string only
    public static ArrayList<Range> querySummaryIds(Context g, String str, boolean query_games, boolean query_pins) {
        ArrayList<Range> list = new ArrayList<>();
        UserDbHelper db_helper = new UserDbHelper(g, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getReadableDatabase();
        if (db != null) {
            String sql = "";
            // Either flag set yields the same select of id, NO_OF_GAME and TOTAL_SCORE with str
            // appended after the table name, so str must be a full clause such as a where
            // condition.
            if (query_games == true) {
                sql = String.format("select id, NO_OF_GAME, TOTAL_SCORE FROM %s %s", "summary", str);
            } else {
                sql = "";
            }
            if (query_pins == true) {
                sql = String.format("select id, NO_OF_GAME, TOTAL_SCORE FROM %s %s", "summary", str);
            }
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Range temp = new Range();
                    int idx = 0;
                    // Range.low carries NO_OF_GAME and high carries TOTAL_SCORE of each summary
                    // row, as the search screen reads them.
                    temp.low = (int) cursor.getInt(idx + 1);
                    temp.high = (int) cursor.getInt(idx + 2);
                    list.add(temp);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db_helper.close();
            db.close();
        }
        return list;
    }

    //delete all rows of summary, game and pin tables
    public static void clearAllTables(Context context) {
        // Rows are removed in the order summary, game, pin, each with id > 0, so every row with a
        // positive id goes; user, activity, location and other tables keep their rows.
        DbQueries.deleteByCondition(context, "summary", " id > 0");
        DbQueries.deleteByCondition(context, "game", " id > 0");
        DbQueries.deleteByCondition(context, "pin", " id > 0");
    }


    /**
     * Returns true only when the database at db_path has the summary, pin, location, game and
     * build tables and each passes its column check; it returns false at the first check whose
     * containsAll call reports false. Tables such as user, activity or team are not checked.
     */
    public static boolean isSchemaValid(Context context, String db_path) {

        //check table
        {
            String[] table_name = new String[5];
            table_name[0] = "summary";
            table_name[1] = "pin";
            table_name[2] = "location";
            table_name[3] = "game";
            table_name[4] = "build";


            ArrayList<String> list = DbQueries.listTables(context, db_path);
            if (EmailSender.containsAll(list, table_name) == false) {
                return false;
            }
        }

        //summary field
        {
            // Only the columns named here are required for summary; columns that other methods in
            // this package read, such as LANE, USER_ID or INPUT_METHOD, are not checked, so a file
            // that passes can still lack them.
            String[] field = new String[10];
            field[0] = "id";
            field[1] = "STARTTIME_MS";
            field[2] = "STARTTIME";
            field[3] = "LOCATION_ID";
            field[4] = "NO_OF_GAME";
            field[5] = "TOTAL_SCORE";
            field[6] = "BALL";
            field[7] = "STRIKE";
            field[8] = "NOTE";
            field[9] = "MAX_SCORE";


            ArrayList<String> list = DbQueries.listColumns(context, db_path, "summary");
            if (EmailSender.containsAll(list, field) == false) {
                return false;
            }
        }

        // game
        {
            // The game check likewise leaves out columns that GameStore.insertGames writes, such
            // as USER_ID or OPEN_FRAME.
            String[] field = new String[8];
            field[0] = "id";
            field[1] = "SUMMARY_ID";
            field[2] = "STARTTIME_MS";
            field[3] = "STARTTIME";
            field[4] = "SCORE_STR";
            field[5] = "SCORE";
            field[6] = "BALL";
            field[7] = "STRIKE";


            ArrayList<String> list = DbQueries.listColumns(context, db_path, "game");
            if (EmailSender.containsAll(list, field) == false) {
                return false;
            }
        }

        // pin table
        {
            // These are the same pin columns that AddRecord_to_PinTable and PinStore.insertPins
            // write, plus id.
            String[] field = new String[7];
            field[0] = "id";
            field[1] = "SUMMARY_ID";
            field[2] = "GAME_ID";
            field[3] = "FRAME";
            field[4] = "SLOT1";
            field[5] = "SLOT2";
            field[6] = "SLOT3";


            ArrayList<String> list = DbQueries.listColumns(context, db_path, "pin");
            if (EmailSender.containsAll(list, field) == false) {
                return false;
            }
        }

        // location
        {
            String[] field = new String[2];
            field[0] = "id";
            field[1] = "LOCATION";

            ArrayList<String> list = DbQueries.listColumns(context, db_path, "location");
            if (EmailSender.containsAll(list, field) == false) {
                return false;
            }
        }

        // build
        {
            String[] field = new String[3];
            field[0] = "id";
            field[1] = "BUILD_NUM";
            field[2] = "DESC";


            ArrayList<String> list = DbQueries.listColumns(context, db_path, "build");
            if (EmailSender.containsAll(list, field) == false) {
                return false;
            }
        }
        return true;
    }

}
