package app.bowling.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Row counts, deletes and metadata queries against the local Bowling database.
 */
public class DbQueries {
    /**
     * Count rows matching a SQL condition.
     *
     * @param context   Android context.
     * @param db_name   database file name, for example {@code bowling.db}.
     * @param tableName source table name.
     * @param strCond   SQL condition appended after {@code where}.
     * @return matching row count, or 0 on error.
     */
    public static int countRows(Context context, String db_name, String tableName, String strCond) {
        // Each call opens its own helper on db_name and closes it before returning. 0 is returned
        // when no handle is obtained.
        UserDbHelper udb = new UserDbHelper(context, db_name, null, 1);
        SQLiteDatabase db;
        db = udb.getReadableDatabase();

        int cnt = 0;
        if (db != null) {
            try {
                // tableName and strCond are spliced into the SQL text as given. strCond must be a
                // bare expression because "where" is already supplied. An empty one is a syntax
                // error, which is shown, logged and yields 0.
                Cursor cursor = db.rawQuery("SELECT count(*) FROM " + tableName + " where " + strCond, null);
                if (cursor.moveToFirst()) {
                    // count(*) comes back as a 64-bit value and is narrowed to int.
                    cnt = (int) cursor.getLong(0);
                }
                cursor.close();
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("bowlapp", e.getMessage());
            }

            udb.close();
            db.close();
        }
        return cnt;
    }

    /**
     * List column names for a table.
     */
    public static ArrayList<String> listColumns(Context context, String db_name, String tableName) {
        ArrayList<String> tablelist = new ArrayList<>();
        UserDbHelper udb = new UserDbHelper(context, db_name, null, 1);
        SQLiteDatabase db;
        db = udb.getReadableDatabase();

        if (db != null) {
            Cursor cursor = db.rawQuery("PRAGMA table_info( " + tableName + " )", null);
            if (cursor.moveToFirst()) {
                do {
                    String col_name = cursor.getString(1);

                    tablelist.add(col_name);
                } while (cursor.moveToNext());
            }
            cursor.close();

            udb.close();
            db.close();
        }
        return tablelist;
    }

    /**
     * Delete a row by its primary {@code ID}.
     */
    static public void deleteById(Context context, String tableName, long id) {
        // Always targets bowling.db, unlike the listing methods, which take a database name.
        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db;
        db = udb.getWritableDatabase();

        if (db == null) return;
        udb.execSql(db, String.format("DELETE FROM %s WHERE ID=%d", tableName, id));
        db.close();
        udb.close();
    }

    /**
     * Delete rows matching a supplied SQL condition.
     */
    static public void deleteByCondition(Context context, String tableName, String strCond) {
        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db;
        db = udb.getWritableDatabase();

        if (db == null) return;
        // strCond is inserted verbatim after WHERE, so it must not repeat the keyword; a blank one
        // deletes every row.
        udb.execSql(db, strCond.trim().isEmpty() ? "DELETE FROM " + tableName : String.format("DELETE FROM %s WHERE %s", tableName, strCond));
        db.close();
        udb.close();
        Log.d("bowlapp", "Delete_Row_By_Condition: TABLE=" + tableName + ", strCond=" + strCond);
    }

    /**
     * List table names from SQLite metadata.
     */
    static public ArrayList<String> listTables(Context context, String db_name) {
        ArrayList<String> tablelist = new ArrayList<>();
        UserDbHelper udb = new UserDbHelper(context, db_name, null, 1);
        SQLiteDatabase db;
        db = udb.getReadableDatabase();

        if (db != null) {
            // sqlite_master also lists tables that SQLite and Android create themselves, such as
            // sqlite_sequence (from AUTOINCREMENT columns) and android_metadata.
            Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE type='table' ", null);
            if (cursor.moveToFirst()) {
                do {
                    String tablename = cursor.getString(0);
                    tablelist.add(tablename);
                } while (cursor.moveToNext());
            }
            cursor.close();

            udb.close();
            db.close();
        }
        return tablelist;
    }
}
