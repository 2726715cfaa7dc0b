/*
 * Persists bowling games in the game table of bowling.db, one row per game with score string,
 * totals, counters, notes and a SUMMARY_ID value. Games enter singly through insertGame or in bulk
 * through insertGamesFast, and both write the new row id back into GameData.summaryId. updateGame
 * and updateSummaryIds then use that field to find the row, while GameData.recordId carries the
 * SUMMARY_ID value. Reads go through queryGames, which owns the connection, or queryGamesWith on
 * an open database; both consult PinTable for each row. Methods taking a Context open and close
 * bowling.db themselves, while those taking a SQLiteDatabase leave it open.
 */
package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.GameData;

import java.util.ArrayList;

public class GameTable {
    public static String TAG = "bowlapp";
    public static String TABLE_NAME="game";

    //create game table
    public static void createTable(Context ctx)
    {
        String str;
        UserDbHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1 );
        SQLiteDatabase sqLiteDatabase = dbh.getWritableDatabase();
        if (sqLiteDatabase==null) return;

        // IF NOT EXISTS makes this repeatable. Column defaults such as USER_ID 1, FRAME_PLAY 10
        // and the dash strings apply only to inserts that omit those columns, and both insert
        // methods here set every column.
        str = "CREATE TABLE IF NOT EXISTS game( id INTEGER PRIMARY KEY AUTOINCREMENT ,";
        str += " SUMMARY_ID INTEGER ,";
        str += " STARTTIME_MS DOUBLE , STARTTIME TEXT , SCORE_STR TEXT , SCORE INTEGER , BALL INTEGER ,";
        str += " STRIKE INTEGER , OPEN_FRAME integer , SPARE integer , SPARE_FRAME integer ,";
        str += " USER_ID integer default 1 , FIRST_BALL_TOTAL integer default 0 ,";
        str += " SPLIT_STR TEXT default '---------------------' ,";
        str += " FRAME_PLAY integer default 10 ,";
        str += " CLEAN_GAME integer default 0 ,";
        str += " GAME_NOTE TEXT default '' ,";
        str += " ANNOTATE TEXT default '---------------------' ,";
        str += " FOUL integer default 0 ,";
        str += " NON_SPLIT_SPARE_CNT integer default 0 ,";
        str += " NON_SPLIT_SPARE_FRAME_CNT integer default 0";
        str += " ) ";
        dbh.execSql(sqLiteDatabase , str);

        dbh.close();
        sqLiteDatabase.close();
    }

    //update particular game record with game_id
    public static void updateGame(Context ctx, int summary_id , GameData gd)
    {
        // The row is found by gd.summaryId, while the summary_id argument is written into the
        // SUMMARY_ID column. gd.summaryId must therefore already hold a row id from insertGame or
        // insertGamesFast. A missing row is left alone without any signal to the caller.
        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        if (db==null) return ;
        ContentValues cv = new ContentValues();
        cv.put("SUMMARY_ID" , summary_id);
        cv.put("STARTTIME_MS" , gd.getSeconds() );
        cv.put("STARTTIME", gd.formatTimestampKey());
        cv.put("SCORE_STR", gd.scoreCode);
        cv.put("SCORE", gd.total);
        // Several fields go into columns with other names: laneNo into BALL, bowlerNo into STRIKE,
        // strikeCount into OPEN_FRAME, openCount into SPARE_FRAME, and splitCount and extraValue
        // into the NON_SPLIT columns. updateGame, insertGame, insertGamesFast and queryGamesWith
        // all use this same pairing, so a change must be made in all four.
        cv.put("BALL", gd.laneNo);
        cv.put("STRIKE", gd.bowlerNo);
        cv.put("OPEN_FRAME", gd.strikeCount);
        cv.put("SPARE", gd.spareCount);
        cv.put("SPARE_FRAME", gd.openCount);
        cv.put("USER_ID" , gd.rowId);
        cv.put("FIRST_BALL_TOTAL" , gd.pinTotal);
        cv.put("SPLIT_STR" , gd.splitString);
        cv.put("FRAME_PLAY" , gd.bonusType);
        // The boolean is stored as 1 or 0, and queryGamesWith reads it back as true only for 1.
        cv.put("CLEAN_GAME" , gd.strikeOrSpareOnly ? 1 : 0);
        cv.put("GAME_NOTE" , gd.note );
        cv.put("ANNOTATE" , gd.foulString);
        cv.put("FOUL" , gd.foulCount );
        cv.put("NON_SPLIT_SPARE_CNT" , gd.splitCount );
        cv.put("NON_SPLIT_SPARE_FRAME_CNT" , gd.extraValue );
        db.update("game" ,  cv , "id=" + gd.summaryId , null);
        dbh.close();
        db.close();

        Log.d(TAG, "DB_game.update_game() : update_game=" + gd.summaryId + ", summary_id = " + summary_id + ", score = " + gd.total+ ", str = " + gd.scoreCode);
    }



    /**
     * bowling.db stays open for the whole read, including any pin loading through the same db, and
     * is closed only after queryGamesWith returns.
     */
    public static ArrayList<GameData> queryGames(Context ctx, String where_str , String order_str , String groupby_str , String limit_str , boolean flag_load_pin)
    {
        ArrayList<GameData> mylist=new ArrayList<GameData>();

        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        if (db==null) return mylist;

        mylist = queryGamesWith(ctx, db, where_str, order_str, groupby_str, limit_str, flag_load_pin);

        dbh.close();
        db.close();
        return mylist;

    }


    /**
     * Clauses are concatenated as where, group by, order by, limit, so each argument carries its
     * own keyword or is empty, and none may be null. Unlike the ball queries, there is no default
     * order and no try/catch, so SQL errors reach the caller.
     */
    public static ArrayList<GameData> queryGamesWith(Context ctx, SQLiteDatabase db, String where_str , String order_str , String groupby_str , String limit_str , boolean flag_load_pin)
    {
        ArrayList<GameData> mylist=new ArrayList<GameData>();

        if (db==null) return mylist;

        Cursor cursor = db.rawQuery("SELECT * FROM game " + where_str + "  " + groupby_str + "  " + order_str + "  " + limit_str + " ", null);
        if (cursor.moveToFirst()) {
            do {

                int summary_id = cursor.getInt(cursor.getColumnIndex("id"));
                double ts = cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS"));
                String str = cursor.getString(cursor.getColumnIndex("SCORE_STR"));
                int total = cursor.getInt(cursor.getColumnIndex("SCORE"));
                int laneNo = cursor.getInt(cursor.getColumnIndex("BALL"));
                int bowlerNo = cursor.getInt(cursor.getColumnIndex("STRIKE"));
                int strikecount = cursor.getInt(cursor.getColumnIndex("OPEN_FRAME"));
                int sparecount = cursor.getInt(cursor.getColumnIndex("SPARE"));
                int operncount = cursor.getInt(cursor.getColumnIndex("SPARE_FRAME"));
                GameData gd = new GameData(summary_id , ts, str, total, laneNo, bowlerNo, strikecount, sparecount, operncount);
                // finished comes from a PinTable lookup keyed by the game's row id, which costs
                // one extra query per row. Pins themselves are loaded into gd only when
                // flag_load_pin is set, and that load reuses the caller's open db.
                gd.finished = PinTable.hasPinsForGame(ctx, gd.summaryId);
                if (flag_load_pin)
                {
                    PinTable.loadPinsFromDb(ctx, db , gd);
                }
                // Each remaining column is read only if the result set has it, since
                // getColumnIndex returns -1 otherwise. A result without one of these columns
                // leaves that GameData value as constructed rather than failing. SUMMARY_ID lands
                // in recordId, the same field updateSummaryIds binds into that column.
                if ( cursor.getColumnIndex("USER_ID")!=-1 ) gd.rowId = cursor.getLong(cursor.getColumnIndex("USER_ID"));
                if ( cursor.getColumnIndex("FIRST_BALL_TOTAL")!=-1) gd.pinTotal = cursor.getInt(cursor.getColumnIndex("FIRST_BALL_TOTAL"));
                if (cursor.getColumnIndex("SPLIT_STR")!=-1) gd.splitString = cursor.getString(cursor.getColumnIndex("SPLIT_STR"));
                if ( cursor.getColumnIndex("SUMMARY_ID") != -1 ) gd.recordId = cursor.getInt(cursor.getColumnIndex("SUMMARY_ID"));
                if ( cursor.getColumnIndex("FRAME_PLAY")!=-1) gd.bonusType = cursor.getInt(cursor.getColumnIndex("FRAME_PLAY"));
                if (cursor.getColumnIndex("CLEAN_GAME")!=-1) gd.strikeOrSpareOnly = ( 1==cursor.getInt(cursor.getColumnIndex("CLEAN_GAME")) );
                if (cursor.getColumnIndex("GAME_NOTE")!=-1) gd.note = cursor.getString(cursor.getColumnIndex("GAME_NOTE"));
                if (cursor.getColumnIndex("ANNOTATE")!=-1) gd.foulString = cursor.getString( cursor.getColumnIndex("ANNOTATE" ));
                if (cursor.getColumnIndex("FOUL")!=-1) gd.foulCount = cursor.getInt( cursor.getColumnIndex("FOUL" ) );
                if (cursor.getColumnIndex("NON_SPLIT_SPARE_CNT")!=-1) gd.splitCount = cursor.getInt( cursor.getColumnIndex("NON_SPLIT_SPARE_CNT" ));
                if (cursor.getColumnIndex("NON_SPLIT_SPARE_FRAME_CNT")!=-1) gd.extraValue = cursor.getInt( cursor.getColumnIndex("NON_SPLIT_SPARE_FRAME_CNT" ));
                mylist.add(gd);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return mylist;
    }




    //add one game instance to game database
    public static int insertGame(Context ctx, int summary_id , GameData gd) {



        // Returns the new row id, which is also stored in gd.summaryId, and narrowed to int by the
        // cast. The result is -1 both when the database can't be opened and when
        // SQLiteDatabase.insert fails. ContentValues accepts null strings here, unlike the binds
        // in insertGamesFast.
        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        if (db == null) return -1;
        ContentValues cv = new ContentValues();
        cv.put("SUMMARY_ID" , summary_id);
        cv.put("STARTTIME_MS", gd.getSeconds());
        cv.put("STARTTIME", gd.formatTimestampKey() );
        cv.put("SCORE_STR", gd.scoreCode);
        cv.put("SCORE", gd.total);
        cv.put("BALL", gd.laneNo);
        cv.put("STRIKE", gd.bowlerNo);
        cv.put("OPEN_FRAME", gd.strikeCount);
        cv.put("SPARE", gd.spareCount);
        cv.put("SPARE_FRAME", gd.openCount );
        cv.put("USER_ID", gd.rowId );
        cv.put("FIRST_BALL_TOTAL" , gd.pinTotal  );
        cv.put("SPLIT_STR" , gd.splitString);
        cv.put("FRAME_PLAY" , gd.bonusType);
        cv.put("CLEAN_GAME" , gd.strikeOrSpareOnly ? 1 : 0);
        cv.put("GAME_NOTE" , gd.note);
        cv.put("ANNOTATE" , gd.foulString);
        cv.put("FOUL" , gd.foulCount );
        cv.put("NON_SPLIT_SPARE_CNT" , gd.splitCount );
        cv.put("NON_SPLIT_SPARE_FRAME_CNT" , gd.extraValue );
        gd.summaryId = (int) db.insert("game", null, cv);
        int rv = gd.summaryId;
        dbh.close();
        db.close();

        Log.d(TAG, "DB_game.add_game() : game_id = " + gd.summaryId + ", summary_id = " + summary_id + ", score = " + gd.total+ ", str = " + gd.scoreCode);
        return rv;
    }




    //update summary id in games
    public static void updateSummaryIds(Context ctx, ArrayList<GameData> gameList)
    {

        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        if (db == null) return;
        int row_affected = 0;
        // For each game, SUMMARY_ID is set to gameData.recordId on the row whose id is
        // gameData.summaryId. For example, a game with summaryId 12 and recordId 3 sets SUMMARY_ID
        // to 3 on row 12.
        String str = "update  " + TABLE_NAME + "  set   SUMMARY_ID=?  where id=? ";
        SQLiteStatement stmt = db.compileStatement(str);
        // One compiled statement is reused inside a single transaction, so either every update
        // commits or, if one throws, none do.
        db.beginTransaction();
        try {
            for (int i = 0; i < gameList.size(); i++)
            {
                GameData gameData = gameList.get(i);
                // clearBindings drops the previous game's values before this game's are bound.
                stmt.clearBindings();
                stmt.bindLong(1, gameData.recordId);
                stmt.bindLong(2, gameData.summaryId);
                // executeUpdateDelete returns the rows changed, so row_affected counts only games
                // whose row exists. It is only logged.
                row_affected += stmt.executeUpdateDelete();
            }

            stmt.close();
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }

        dbh.close();
        db.close();

        Log.d(TAG, "DB_game : update_summary_id_fast: row_affected = " + row_affected);
    }

    //insert a list of games in one transaction and store the new ids in them
    public static void insertGamesFast(SQLiteDatabase db, ArrayList<GameData> gameList )
    {
        // Works on the caller's database and leaves it open. One compiled insert is reused inside
        // a single transaction; if any bind or insert throws, the transaction ends unmarked and no
        // game is stored. bindString throws on null, so scoreCode, splitString, note, foulString
        // and the formatted timestamp must be non-null.
        Log.v(TAG, "AddRecord_to_GameTable_fast: gameList count= " + gameList.size());
        String str = "insert into game (SUMMARY_ID,STARTTIME_MS,STARTTIME,SCORE_STR,SCORE,BALL,STRIKE,OPEN_FRAME,SPARE, SPARE_FRAME , USER_ID, FIRST_BALL_TOTAL, SPLIT_STR , FRAME_PLAY , CLEAN_GAME , GAME_NOTE , ANNOTATE, FOUL , NON_SPLIT_SPARE_CNT , NON_SPLIT_SPARE_FRAME_CNT ) values(?,?,?,?,?,?,?,?,?,?, ?,?,?, ?,?,?,?,?,?, ?)";
        SQLiteStatement statement = db.compileStatement(str);
        db.beginTransaction();
        try {
            for (int i=0; i<gameList.size(); i++)
            {
                GameData gameData = gameList.get(i);
                statement.clearBindings();
                statement.bindLong(1, gameData.recordId);
                statement.bindDouble(2, gameData.getSeconds());
                statement.bindString(3, gameData.formatTimestampKey());
                statement.bindString(4, gameData.scoreCode);
                statement.bindLong(5, gameData.total);
                statement.bindLong(6, gameData.laneNo);
                statement.bindLong(7, gameData.bowlerNo);
                statement.bindLong(8, gameData.strikeCount);
                statement.bindLong(9, gameData.spareCount);
                statement.bindLong(10, gameData.openCount);
                statement.bindLong(11, gameData.rowId);
                statement.bindLong(12, gameData.pinTotal);
                statement.bindString(13, gameData.splitString);
                statement.bindLong(14, gameData.bonusType);
                statement.bindLong(15, gameData.strikeOrSpareOnly ? 1 : 0);
                statement.bindString(16, gameData.note);
                statement.bindString(17, gameData.foulString);
                statement.bindLong(18 , gameData.foulCount);
                statement.bindLong(19, gameData.splitCount);
                statement.bindLong( 20 , gameData.extraValue );
                // The new row id is written into gameData.summaryId, so afterwards the list
                // carries the ids that updateGame and updateSummaryIds look rows up by.
                gameData.summaryId = (int) statement.executeInsert();
                gameList.set(i, gameData);
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            statement.close();
        }

    }






}
