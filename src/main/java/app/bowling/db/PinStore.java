/*
 * Reassigns sessions and games to another user, stores a game's frames as pin rows and reads pin
 * and calendar data from bowling.db. updateUserIdFromCursor walks chosen rows of a summary cursor
 * and, for each session, rewrites USER_ID on the summary row through updateSummaryUserId and then
 * on all its games through updateGameUserIds. insertPins writes all frames of one game in a single
 * transaction, queryMonthlyAverages fills a month of calendar days with per-day average scores,
 * and queryPinIdsForUser lists a user's pin ids. queryPinIdsForUser works on the database handed
 * to it and leaves it open; the others open and close their own, directly or through the helpers
 * they call.
 */
package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.Activity_calendar.CalendarData;
import com.norritec.Activity_user.PinRecord;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;

import java.util.ArrayList;
import java.util.Calendar;

public class PinStore {

    /**
     * Table name used to build the insert statement in insertPins.
     */
    public static String pinTable = "pin";


    /**
     * Update the user id in recored from cursor data
     *
     * @param ctx
     * @param c
     * @param list
     * @param user_id_from
     * @param user_id_to
     */
    public static void updateUserIdFromCursor(Context ctx, Cursor c, int[] list, long user_id_from, long user_id_to) {
        // list holds cursor positions, not ids: each is read through
        // SettingCursorReader.readSetting, so the cursor must carry the summary columns that
        // reader expects. Positions are handled in array order; an empty array changes nothing.
        for (int i = 0; i < list.length; i++) {
            SettingData data = SettingCursorReader.readSetting(ctx, c, list[i]);
            // readSetting gives null only for a null cursor, in which case every position is
            // skipped.
            if (data != null) {
                //change user id in summary
                PinStore.updateSummaryUserId(ctx, data.settingId, user_id_to);
                //change all games under this summary
                String where_str = "where SUMMARY_ID=" + data.settingId;
                // Games are found by the session's SUMMARY_ID and updated as one batch after the
                // summary row, each in its own database session, so a failed game batch leaves the
                // summary row already moved to the new user.
                ArrayList<GameData> list2 = GameTable.queryGames(ctx, where_str, "", "", "", false);
                updateGameUserIds(ctx, list2, user_id_to);
            }
        }
    }

    /**
     * Update summary table userid for selected setting records
     *
     * @param ctx
     * @param setting_id,
     * @param user_id
     */
    public static void updateSummaryUserId(Context ctx, int setting_id, long user_id) {
        UserDbHelper db_helper = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        if (db != null) {
            ContentValues v = new ContentValues();
            v.put("USER_ID", user_id);
            // The where clause is built from setting_id; any number of matching rows, including
            // zero, is accepted without a check.
            String where_str = "id=" + setting_id;
            db.update("summary", v, where_str, null);
            db_helper.close();
            db.close();
        }
    }


    /**
     * Update game table user_id with given GameData  list ( fast transaction update)
     *
     * @param g
     * @param list games to update
     * @param user_id user_table id
     */
    public static void updateGameUserIds(Context g, ArrayList<GameData> list, long user_id) {
        // The second placeholder is bound from each GameData.summaryId, so that field must hold
        // the game row id for the update to reach the right row.
        String sql = "update game set user_id=? " + " where id=?";
        UserDbHelper db_helper = new UserDbHelper(g, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        if (db != null) {
            //transactional
            SQLiteStatement statement = db.compileStatement(sql);
            db.beginTransaction();
            try {
                for (int i = 0; i < list.size(); i++) {
                    GameData g1 = list.get(i);
                    //for each game, update game table
                    statement.clearBindings();
                    statement.bindLong(1, user_id);
                    statement.bindLong(2, g1.summaryId);
                    statement.execute();
                }
                statement.close();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e("bowlapp", "Update_game_user_id_fast: exception");
            } finally {
                db.endTransaction();
            }
            db_helper.close();
            db.close();
        }
    }


    /**
     * Query average score by day for the month
     *
     * @param ctx
     * @param c
     * @param month
     * @param userid filter string
     * @return
     */
    public static ArrayList<CalendarData> queryMonthlyAverages(Context ctx, Calendar c, int month, String userid) {
        ArrayList<CalendarData> db_list = new ArrayList<>();
        // The day list is built first so that a null filter still returns a full month of days
        // with no averages set.
        ArrayList<CalendarData> list = CalendarData.buildMonthDays(c, month);
        String sql;
        // userid is not an id but a filter clause appended after the join, e.g. "where
        // summary.user_id=2"; it must be non-null for the query to run.
        if (userid == null) {
            return list;
        } else {
            // Rows are grouped by date2, the leading characters of STARTTIME taken by substr from
            // position 0, so all sessions on the same day average their games together; the code
            // below needs at least eight characters in date2, and date1 is selected but never
            // read.
            sql = "SELECT " +
                    "summary.STARTTIME_MS, " +
                    "substr(summary.STARTTIME,0,9) as date2 , " +
                    "strftime('%Y-%m-%d', datetime(summary.STARTTIME_MS,'unixepoch', 'localtime')) as date1 , " +
                    "avg(game.SCORE) as avg1 " +
                    "from game inner join summary on game.suMMARY_ID = summary.id  " +
                    userid + " " +
                    "group by date2 Order by date2 ASC ";
        }
        UserDbHelper db_helper = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    int pos = 0;
                    long ts = (long) cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS"));
                    // The seconds value is scaled by 1000 here only for the log line; it plays no
                    // part in placing the day.
                    ts = ts * 1000;
                    String d = cursor.getString(cursor.getColumnIndex("date2"));
                    // The characters are split 4-2-2 and joined with hyphens, so a value shaped
                    // YYYYMMDD becomes YYYY-MM-DD, the form findDatePosition receives; fewer than
                    // eight characters throw StringIndexOutOfBoundsException.
                    d = String.format("%s-%s-%s", d.substring(0, 4), d.substring(4, 6), d.substring(6, 8));
                    double avg = cursor.getDouble(cursor.getColumnIndex("avg1"));

                    pos = CalendarData.findDatePosition(list, d);
                    Log.d("bowlapp", "read_avg_in_month: " + ts + ", " + d + ", index = " + pos + ", avg=" + avg);
                    // The average is rounded to a whole number for display, e.g. 123.6 becomes
                    // "124"; days with no row keep their note, and a position outside the list is
                    // ignored.
                    String sAvg = String.format("%.0f", avg);
                    if ((pos >= 0) && (pos < list.size())) {
                        CalendarData db_data = list.get(pos);
                        db_data.note = sAvg;
                        list.set(pos, db_data);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db_helper.close();
            db.close();
        }
        return list;
    }


    /**
     * Query the list of pin table ids of a user
     *
     * @param ctx
     * @param db
     * @param user_id
     * @return
     */
    public static ArrayList<PinRecord> queryPinIdsForUser(Context ctx, SQLiteDatabase db, long user_id) {
        ArrayList<PinRecord> pin_list = new ArrayList<PinRecord>();
        String sql = "select pin.id " +
                " from SUMMARY " +
                "inner join PIN on pin.SUMMARY_ID = summary.id " +
                " where summary.USER_ID=" + user_id;
        // Uses the caller's open database and closes only its cursor, so the caller keeps
        // ownership of db; one PinRecord is returned for each pin row of every session owned by
        // user_id.
        Cursor c2 = db.rawQuery(sql, null);
        if (c2.moveToFirst()) {
            do {
                long id = c2.getLong(c2.getColumnIndex("id"));
                PinRecord p = new PinRecord(id);
                pin_list.add(p);
            } while (c2.moveToNext());
        }
        c2.close();
        return pin_list;
    }

    /**
     * insert many rows into pin table by GameData
     *
     * @param ctx
     * @param g
     */
    public static void insertPins(Context ctx, GameData g) {
        // Placeholders 1 to 6 follow the listed column order; SUMMARY_ID comes from g.recordId and
        // GAME_ID from g.summaryId, so both must be set before the call.
        String sql = "insert into " + pinTable + "( " +
                "SUMMARY_ID, " +                //1
                "GAME_ID, " +                   //2
                "FRAME, " +                     //3
                "SLOT1, " +                     //4
                "SLOT2 , " +                    //5
                "SLOT3  " +                     //6
                ") values(?,?,?,?,?, ?)";

        UserDbHelper db_helper = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        if (db != null) {

            //transactional
            SQLiteStatement statement = db.compileStatement(sql);
            db.beginTransaction();
            try {
                // Frames are numbered from their list position, i + 1, so the first entry is
                // stored as frame 1 whatever its contents.
                for (int i = 0; i < g.pinFrames.size(); i++) {
                    FramePinData f = g.pinFrames.get(i);
                    statement.clearBindings();
                    statement.bindLong(1, g.recordId);
                    statement.bindLong(2, g.summaryId);
                    statement.bindLong(3, i + 1);
                    // bindString rejects null with IllegalArgumentException, so roll1 to roll3
                    // must be non-null; such an exception skips setTransactionSuccessful, and
                    // endTransaction then rolls back all frames of the game.
                    statement.bindString(4, f.roll1);
                    statement.bindString(5, f.roll2);
                    statement.bindString(6, f.roll3);
                    long id = statement.executeInsert();
                    // The new pin row id is written back into each FramePinData, so after the call
                    // the game's frames carry their database ids.
                    f.id = (int) id;
                }
                statement.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            //database close
            db_helper.close();
            db.close();
            Log.d("bowlapp", "Insert_pin_handler_bygame: row_affectd=10");
        }
    }


}
