/*
 * Manages the location table of bowling.db, which holds place names: it creates the table, inserts
 * names after checking for duplicates, renames and lists places, looks up an id by name or a name
 * by id, and deletes a place only when no summary row uses it. Every method except readPlaceName
 * opens its own UserDbHelper and database and closes both before returning; readPlaceName queries
 * a database the caller has opened. Names are compared with plain "=", which in SQLite is
 * case-sensitive by default, so "Alley" and "alley" count as two different places. deletePlace
 * counts summary.location_id references before it calls DbQueries.deleteById.
 */
package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.Logger;

import com.norritec.data.LocationData;

import java.util.ArrayList;

public class PlaceStore
{
    /***
     * Check duplicate, then Insert a new place to location table
     * @param con Context
     * @param s   new place to be inserted
     * @return true if the place was inserted
     */
    public static boolean insertPlace(Context con,  String s) {

        // placeExists is an exact, case-sensitive match, so a name differing only in case is still
        // inserted.
        if (placeExists(con, s)) {
            Log.v("bowlapp","Duplicate place->ignore");
            return false;
        }
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("LOCATION", s);
            // The result of insert is ignored, so true is returned whenever the database opened,
            // even if the insert failed.
            db.insert("location", null, values);

            dbh.close();
            db.close();
            return true;

        }
        return false;
    }

    public static ArrayList<LocationData> getPlaces(Context con) {
        ArrayList<LocationData> arr = new ArrayList<LocationData>();
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();

        if (db != null) {
            // SQLite identifiers ignore case, so "location" here sorts on the LOCATION column and
            // the list comes back alphabetical by name.
            Cursor cursor = db.rawQuery("SELECT * FROM location order by location", null);
            if (cursor.moveToFirst()) {
                do {
                    LocationData p = new LocationData();
                    p.id = cursor.getInt(cursor.getColumnIndex("id"));
                    p.name = cursor.getString(cursor.getColumnIndex("LOCATION"));
                    arr.add(p);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            db.close();
        }

        return arr;
    }

    public static void createTable(Context con) {
        Logger.logVerbose("bowlapp","");
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();

        if (db != null) {
            // IF NOT EXISTS means calling this again leaves the existing rows in place.
            String cmd = "CREATE TABLE IF NOT EXISTS location(id INTEGER PRIMARY KEY AUTOINCREMENT, LOCATION TEXT)";
            dbh.execSql(db, cmd);
            dbh.close();
            db.close();
        }
    }

    public static boolean placeExists(Context con,String place_name) {
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM location where LOCATION=?", new String[]{String.valueOf(place_name)});
            // moveToFirst is true exactly when at least one row has this name.
            boolean isFound = cursor.moveToFirst();
            cursor.close();
            dbh.close();
            db.close();
            return isFound;
        }
        return false;
    }

    /***
     * Look up a place in the location table by its LOCATION name
     * @param place_name  place name
     * return place id, -1 if not found
     */
    public static int getPlaceId(Context con,String place_name) {
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        // -1 is returned when no row has this name; if several rows do, the loop keeps the id of
        // the last one.
        int ret = -1;
        if (db == null) {
            return ret;
        }
        Cursor cursor = db.rawQuery("SELECT id FROM location where LOCATION=?", new String[]{String.valueOf(place_name)});
        if (cursor.moveToFirst()) {
            do {
                ret = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbh.close();
        db.close();
        return ret;
    }

    public static String getPlaceName(Context con,long lPlaceId) {
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String strName = "";
        if (db == null) {
            return strName;
        }
        // lPlaceId is written into the SQL as a number; ID refers to the id column, since SQLite
        // ignores case in column names. "" is returned when no row has this id.
        Cursor cursor = db.rawQuery("SELECT LOCATION FROM location where ID=" + lPlaceId, null);
        if (cursor.moveToFirst()) {
            do {
                strName = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbh.close();
        db.close();
        return strName;
    }

    /**
     * Same as getPlaceName, through a database the caller opened (a merge source too). "" when no
     * row has this id.
     */
    public static String readPlaceName(SQLiteDatabase db, long lPlaceId) {
        // max() always yields exactly one row, NULL when nothing matches, and ifnull turns that
        // NULL into "". stringForQuery therefore always has a value to read; for example, an id of
        // 99 that is not in the table gives "".
        return DatabaseUtils.stringForQuery(db, "SELECT ifnull(max(LOCATION),'') FROM location where ID=?", new String[]{String.valueOf(lPlaceId)});
    }

    /***
     * Only delete place not used in summary table.
     * @param con   Context
     * @param place_name  place name
     * @return      true if the place is not used in summary_table
     */
    public static boolean deletePlace(Context con,String place_name)
    {
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        int nCount=0;
        // This path closes only the helper. A missing database, a null name or an empty name
        // returns false.
        if(db==null || place_name== null || place_name.length()==0)
        {
            dbh.close();
            return false;
        }

        //find location ID
        int locid = PlaceStore.getPlaceId(con,place_name);
        // getPlaceId opens a second helper while this one is still open. -1 means the name is not
        // stored, so there is nothing to delete.
        if(locid==-1)
        {
            dbh.close();
            db.close();
            return  false;
        }

        //count how many records belong to this location_ID
        Cursor cursor = db.rawQuery("SELECT count(*) FROM summary where location_id=" + locid, null);
        // count(*) always returns a single row, so the loop reads exactly one value.
        if (cursor.moveToFirst()) {
            do {
                nCount = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // This database is closed before deleteById is called, and deleteById receives the context
        // rather than this database.
        dbh.close();
        db.close();

        // Only places with no summary rows are removed. For example, a place referenced by 3
        // summary rows is kept and false is returned.
        if(nCount==0)
        {
            DbQueries.deleteById(con, "location",locid);
            return true;
        }
        return false;
    }

    /***
     * Get All locations and put into an array
     */
    public static ArrayList<String> getPlaceNames(Context con) {
        ArrayList<String> arr = new ArrayList<String>();
        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();

        if (db != null) {
            // This uses the same query and ordering as getPlaces, so the two lists line up by
            // index as long as the table does not change between the calls.
            Cursor cursor = db.rawQuery("SELECT * FROM location order by location", null);
            if (cursor.moveToFirst()) {
                do {
                    String strPlace = cursor.getString(cursor.getColumnIndex("LOCATION"));
                    arr.add(strPlace);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            db.close();
        }

        return arr;
    }


    /**
     * update place
     */
    public static void updatePlace(Context con, LocationData p) {

        UserDbHelper dbh = new UserDbHelper(con, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();


        if (db != null) {

            ContentValues values = new ContentValues();
            values.put("LOCATION",p.name);

            // Rows are matched by p.id. No duplicate check is made here, so renaming can leave two
            // rows with the same name, and the result is discarded.
            db.update("location", values, "id=" + p.id, null);


            dbh.close();
            db.close();
        }
    }
}
