/*
 * Keeps a build number record in the build table of bowling.db. initBuildTable creates the table
 * and, when it is empty, seeds one fallback row. readBuild reads the first row from any named
 * database file.
 */
package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.util.Logger;

import com.norritec.data.RecordInfo;

public class BuildTable {
    public static String TABLE_NAME = "build";
    public static String ID_COLUMN = "id";
    public static String BUILD_NUM_COLUMN = "BUILD_NUM";
    public static String DESC_COLUMN = "DESC";

    //init build number db
    public static void initBuildTable(Context ctx) {
        Logger.logVerbose("bowlapp", "");
        int t;
        UserDbHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase sqLiteDatabase = dbh.getWritableDatabase();
        if (sqLiteDatabase == null) return;
        createBuildTable(ctx, dbh, sqLiteDatabase);
        dbh.close();
        sqLiteDatabase.close();

        // The table must exist before counting, which is why the count comes after
        // createBuildTable. When no row has a positive id, one record carrying
        // Settings.FALLBACK_BUILD_NUMBER is inserted, with its label left as RecordInfo constructs
        // it.
        t = DbQueries.countRows(ctx, "bowling.db", TABLE_NAME, "id>0");
        if (t == 0) {
            //assume fallback value for build record
            RecordInfo item = new RecordInfo();
            item.count = Settings.FALLBACK_BUILD_NUMBER;
            insertBuild(ctx, item);
        }
    }

    //create a build table
    public static void createBuildTable(Context ctx, UserDbHelper dbh, SQLiteDatabase db) {
        // Nothing is created without a helper. IF NOT EXISTS makes repeated calls harmless.
        if (dbh == null) return;
        String str = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + BUILD_NUM_COLUMN + " INTEGER DEFAULT 0 , " + DESC_COLUMN + " DESC TEXT default '' )";
        dbh.execSql(db, str);
    }

    //insert a build number into build table
    public static void insertBuild(Context ctx, RecordInfo item) {
        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        if (db == null) return;

        ContentValues cv = new ContentValues();
        cv.put(BUILD_NUM_COLUMN, item.count);
        cv.put(DESC_COLUMN, item.label);

        // recordId receives the new row id, or -1 when the insert fails.
        item.recordId = db.insert(TABLE_NAME, null, cv);
        dbh.close();
        db.close();

        Log.v("bowlapp", "Insert build : " + item.count + ", id=" + item.recordId);
    }

    //read the first record of the build table
    public static RecordInfo readBuild(Context ctx, String db_file_name) {
        RecordInfo sr = new RecordInfo();

        // The file name is the caller's, not fixed to bowling.db. With no row, an unopenable
        // database or an error, sr comes back as newly constructed.
        SQLiteOpenHelper dbh = new UserDbHelper(ctx, db_file_name, null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        if (db == null) return sr;
        try {
            Cursor cursor = db.rawQuery("SELECT  *  from " + TABLE_NAME + " limit 1 ", null);
            try {
                if (cursor.moveToFirst()) {
                    sr.recordId = (cursor.getLong(cursor.getColumnIndex(ID_COLUMN)));
                    sr.count = (cursor.getInt(cursor.getColumnIndex(BUILD_NUM_COLUMN)));
                    sr.label = (cursor.getString(cursor.getColumnIndex(DESC_COLUMN)));
                }
            } finally {
                // Closing in finally frees the cursor even when a column read throws.
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i("bowlapp", ex.getMessage());
        }
        dbh.close();
        db.close();


        return sr;
    }

}
