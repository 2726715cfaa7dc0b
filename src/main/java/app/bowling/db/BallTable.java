/*
 * Stores bowling balls in the ball table of bowling.db, one row per ball with a name, a PNG
 * thumbnail blob and weight, rg and diff values that default to -1. Methods that take only a
 * Context open their own UserDbHelper on bowling.db version 1, do one operation and close it
 * again. queryBallsWith, readThumbnail and readBallName instead work on a database the caller
 * already holds, and they leave it open. Thumbnails are written through bitmapToBytes and read
 * back through bytesToBitmap, with the default image and a resize with 128 applied on every read
 * path.
 */
package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.bowling.util.BitmapUtil;

import com.norritec.data.BallData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class BallTable {
    public static String TAG = "bowlapp";

    /**
     * These names are shared by the CREATE statement, the ContentValues keys and the cursor
     * lookups. Because createTable uses IF NOT EXISTS, renaming one never changes a table that
     * already exists.
     */
    public static String ID_COLUMN = "id";
    public static String NAME_COLUMN = "NAME";
    public static String THUMBNAIL_COLUMN = "THUMBNAIL";
    public static String WEIGHT_LB_COLUMN = "WEIGHT_LB";
    public static String RG_COLUMN = "RG";
    public static String DIFF_COLUMN = "DIFF";

    /**
     * Because of IF NOT EXISTS this can run on every start. The -1 defaults apply only to inserts
     * that omit those columns.
     */
    public static void createTable(Context ctx) {
        UserDbHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase sqLiteDatabase = dbh.getWritableDatabase();
        if (sqLiteDatabase == null) return;
        String str;

        str = "CREATE TABLE IF NOT EXISTS ball (id INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME_COLUMN + " TEXT, " + THUMBNAIL_COLUMN + " BLOB, ";
        str += WEIGHT_LB_COLUMN + " DOUBLE DEFAULT -1 , ";
        str += RG_COLUMN + " DOUBLE DEFAULT -1 , ";
        str += DIFF_COLUMN + " DOUBLE DEFAULT -1 )";
        dbh.execSql(sqLiteDatabase, str);

        dbh.close();
        sqLiteDatabase.close();
    }


    //update ball name, weight, rg, diff, thumbnail
    public static boolean updateBall(Context ctx, BallData ball) {
        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        if (db == null) return false;
        // An id of -1 is also what insertBall gets back when its insert fails, so it means there
        // is no row to update. Both handles are closed before returning false.
        if (ball.id == -1) {
            dbh.close();
            db.close();
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put(NAME_COLUMN, ball.name);
        cv.put(WEIGHT_LB_COLUMN, ball.weight);
        cv.put(RG_COLUMN, ball.rg);
        cv.put(DIFF_COLUMN, ball.diff);
        // The blob is written only when a bitmap is present, so updating with a null thumbnail
        // keeps the stored image instead of clearing it.
        if (ball.thumbnail != null) {
            byte[] byteArray = bitmapToBytes(ball.thumbnail);
            cv.put(THUMBNAIL_COLUMN, byteArray);
        }
        // This targets the row whose primary key is ball.id. The method still returns true when
        // affectCount is 0, and the count only reaches the log.
        int affectCount = db.update("ball", cv, "id=" + ball.id, null);
        dbh.close();
        db.close();
        Log.v(TAG, "Update ball : " + ball.name + ", id=" + ball.id + ", rows affected=" + affectCount);


        return true;
    }

    //insert ball name, weight, rg, diff, thumbnail
    public static void insertBall(Context ctx, BallData ball) {
        // Empty names are rejected, and names that already exist are skipped, compared
        // case-insensitively through findBallId. For example, inserting "Hammer" when "hammer" is
        // stored leaves ball.id untouched. A null name throws here.
        if (ball.name.length() == 0) return;
        if (findBallId(ctx, ball.name) != -1) {
            return;
        }
        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        if (db == null) return;
        ContentValues cv = new ContentValues();
        cv.put(NAME_COLUMN, ball.name);
        cv.put(WEIGHT_LB_COLUMN, ball.weight);
        cv.put(RG_COLUMN, ball.rg);
        cv.put(DIFF_COLUMN, ball.diff);
        if (ball.thumbnail != null) {
            byte[] byteArray = bitmapToBytes(ball.thumbnail);
            cv.put(THUMBNAIL_COLUMN, byteArray);
        }
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. That value is written
        // into the caller's ball so a later updateBall can target the row.
        ball.id = db.insert("ball", null, cv);
        dbh.close();
        db.close();
        Log.v(TAG, "Insert ball : " + ball.name + ", id=" + ball.id);
    }


    //find id of ball whose name matches ball_name, ignoring case
    public static long findBallId(Context ctx, String ball_name) {
        long find_id = -1;
        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        if (db == null) return -1;
        try {
            // The name is bound as a parameter and compared with COLLATE NOCASE, which in SQLite
            // folds only ASCII letters.
            Cursor cursor = db.rawQuery("SELECT * FROM ball where " + NAME_COLUMN + " =? COLLATE NOCASE ", new String[]{ball_name});
            if (cursor.moveToFirst()) {
                // If several rows match, find_id ends at the last one read. It stays -1 when
                // nothing matches or the query throws.
                do {
                    find_id = cursor.getLong(cursor.getColumnIndex(ID_COLUMN));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
        }
        dbh.close();
        db.close();

        return find_id;
    }

    /**
     * The database stays open through queryBallsWith and is closed afterwards. When it can't be
     * opened, an empty list is returned.
     */
    public static ArrayList<BallData> queryBalls(Context ctx, String where_str, String order_str, String group_by_str, String limit_str, boolean flag_load_thumbnail) {
        ArrayList<BallData> mylist = new ArrayList<BallData>();

        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        if (db == null) return mylist;

        mylist = queryBallsWith(ctx, db, where_str, order_str, group_by_str, limit_str, flag_load_thumbnail);

        dbh.close();
        db.close();
        return mylist;
    }


    /**
     * Clauses are concatenated in the order where, group by, order by, limit, so each argument
     * must carry its own keyword (for example "limit 5") or be empty. None may be null, since
     * order_str.length() is read first. An empty order_str becomes ordering by NAME ascending. If
     * the query or row mapping throws, the error is logged and the rows collected so far are
     * returned.
     */
    public static ArrayList<BallData> queryBallsWith(Context ctx, SQLiteDatabase db, String where_str, String order_str, String group_by_str, String limit_str, boolean flag_load_thumbnail) {
        ArrayList<BallData> mylist = new ArrayList<BallData>();
        if (db == null) return mylist;


        if (order_str.length() == 0) order_str = "order by " + NAME_COLUMN + " ASC";
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM ball " + where_str + "  " + group_by_str + "  " + order_str + "  " + limit_str + " ", null);
            if (cursor.moveToFirst()) {
                do {
                    BallData b = new BallData();
                    b.id = (cursor.getLong(cursor.getColumnIndex(ID_COLUMN)));
                    b.name = (cursor.getString(cursor.getColumnIndex(NAME_COLUMN)));
                    b.weight = (cursor.getDouble(cursor.getColumnIndex(WEIGHT_LB_COLUMN)));
                    b.rg = (cursor.getDouble(cursor.getColumnIndex(RG_COLUMN)));
                    b.diff = (cursor.getDouble(cursor.getColumnIndex(DIFF_COLUMN)));
                    // Blobs are decoded into Bitmaps only on request. Without the flag,
                    // b.thumbnail stays as BallData constructs it.
                    if (flag_load_thumbnail) {
                        //read thumbnail from db
                        byte[] imgByte = cursor.getBlob(cursor.getColumnIndex(THUMBNAIL_COLUMN));
                        if (imgByte != null) {
                            b.thumbnail = bytesToBitmap(imgByte);
                        } else {
                            // A row with a NULL blob, such as one inserted without a thumbnail,
                            // gets the shared default image.
                            b.thumbnail = BallData.getDefaultThumbnail(ctx);
                        }
                        b.thumbnail = BitmapUtil.resize(b.thumbnail, 128);

                    }


                    mylist.add(b);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
        }

        return mylist;
    }


    /**
     * Returns null when the database can't be opened, no row has this id, or the query fails. A
     * row without a blob yields the default image. Since id is the primary key, at most one row is
     * read.
     */
    public static Bitmap loadThumbnailById(Context ctx, long id) {
        Bitmap dest = null;

        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        if (db == null) return dest;
        try {
            Cursor cursor = db.rawQuery("SELECT thumbnail  FROM ball where id=" + id, null);
            if (cursor.moveToFirst()) {
                do {
                    //read thumbnail from db
                    byte[] imgByte = cursor.getBlob(cursor.getColumnIndex(THUMBNAIL_COLUMN));

                    if (imgByte != null) {
                        dest = bytesToBitmap(imgByte);
                    } else {
                        dest = BallData.getDefaultThumbnail(ctx);
                    }
                    dest = BitmapUtil.resize(dest, 128);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
        }

        dbh.close();
        db.close();

        return dest;
    }

    public static Bitmap loadThumbnail(Context ctx, BallData ball) {
        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase sqLiteDatabase = dbh.getReadableDatabase();
        if (sqLiteDatabase == null) return null;
        Bitmap bat = readThumbnail(ctx, sqLiteDatabase, ball);
        dbh.close();
        sqLiteDatabase.close();
        return bat;
    }


    /**
     * This is the same lookup as loadThumbnailById, keyed by ball.id, but on a caller-owned
     * database that it does not close. It also logs the size of each decoded blob.
     */
    public static Bitmap readThumbnail(Context ctx, SQLiteDatabase db, BallData ball) {
        Bitmap dest = null;

        if (db == null) return dest;
        try {
            Cursor cursor = db.rawQuery("SELECT thumbnail  FROM ball where id=" + ball.id, null);
            if (cursor.moveToFirst()) {
                do {
                    //read thumbnail from db
                    byte[] imgByte = cursor.getBlob(cursor.getColumnIndex(THUMBNAIL_COLUMN));

                    if (imgByte != null) {
                        dest = bytesToBitmap(imgByte);
                        Log.d(TAG, "load_ball_image: id=" + ball.id + ", image size=" + imgByte.length);
                    } else {
                        dest = BallData.getDefaultThumbnail(ctx);
                    }
                    dest = BitmapUtil.resize(dest, 128);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
        }


        return dest;
    }

    public static String getBallName(Context ctx, long ball_id) {
        SQLiteOpenHelper dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase sqLiteDatabase = dbh.getReadableDatabase();
        if (sqLiteDatabase == null) return "";
        String ball_name = readBallName(ctx, sqLiteDatabase, ball_id);
        dbh.close();
        sqLiteDatabase.close();
        return ball_name;
    }

    /**
     * Returns the NAME of the row with this primary key, or "" when there is no such row or the
     * query throws. A stored NULL name comes back as null.
     */
    public static String readBallName(Context ctx, SQLiteDatabase db, long ball_id) {
        String ball_name = "";
        if (db == null) return "";
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM ball where id=" + ball_id, null);
            if (cursor.moveToFirst()) {
                do {
                    ball_name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
        }
        return ball_name;
    }


    //convert bitmap to byte[]
    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value 100.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        return byteArray;
    }

    //convert byte[] to bitmap
    public static Bitmap bytesToBitmap(byte[] imgByte) {
        // decodeByteArray returns null when the bytes are not a decodable image. A null array
        // throws on imgByte.length.
        return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
    }
}
