/*
 * Stores and retrieves per-frame bowling pin records in the pin table of the bowling.db SQLite
 * database, converting between FramePinData objects and rows. createTable makes the table; the
 * insert methods add one row per frame and write each new row id back into its FramePinData;
 * loadPins and loadPinsFromDb rebuild a GameData's frame list from the rows sharing its summaryId;
 * the update methods later rewrite those rows by that id. Methods that take a Context open their
 * own UserDbHelper and close it before returning, while the ...FromDb/...ToDb variants work on a
 * database the caller already holds open. Every multi-row write compiles one statement and runs it
 * inside a single transaction, so a batch is stored either whole or not at all.
 */
package app.bowling.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.GameMultiData;

import java.util.ArrayList;

/// access pin table in database
public class PinTable {
    /**
     * Only insertPinsMulti and updatePinsMulti build their SQL from this name; every other
     * statement here spells out pin directly, so changing this value alone reaches only those two
     * methods.
     */
    public static String tableName = "pin";
    /**
     * Tag for every Log.d call in this class, so the row ids and affected-row counts logged by the
     * batch methods can be filtered together.
     */
    public static String logTag = "bowlapp";

    /// create table  if not exist
    static public void createTable(Context context) {
        // Every method that opens its own connection uses this same file name and schema version
        // 1, so all of them read and write the same database.
        UserDbHelper userDbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase mDatabase = userDbHelper.getWritableDatabase();
        if (mDatabase == null) {
            return;
        }
        // IF NOT EXISTS makes the call idempotent: running it again on an existing table changes
        // nothing, so added columns are not created by this statement on a table that already
        // exists. Defaults are '' for ball and note text, 0 for the split flags and -1 for the
        // target, stand and ball id columns.
        String create_sql = "CREATE TABLE IF NOT EXISTS pin( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "SUMMARY_ID INTEGER , " +
                "GAME_ID INTEGER , " +
                "FRAME INTEGER , " +
                "SLOT1 TEXT , " +
                "SLOT2 TEXT , " +
                "SLOT3 TEXT , " +
                "BALL1 TEXT default '' , " +
                "BALL2 TEXT default '' , " +
                "SPLIT integer default 0 , " +
                "SPLIT_CONV integer default 0 , " +
                "SPLIT_SUPPORT integer default 0 , " +
                "NOTE text default '' , " +
                "TARGET1 integer default -1 , " +
                "STAND1 integer default -1 , " +
                "TARGET2 integer default -1 , " +
                "STAND2 integer default -1 , " +
                "TARGET3 integer default -1 , " +
                "STAND3 integer default -1 , " +
                "BALL1_ID integer default -1 , " +
                "BALL2_ID integer default -1 , " +
                "BALL3_ID integer default -1 " +
                ") ";

        // Runs through the helper's own execSql rather than directly on the SQLiteDatabase, so any
        // handling that helper adds applies here too.
        userDbHelper.execSql(mDatabase, create_sql);

        userDbHelper.close();
        mDatabase.close();


    }

    /// insert pin data of list<framepindata> with transaction
    public static void insertPinsToDb(Context context, SQLiteDatabase db, ArrayList<FramePinData> data_list) {
        // The caller owns this connection: nothing here opens or closes it, which lets insertPins
        // or a larger caller wrap it.
        if (db == null) {
            return;
        }


        // The 21 placeholders match the 21 columns in order; the bind indexes 1 to 21 below depend
        // on that order, so adding a column means changing the column list, the values list and
        // every bind index together.
        String sql = "insert into pin( SUMMARY_ID, GAME_ID, FRAME, SLOT1, SLOT2 , SLOT3 , BALL1, BALL2, SPLIT, SPLIT_CONV, SPLIT_SUPPORT , NOTE , TARGET1, STAND1 , TARGET2, STAND2 , TARGET3, STAND3 , BALL1_ID, BALL2_ID, BALL3_ID ) values(?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?,? , ?,?,?)";
        SQLiteStatement statement = db.compileStatement(sql);

        // One transaction for the whole list: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row inserted so far.
        db.beginTransaction();
        try {
            for (int i = 0; i < data_list.size(); i++) {
                FramePinData data = data_list.get(i);
                // The compiled statement is reused for every frame, so clearing old bindings keeps
                // one frame's values from leaking into the next.
                statement.clearBindings();

                statement.bindLong(1, data.summaryId);                  /// GAME SUMMARY_ID
                statement.bindLong(2, data.gameId);      /// GAME_ID
                // FRAME is the 1-based list position, not a value from the FramePinData, so list
                // index 0 is stored as frame 1 and the list order decides frame numbers.
                statement.bindLong(3, i + 1);                   /// FRAME 	integer
                statement.bindString(4, data.roll1);
                statement.bindString(5, data.roll2);
                statement.bindString(6, data.roll3);
                statement.bindString(7, data.ball1);
                statement.bindString(8, data.ball2);
                statement.bindLong(9, data.split);
                statement.bindLong(10, data.splitConv);
                statement.bindLong(11, data.splitSupport);
                statement.bindString(12, data.note);
                // targets and stands must each have at least three elements.
                statement.bindLong(13, data.targets[0]);
                statement.bindLong(14, data.stands[0]);
                statement.bindLong(15, data.targets[1]);
                statement.bindLong(16, data.stands[1]);
                statement.bindLong(17, data.targets[2]);
                statement.bindLong(18, data.stands[2]);
                // timeA, timeB and timeC are stored in the BALL1_ID, BALL2_ID and BALL3_ID
                // columns, and loadPinsFromDb reads them back the same way.
                statement.bindLong(19, data.timeA);
                statement.bindLong(20, data.timeB);
                statement.bindLong(21, data.timeC);
                // executeInsert returns the new rowid, which is cast to int and stored in the
                // FramePinData so later updates can target the row by id.
                data.id = (int) statement.executeInsert();
                Log.d(logTag, "Insert pin : pin_id =" + data.id);

            }   // end of for
            // The statement is closed only after the last insert and before the transaction is
            // marked successful.
            statement.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }


    }

    /// insert pins
    public static void insertPins(Context context, ArrayList<FramePinData> data_list) {


        // Opens a writable connection just for this batch and closes it after insertPinsToDb
        // returns.
        UserDbHelper userDbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase mDatabase = userDbHelper.getWritableDatabase();
        if (mDatabase == null) {
            return;
        }
        // Delegates to insertPinsToDb, so frames are numbered and ids written back exactly as
        // described there.
        insertPinsToDb(context, mDatabase, data_list);

        userDbHelper.close();
        mDatabase.close();


    }

    /// insert multi game pins with transaction (fast)
    public static void insertPinsMulti(Context context, ArrayList<GameMultiData> game_list) {
        UserDbHelper userDbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase mDatabase = userDbHelper.getWritableDatabase();
        if (mDatabase == null) {
            return;
        }

        // Same column list and 21 placeholders as insertPinsToDb, but the table name comes from
        // tableName.
        String sql = "insert into " + tableName + "( SUMMARY_ID, GAME_ID, FRAME, SLOT1, SLOT2 , SLOT3  , BALL1, BALL2 , SPLIT, SPLIT_CONV, SPLIT_SUPPORT , NOTE , TARGET1, STAND1 , TARGET2, STAND2 , TARGET3, STAND3 , BALL1_ID, BALL2_ID, BALL3_ID ) values(?,?,?,?,?, ?,?,?,?,?,? ,?,?,?,?,?,?,?, ?,?,? )";
        SQLiteStatement statement = mDatabase.compileStatement(sql);

        mDatabase.beginTransaction();
        try {

            // All games in the list share one transaction, so an exception on any frame of any
            // game rolls back every game's rows.
            for (int j = 0; j < game_list.size(); j++) {

                GameMultiData multi_data = game_list.get(j);
                // Frame numbering restarts at 1 for each game, since i resets per game.
                for (int i = 0; i < multi_data.frames.size(); i++) {
                    FramePinData data = multi_data.frames.get(i);
                    statement.clearBindings();

                    // Unlike insertPinsToDb, SUMMARY_ID comes from the game's team setting id and
                    // GAME_ID from the game's summaryId, not from fields of each FramePinData.
                    statement.bindLong(1, multi_data.team.setting.settingId);                  /// GAME SUMMARY_ID
                    statement.bindLong(2, multi_data.summaryId);      /// GAME_ID
                    statement.bindLong(3, i + 1);                   /// FRAME 	integer
                    statement.bindString(4, data.roll1);
                    statement.bindString(5, data.roll2);
                    statement.bindString(6, data.roll3);
                    statement.bindString(7, data.ball1);
                    statement.bindString(8, data.ball2);
                    statement.bindLong(9, data.split);
                    statement.bindLong(10, data.splitConv);
                    statement.bindLong(11, data.splitSupport);
                    statement.bindString(12, data.note);
                    statement.bindLong(13, data.targets[0]);
                    statement.bindLong(14, data.stands[0]);
                    statement.bindLong(15, data.targets[1]);
                    statement.bindLong(16, data.stands[1]);
                    statement.bindLong(17, data.targets[2]);
                    statement.bindLong(18, data.stands[2]);
                    statement.bindLong(19, data.timeA);
                    statement.bindLong(20, data.timeB);
                    statement.bindLong(21, data.timeC);
                    // Writes the new rowid back into the frame in the caller's list, as
                    // insertPinsToDb does.
                    data.id = (int) statement.executeInsert();
                    Log.d(logTag, "Insert_pin_handler: pin_id=" + data.id);
                }   // end of for i
            }   // end of for j
            statement.close();

            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }

        userDbHelper.close();
        mDatabase.close();
    }

    /**
     * Clears pinFrames before opening the database, so if no connection is obtained the caller is
     * left with an empty list.
     */
    public static void loadPins(Context context, GameData gamedata) {
        gamedata.pinFrames.clear();
        UserDbHelper dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) {
            return;
        }
        // Does the actual query on the connection opened here; the connection is closed
        // afterwards, so the loaded objects hold no cursor or database reference.
        loadPinsFromDb(context, db, gamedata);

        dbHelper.close();
        db.close();
    }

    /// load pins of the game from db
    static public void loadPinsFromDb(Context context, SQLiteDatabase db, GameData gamedata) {

        // Clearing first means reloading replaces the list rather than appending duplicates of
        // rows already loaded.
        gamedata.pinFrames.clear();
        if (db == null) {
            return;
        }

        // Rows are matched on GAME_ID against the game's summaryId, the value the single-game
        // writers store in GAME_ID. With no ORDER BY, the list follows the order the query returns
        // rows.
        String SQL_expr = "SELECT * FROM pin where GAME_ID=" + gamedata.summaryId;
        Cursor c = db.rawQuery(SQL_expr, null);
        FramePinData framedata;
        // moveToFirst is false for an empty result, leaving pinFrames empty.
        if (c.moveToFirst()) {
            do {
                int it_id = c.getColumnIndex("id");
                // FRAME is stored 1-based and turned back into a 0-based index here, so stored
                // frame 1 becomes 0.
                framedata = new FramePinData(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("SUMMARY_ID")),
                        c.getInt(c.getColumnIndex("GAME_ID")),
                        c.getInt(c.getColumnIndex("FRAME")) - 1,
                        c.getString(c.getColumnIndex("SLOT1")),
                        c.getString(c.getColumnIndex("SLOT2")),
                        c.getString(c.getColumnIndex("SLOT3")));

                // getColumnIndex returns -1 for a column missing from the result, so each optional
                // field below keeps the value FramePinData already has when its column is absent.
                int col_index;
                col_index = c.getColumnIndex("BALL1");
                if (col_index != -1) {
                    framedata.ball1 = c.getString(c.getColumnIndex("BALL1"));
                }
                col_index = c.getColumnIndex("BALL2");
                if (col_index != -1) {
                    framedata.ball2 = c.getString(c.getColumnIndex("BALL2"));
                }
                col_index = c.getColumnIndex("SPLIT");
                if (col_index != -1) {
                    framedata.split = c.getInt(c.getColumnIndex("SPLIT"));
                }
                col_index = c.getColumnIndex("SPLIT_CONV");
                if (col_index != -1) {
                    framedata.splitConv = c.getInt(c.getColumnIndex("SPLIT_CONV"));
                }
                col_index = c.getColumnIndex("SPLIT_SUPPORT");
                if (col_index != -1) {
                    framedata.splitSupport = c.getInt(c.getColumnIndex("SPLIT_SUPPORT"));
                }
                col_index = c.getColumnIndex("NOTE");
                if (col_index != -1) {
                    framedata.note = c.getString(c.getColumnIndex("NOTE"));
                }
                // Targets and stands are written into existing array slots, so the arrays must
                // already hold at least three elements.
                col_index = c.getColumnIndex("TARGET1");
                if (col_index != -1) {
                    framedata.targets[0] = c.getInt(col_index);
                }
                col_index = c.getColumnIndex("TARGET2");
                if (col_index != -1) {
                    framedata.targets[1] = c.getInt(col_index);
                }
                col_index = c.getColumnIndex("TARGET3");
                if (col_index != -1) {
                    framedata.targets[2] = c.getInt(col_index);
                }

                col_index = c.getColumnIndex("STAND1");
                if (col_index != -1) {
                    framedata.stands[0] = c.getInt(col_index);
                }
                col_index = c.getColumnIndex("STAND2");
                if (col_index != -1) {
                    framedata.stands[1] = c.getInt(col_index);
                }
                col_index = c.getColumnIndex("STAND3");
                if (col_index != -1) {
                    framedata.stands[2] = c.getInt(col_index);
                }

                // The three ball id columns fill timeA, timeB and timeC, mirroring how the writers
                // bind them.
                col_index = c.getColumnIndex("BALL1_ID");
                if (col_index != -1) {
                    framedata.timeA = c.getInt(col_index);
                }

                col_index = c.getColumnIndex("BALL2_ID");
                if (col_index != -1) {
                    framedata.timeB = c.getInt(col_index);
                }

                col_index = c.getColumnIndex("BALL3_ID");
                if (col_index != -1) {
                    framedata.timeC = c.getInt(col_index);
                }

                // Each row becomes one entry, so pinFrames has as many entries as matching rows.
                gamedata.pinFrames.add(framedata);
            } while (c.moveToNext());
        }
        c.close();


        return;
    }

    /// update pins
    public static void updatePins(Context context, int summary_id, GameData gamedata) {
        // Rewrites every column of a row chosen by id; placeholder 22 is the id, so each
        // FramePinData must already carry the id set when it was inserted or loaded.
        String pin_update_sql = "update  pin  set " +
                "SUMMARY_ID=?, " +
                "GAME_ID=?, " +
                "FRAME=?, " +
                "SLOT1=?, " +
                "SLOT2=? , " +
                "SLOT3=?  , " +
                "BALL1=?, " +
                "BALL2=? , " +
                "SPLIT=?, " +
                "SPLIT_CONV=?, " +
                "SPLIT_SUPPORT=? , " +
                "NOTE=? , " +
                "TARGET1=?, " +
                "STAND1=? , " +
                "TARGET2=?, " +
                "STAND2=? , " +
                "TARGET3=?, " +
                "STAND3=? , " +
                "BALL1_ID=?, " +
                "BALL2_ID=?, " +
                "BALL3_ID=? " +
                "where id=? ";

        FramePinData data;
        // Sums executeUpdateDelete results; a frame whose id matches no row adds 0, so the logged
        // count can be lower than the list size.
        int row_affectd = 0;

        UserDbHelper dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db == null) {
            return;
        }
        // The statement is compiled once and reused for every frame inside one transaction, as in
        // the insert methods.
        SQLiteStatement statement = db.compileStatement(pin_update_sql);

        db.beginTransaction();

        try {
            /// for each data
            for (int i = 0; i < gamedata.pinFrames.size(); i++) {
                // SUMMARY_ID is taken from the summary_id parameter and GAME_ID from
                // gamedata.summaryId, so all frames of the game get the same pair.
                data = gamedata.pinFrames.get(i);
                statement.clearBindings();
                statement.bindLong(1, summary_id);
                statement.bindLong(2, gamedata.summaryId);
                // FRAME is renumbered from list position on each update, so reordering pinFrames
                // changes the stored frame numbers.
                statement.bindLong(3, i + 1);                   /// FRAME 	integer
                statement.bindString(4, data.roll1);
                statement.bindString(5, data.roll2);
                statement.bindString(6, data.roll3);
                statement.bindString(7, data.ball1);
                statement.bindString(8, data.ball2);
                statement.bindLong(9, data.split);
                statement.bindLong(10, data.splitConv);
                statement.bindLong(11, data.splitSupport);
                statement.bindString(12, data.note);
                statement.bindLong(13, data.targets[0]);
                statement.bindLong(14, data.stands[0]);
                statement.bindLong(15, data.targets[1]);
                statement.bindLong(16, data.stands[1]);
                statement.bindLong(17, data.targets[2]);
                statement.bindLong(18, data.stands[2]);
                statement.bindLong(19, data.timeA);
                statement.bindLong(20, data.timeB);
                statement.bindLong(21, data.timeC);
                // Binds the row id last, matching the where id=? placeholder at index 22.
                statement.bindLong(22, data.id);
                row_affectd += statement.executeUpdateDelete();
            }
            statement.close();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }


        // The count is logged only after the transaction ends, so it reflects the updates
        // attempted inside it.
        Log.d(logTag, "update_pin_fast: count=" + row_affectd);
        dbHelper.close();
        db.close();
    }

    /// update summary_id (for save_game)
    public static void updateSummaryIds(Context context, ArrayList<GameData> game_list) {
        // Touches only SUMMARY_ID, leaving every other column of the row as it was.
        String pin_update_sql = "update  pin  set " +
                "SUMMARY_ID=? " +
                "where id=? ";

        UserDbHelper dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db == null) {
            return;
        }
        SQLiteStatement statement = db.compileStatement(pin_update_sql);

        db.beginTransaction();
        int row_affect = 0;
        try {
            /// for each pin data in each game
            for (int g = 0; g < game_list.size(); g++) {
                // Each frame supplies both its own summaryId and row id, so frames in one game may
                // receive different values.
                GameData gd = game_list.get(g);
                for (int i = 0; i < gd.pinFrames.size(); i++) {
                    FramePinData pd = gd.pinFrames.get(i);
                    statement.clearBindings();
                    // Each execution changes at most one row because id is the primary key; a
                    // frame with no matching id adds 0 to the count.
                    statement.bindLong(1, pd.summaryId);
                    statement.bindLong(2, pd.id);
                    row_affect += statement.executeUpdateDelete();
                }
            }

            statement.close();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Logs the total rows changed across all games in the batch.
        Log.d(logTag, "DB_pin : update_summary_id_fast: row_affected=" + row_affect);

        dbHelper.close();
        db.close();
    }

    /// update pins with transction (MULTI)
    public static void updatePinsMulti(Context context, ArrayList<GameMultiData> game_list) {
        // Mirror of insertPinsMulti for rows that already exist: each frame's id selects the row
        // to overwrite.
        UserDbHelper userDbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getWritableDatabase();
        if (db == null) {
            return;
        }

        // Same 22 placeholders as updatePins, built with tableName instead of the literal pin.
        String sql = "update  " + tableName + "  set " +
                "SUMMARY_ID=?, " +
                "GAME_ID=?, " +
                "FRAME=?, " +
                "SLOT1=?, " +
                "SLOT2=? , " +
                "SLOT3=? , " +
                "BALL1=?, " +
                "BALL2=? , " +
                "SPLIT=?, " +
                "SPLIT_CONV=?, " +
                "SPLIT_SUPPORT=? , " +
                "NOTE=? , " +
                "TARGET1=?, " +
                "STAND1=? , " +
                "TARGET2=?, " +
                "STAND2=? , " +
                "TARGET3=?, " +
                "STAND3=? , " +
                "BALL1_ID=?, " +
                "BALL2_ID=?, " +
                "BALL3_ID=? " +
                "where id=? ";
        SQLiteStatement statement = db.compileStatement(sql);

        db.beginTransaction();
        int row_affect = 0;
        try {
            /// for each game data
            for (int g = 0; g < game_list.size(); g++) {

                GameMultiData multiData = game_list.get(g);
                // Frame numbers are recomputed from position within each game, restarting at 1 per
                // game.
                for (int i = 0; i < multiData.frames.size(); i++) {
                    FramePinData data = multiData.frames.get(i);
                    statement.clearBindings();
                    // Binds SUMMARY_ID and GAME_ID from the same sources insertPinsMulti uses, so
                    // rows written by that method keep their values.
                    statement.bindLong(1, multiData.team.setting.settingId);                  /// GAME SUMMARY_ID
                    statement.bindLong(2, multiData.summaryId);      /// GAME_ID
                    statement.bindLong(3, i + 1);                   /// FRAME 	integer
                    statement.bindString(4, data.roll1);
                    statement.bindString(5, data.roll2);
                    statement.bindString(6, data.roll3);
                    statement.bindString(7, data.ball1);
                    statement.bindString(8, data.ball2);
                    statement.bindLong(9, data.split);
                    statement.bindLong(10, data.splitConv);
                    statement.bindLong(11, data.splitSupport);
                    statement.bindString(12, data.note);
                    statement.bindLong(13, data.targets[0]);
                    statement.bindLong(14, data.stands[0]);
                    statement.bindLong(15, data.targets[1]);
                    statement.bindLong(16, data.stands[1]);
                    statement.bindLong(17, data.targets[2]);
                    statement.bindLong(18, data.stands[2]);
                    statement.bindLong(19, data.timeA);
                    statement.bindLong(20, data.timeB);
                    statement.bindLong(21, data.timeC);
                    statement.bindLong(22, data.id);
                    // Accumulates affected rows across all games; the sum is logged once after the
                    // transaction.
                    row_affect += statement.executeUpdateDelete();
                }   // end of for i
            }   // end of for g
            statement.close();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.d(logTag, "update_pin_mult_fast: row_affected = " + row_affect);

        userDbHelper.close();
        db.close();
    }

    /// check if pins with the game in db table
    static boolean hasPinsForGame(Context context, int game_id) {
        // Returned unchanged as false when no connection is obtained or no row matches.
        boolean foundpins = false;
        UserDbHelper userDbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase mDatabase = userDbHelper.getReadableDatabase();
        if (mDatabase == null) {
            return false;
        }
        Cursor c;
        String SQL_expr;
        /// read out each data
        SQL_expr = "SELECT * FROM pin where GAME_ID=" + game_id;
        // Selects all columns but only the existence of a first row is used.
        c = mDatabase.rawQuery(SQL_expr, null);
        // True as soon as one row with this GAME_ID exists, regardless of how many frames are
        // stored.
        if (c.moveToFirst()) {      /// FOUND PIN
            foundpins = true;
        }
        c.close();
        userDbHelper.close();
        mDatabase.close();
        // Cursor, helper and database are all closed before returning, so the result holds no open
        // resources.
        return foundpins;
    }
}
