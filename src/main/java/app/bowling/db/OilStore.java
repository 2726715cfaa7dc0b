/*
 * Keeps the list of oil names in the oil table of bowling.db: it creates the table, inserts,
 * renames, lists entries and looks up an id by name or a name by id. Each public method opens its
 * own UserDbHelper and database and closes both before returning, so no connection is shared
 * between calls. createTable has to have run before the others; until then the queries fail, and
 * getOils, getOilId and queryOilName catch the error and return an empty list, -1 or "". insertOil
 * calls getOilId first to refuse names already stored, ignoring case. getOilName opens the
 * database and hands it to queryOilName, which also works on any database the caller already has
 * open.
 */
package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.Logger;

import com.norritec.data.OilData;

import java.util.ArrayList;

public class OilStore
{
    /**
     * These names are pasted straight into every SQL string here, so idColumn must stay equal to
     * the literal id column that createTable and updateOil write.
     */
    public static String oilTable = "oil";
    public static String idColumn = "id";
    public static String nameColumn= "NAME";
    
    /***
     * Create a OIL table (if not exists)
     */
    public static void createTable(Context con) {
        Logger.logVerbose("bowlapp","");
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();

        if (db != null) {
            // IF NOT EXISTS means calling this again leaves existing rows alone; AUTOINCREMENT
            // supplies the ids that insertOil writes back.
            String cmd = "CREATE TABLE IF NOT EXISTS " + oilTable + "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    nameColumn + " TEXT" + ")";
            dbh.execSql(db, cmd);
            dbh.close();
            db.close();
        }
    }

    /***
     * Update oil
     * @return boolean false if update failed
     */
    public static boolean updateOil(Context con, OilData p) {

        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        int id;

        if (db != null) {
            // -1 is the id insertOil stores when db.insert fails, so such an entry has no row to
            // update and false is returned.
            if (p.id == -1) {
                dbh.close();
                db.close();
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(nameColumn, p.name);
            // update returns the number of rows changed, and that number is only logged. An id
            // with no matching row, such as 7 in an empty table, logs rows affected=0 and still
            // returns true.
            id = db.update(oilTable, values, "id=" + p.id, null);

            dbh.close();
            db.close();

            Log.v("bowlapp", "Update oil : " + p.name + ", id=" + p.id + ", rows affected=" +id);
            return true;
        }
        return false;
    }

    /***
     * Get table data
     * @param con      Context
     * @param where     where clause
     * @param order     order clause, "order by NAME ASC" if empty
     * @param limit     limit clause
     * @param offset    offset clause
     * @return array list of oil
     */
    public static ArrayList<OilData> getOils (Context con,String where, String order, String limit,String offset) {
        ArrayList<OilData> arr = new ArrayList<OilData>();
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();

        if (db != null) {
            // order must not be null. where, limit and offset are joined in as raw text, so
            // callers pass whole clauses such as "where NAME like 'a%'", "limit 10" or "offset
            // 20". With all four empty the query becomes SELECT * FROM oil followed by order by
            // NAME ASC.
            if (order.length() == 0) {
                order = "order by NAME ASC";
            }
            try {
                String strSQL  ="SELECT * FROM " + oilTable + " " + where + "  " + order + "  " + limit + "  " + offset + " ";
                Cursor cursor = db.rawQuery(strSQL, null);

                if (cursor.moveToFirst()) {
                    do {
                        OilData p = new OilData();
                        p.id = cursor.getLong(cursor.getColumnIndex(idColumn));
                        p.name = cursor.getString(cursor.getColumnIndex(nameColumn));
                        arr.add(p);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                Log.i("bowlapp", e.getMessage());
            }
            dbh.close();
            db.close();
        }
        return arr;
    }

    /***
     * Insert a new oil
     * @return boolean false if insert failed
     */
    public static boolean insertOil(Context con, OilData p) {

        long id;

        // An empty name is refused; a null name throws here, because length() is called on it.
        if (p.name.length() == 0) {
            return false;
        }

        // getOilId compares names with COLLATE NOCASE, so an existing "Shark" blocks inserting
        // "shark".
        long new_id=getOilId(con,p.name);
        if (new_id != -1) //duplicate!!
        {
            return false;
        }

        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();

        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(nameColumn,p.name);
            // insert returns the new row id, or -1 on failure; either value is written into p, and
            // true is returned in both cases.
            id = db.insert(oilTable, null, values);
            p.id = id;
            dbh.close();
            db.close();
            Log.v("bowlapp","Insert oil : " + p.name + ", id=" +p.id);
            return true;

        }
        return false;
    }

    /***
     * Get ID of specific oil
     * @param name oil name
     * @return ID , -1 if not exist
     */
    public static long getOilId(Context con,String name)
    {

        long id = -1;
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();

        if (db != null)
        {
            try
            {
                // The name is bound as a parameter. If several rows match, the loop below keeps
                // the id of the last one.
                String strSQL = "SELECT * FROM " + oilTable + " where " + nameColumn + " =? COLLATE NOCASE ";
                Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(name)});
                if (cursor.moveToFirst()) {
                    do {
                        id = (cursor.getLong(cursor.getColumnIndex(idColumn)));
                    } while (cursor.moveToNext());
                }
                cursor.close();

            }
            catch (Exception e)
            {
                Log.i("bowlapp",e.getMessage());
            }
            dbh.close();
            db.close();
        }

        return id;
    }

    public static String getOilName (Context con,long oil_id)
    {
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String strName="";

        if (db != null)
        {
            // queryOilName reads the name while this database is still open, and only then are the
            // helper and database closed.
            strName = queryOilName(con,db,oil_id);
            dbh.close();
            db.close();
        }

        return strName;
    }

    public static String queryOilName (Context con,SQLiteDatabase db,long oil_id)
    {
        String strName = "";

        if (db == null) return "";

        try
        {
            // oil_id is a long, so it is written into the SQL as a plain number.
            String strSQL = "SELECT * FROM " + oilTable + " where id=" + oil_id;
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor.moveToFirst()) {
                do
                {
                    // The last matching row wins; "" remains when there is no match or when the
                    // query fails.
                    strName = (cursor.getString(cursor.getColumnIndex(nameColumn)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e)
        {
            Log.i("bowlapp",e.getMessage());
        }
        return strName;
    }
}
