package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.util.Logger;

import com.norritec.data.ActivityData;

import java.util.ArrayList;

/**
 * Lookup table for game activity names such as casual, league, and match play.
 */
public class ActivityTable {
    /**
     * Column names used in SQL text and cursor lookups. Several queries also write the id column
     * literally as "id".
     */
    public static String idColumn = "id";
    public static String nameColumn = "NAME";

    /**
     * Create the lookup table when missing.
     *
     * @param context Android context.
     */
    static public void createTable(Context context) {
        // Create the lookup table when the database file is new.
        Logger.logVerbose("bowlapp", "");
        // IF NOT EXISTS makes repeated calls have no effect on an existing table. AUTOINCREMENT
        // keeps ids of deleted rows from being reused.
        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db;
        db = udb.getWritableDatabase();

        // sql command, create activity table
        if (db != null) {
            udb.execSql(db, "CREATE TABLE IF NOT EXISTS activity(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ActivityTable.nameColumn + " TEXT)");

            udb.close();
            db.close();

        }
    }

    /**
     * Update an activity name by its primary key id.
     */
    static public boolean updateActivity(Context context, ActivityData at) {
        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db;
        db = udb.getWritableDatabase();

        if (db == null) {
            return false;
        } else {
            // -1 marks an activity that was never stored, so no update is attempted.
            if (at.id == -1) {
                udb.close();
                db.close();
                return false;
            }
            ContentValues updateValues = new ContentValues();
            updateValues.put(ActivityTable.nameColumn, at.name);

            // true is returned even when no row matched. The affected count is only logged.
            int affected_rows = db.update(
                    "activity",
                    updateValues,
                    "id=" + at.id,
                    null);


            udb.close();
            db.close();

            Log.v("bowlapp", "Update activity : " + at.name + ", activity_id=" + at.id + ", rows affected=" + affected_rows);
        }
        return true;
    }

    /**
     * Query activity rows using a raw SQL fragment.
     */
    static public ArrayList<ActivityData> queryActivities(Context context, String strCond, String strOrderby, String strGroupby, String strLimit) {
        ArrayList<ActivityData> sl = new ArrayList<>();

        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db;
        db = udb.getReadableDatabase();


        if (db != null) {
            // The fragments are raw SQL spliced in this order: condition (with its own where),
            // group by, order by, limit. An empty order defaults to name ascending.
            if (strOrderby.length() == 0) {
                strOrderby = "order by name ASC";
            }

            try {
                Cursor cursor = db.rawQuery("SELECT * from  activity " + strCond + "  " + strGroupby + "  " + strOrderby + "  " + strLimit + " ", null);

                if (cursor.moveToFirst()) {
                    do {
                        ActivityData at = new ActivityData();
                        // SELECT * rows are read by column name, so column order does not matter.
                        at.id = cursor.getLong(cursor.getColumnIndex(ActivityTable.idColumn));
                        at.name = cursor.getString(cursor.getColumnIndex(ActivityTable.nameColumn));

                        sl.add(at);
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                // A query error is logged, and whatever rows were read before it are returned.
                Log.i("bowlapp", e.getMessage());
            }

            udb.close();
            db.close();
        }
        return sl;
    }

    /**
     * Insert an activity name, skipping blank and duplicate names.
     */
    static public boolean insertActivity(Context context, ActivityData at) {
        // do nothing if name is empty
        if (at.name.length() == 0) {
            return false;
        }

        // do nothing if name existed.
        long tmp_id = getIdByName(context, at.name);
        if (tmp_id != -1) {
            return false;
        }

        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db;

        db = udb.getWritableDatabase();

        if (db != null) {

            // sql command, insert
            ContentValues insertValues = new ContentValues();
            insertValues.put(ActivityTable.nameColumn, at.name);
            // The new row id is written back into at. SQLiteDatabase.insert gives -1 on failure,
            // and true is still returned.
            at.id = db.insert("activity", null, insertValues);

            udb.close();
            db.close();
            Log.v("bowlapp", "Insert activity : " + at.name + ", activity_id=" + at.id);
            return true;
        }
        return false;
    }

    /**
     * Return the activity id for a name, or -1 when it does not exist.
     */
    static public long getIdByName(Context context, String user_name) {
        long ret_id = -1;
        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db;

        db = udb.getReadableDatabase();

        if (db != null) {

            // COLLATE NOCASE folds only ASCII letters when comparing names.
            try {
                // bind the name as an argument so quotes in it cannot break the query
                Cursor cursor = db.rawQuery("SELECT * FROM activity where " + ActivityTable.nameColumn + " =? COLLATE NOCASE ", new String[]{user_name});
                if (cursor.moveToFirst()) {
                    do {
                        // With several matches, the last row read wins. -1 means none matched.
                        ret_id = cursor.getLong(cursor.getColumnIndex(ActivityTable.idColumn));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                Log.i("bowlapp", e.getMessage());
            }

            udb.close();
            db.close();
        }
        return ret_id;
    }

    /**
     * Return an activity name by id, or an empty string when it does not exist.
     */
    static public String getNameById(Context context, long id) {
        String ret_name = "";
        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db;

        db = udb.getReadableDatabase();

        if (db != null) {
            try {
                // No match leaves the empty string.
                Cursor cursor = db.rawQuery("SELECT * FROM activity where id=" + id, null);
                if (cursor.moveToFirst()) {
                    do {
                        ret_name = cursor.getString(cursor.getColumnIndex(ActivityTable.nameColumn));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                Log.i("bowlapp", e.getMessage());
            }
            udb.close();
            db.close();
        }
        return ret_name;
    }

    /**
     * Insert multiple activity rows in one transaction.
     *
     * @param context          Android context.
     * @param activityDataList activity list.
     */
    static public void insertAll(Context context, ArrayList<ActivityData> activityDataList) {
        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db;

        db = udb.getWritableDatabase();

        if (db == null)
            return;

        // Unlike insertActivity, no blank or duplicate check is made here. One compiled statement
        // is reused with fresh bindings for each row.
        SQLiteStatement stmt = db.compileStatement("insert into activity( NAME ) values(? )");
        // If any insert throws, endTransaction rolls all rows back, but ids already written into
        // earlier items stay set.
        db.beginTransaction();
        try {
            for (int i = 0; i < activityDataList.size(); i++) {
                ActivityData ad = activityDataList.get(i);
                long tmp_id = -1;
                stmt.clearBindings();
                stmt.bindString(1, ad.name);
                tmp_id = stmt.executeInsert();
                ad.id = tmp_id;
            }
            stmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        udb.close();
        db.close();
    }

    /**
     * Return an activity name by id from another SQLiteDatabase handle.
     * @param context Android context used by helpers.
     * @param dbOther external database handle.
     * @param id remote activity id.
     * @return activity name, or empty string if not found.
     */
    static public String getNameByIdIn(Context context, SQLiteDatabase dbOther, long id) {
        String ret_name = "";

        // dbOther belongs to the caller and is neither opened nor closed here.
        if (dbOther == null) {
            return "";
        }

        try {
            Cursor cursor = dbOther.rawQuery("SELECT * FROM activity where id=" + id, null);
            if (cursor.moveToFirst()) {
                do {
                    ret_name = cursor.getString(cursor.getColumnIndex(ActivityTable.nameColumn));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }
        return ret_name;
    }
}
