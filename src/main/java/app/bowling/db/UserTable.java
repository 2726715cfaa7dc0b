/*
 * Reads and writes the user table in bowling.db for UserTeamData objects. Most public methods open
 * their own UserDbHelper and database, run one query or write, and close both before returning.
 * readThumbnail, readThumbnailById and readUserName instead work on a database the caller has
 * opened and leave it open. createTable has to run before the other methods, because the helper's
 * onCreate issues no SQL while createSql is empty. Avatars move between Bitmap and PNG blob
 * through toPngBytes and toBitmap, and the list readers trim their results according to
 * LicenseState.
 */
package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.util.Logger;

import com.norritec.data.LicenseState;
import com.norritec.data.UserTeamData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class UserTable {
	static public String TAG = "bowlapp";
	/**
	 * These column names are used both in the CREATE TABLE statement and in the queries. Some SQL
	 * here also spells id and user.thumbnail literally, and SQLite matches those names
	 * case-insensitively.
	 */
	static public String COLUMN_ID = "id";
	static public String COLUMN_NAME = "NAME";
	static public String COLUMN_THUMBNAIL = "THUMBNAIL";
	static public String COLUMN_SHOW = "SHOW";
	static public String COLUMN_RIGHT_HAND = "RIGHT_HAND";
	
	// Create tables for user table 
	public static void createTable(Context context) {
		Logger.logVerbose(TAG, "");
		// Every method opens the same file at version 1. Because onUpgrade is empty, raising the
		// version here alone would not alter the table.
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		// IF NOT EXISTS makes repeated calls keep an existing table and its rows. Rows inserted
		// without SHOW or RIGHT_HAND get 1 in those columns.
		if (db != null) {
			// create user table
			dbhelper.execSql(db, "CREATE TABLE IF NOT EXISTS user( " +
	    			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + 
	    			COLUMN_NAME + " TEXT , " + 
	    			COLUMN_THUMBNAIL + " BLOB , " + 
	    			COLUMN_SHOW + " INTEGER DEFAULT 1 , " +
	    			COLUMN_RIGHT_HAND + " integer default 1 " +
	    			") ");			
			dbhelper.close();
			db.close();
		}
	}

	// Update record of a particular user
	public static boolean updateUser(Context context, UserTeamData user) {
		int rows_affected;
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Returns false only for a null database or userId -1. Otherwise it returns true once the
		// update has run, even when no row matched and rows_affected is 0.
		if (db == null) return false;
		
		if (user.userId == -1) {	// no user selected
			dbhelper.close();
			db.close();
			return false;
		}
			
	    ContentValues values = new ContentValues();
	    values.put(UserTable.COLUMN_NAME, user.userName);
	    values.put(UserTable.COLUMN_SHOW, user.active?1:0);
	    // With no avatar, THUMBNAIL is left out of values, so the stored image is kept rather than
	    // cleared.
	    if (user.avatar != null) {
		    byte[] image = UserTable.toPngBytes(user.avatar);
		    values.put(UserTable.COLUMN_THUMBNAIL, image);	    	
	    }
	    // showAvatar is stored in the RIGHT_HAND column, and the readers turn 1 back into true.
	    values.put(UserTable.COLUMN_RIGHT_HAND, user.showAvatar?1:0);
		
	    // The where clause is built from the numeric id, for example "id=7". Since id is the
	    // primary key, at most one row changes.
	    rows_affected = db.update("user", values, UserTable.COLUMN_ID + "=" + user.userId, null);
		
		dbhelper.close();
		db.close();
		Log.v(TAG, "Update user : " + user.userName + ", user_id=" + user.userId + ", rows affected=" + rows_affected);
		return true;
		
	}

	// Get image from user table , if image is not available. load default
	// image.
	public static Bitmap getThumbnail(Context context, UserTeamData user) {
		// Delegates to readThumbnail on a database opened just for this call. The result is null
		// if the database could not be opened or no row has user.userId.
		Bitmap bitmap=null;
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		if (db != null) {
			bitmap = readThumbnail(context, db, user);
			dbhelper.close();
			db.close();		
		}
		return bitmap;
	}

	public static ArrayList<UserTeamData> getUserList(Context context,
			boolean b_show_all, boolean check_limit ) {
		ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// With check_limit, a trial license returns at most 3 users and state none at most 2; any
		// other state, or check_limit false, has no limit. For example, a trial with b_show_all
		// false builds "SELECT * FROM user where SHOW=1  order by user.NAME ASC  Limit 3".
		String limit = "";
		if (db != null) {
			if (check_limit)
			{
				if (LicenseState.isTrial()) 
	    		{
				limit = String.format(" Limit 3");
	    		}
	    		else if (LicenseState.isStateNone())
	    		{
				limit = String.format(" Limit 2");
	    		}
			}
			String select_sql = "SELECT * FROM user" +
	    			(b_show_all ? "" : " where " + UserTable.COLUMN_SHOW + "=1 ") + 
	    			" order by user." + UserTable.COLUMN_NAME + " ASC " + 
	    			limit;
			try {
		    	Cursor cur = db.rawQuery(select_sql, null);
				
		    	// moveToFirst returns false for an empty result, which leaves users empty.
		    	if (cur.moveToFirst()) {
			    	do {
			    		UserTeamData u;
			    		u = new UserTeamData();
			    	    	    		
			    		u.userId = cur.getLong(cur.getColumnIndex(UserTable.COLUMN_ID));
			    		u.userName = cur.getString(cur.getColumnIndex(UserTable.COLUMN_NAME));
			    		// active is true only when SHOW holds exactly 1.
			    		u.active = (1 == cur.getInt(cur.getColumnIndex(UserTable.COLUMN_SHOW))) ? true : false;
			    		// getColumnIndex returns -1 when the column does not exist. In that case
			    		// showAvatar (the hand) keeps its UserTeamData default.
			    		if (cur.getColumnIndex(UserTable.COLUMN_RIGHT_HAND) != -1)
			    		{
			    			u.showAvatar = (1 == cur.getInt(cur.getColumnIndex(UserTable.COLUMN_RIGHT_HAND))) ? true : false;
			    		}
			    		users.add(u);
			    	} while (cur.moveToNext());
			    			    	
		    	}
			   	cur.close();			
			} catch (Exception ex) {
				// Query errors, such as a table that createTable never built, are logged, and the
				// users read so far are returned.
				Log.i(TAG, ex.getMessage());
				
			}
	    	dbhelper.close();
		    db.close();			
		}
		
		return users;
	}

	/**
	 * Same flow as getThumbnail, but looked up by a bare id instead of a UserTeamData.
	 */
	public static Bitmap getThumbnailById(Context context, long user_id) {
		Bitmap bitmap=null;
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		if (db != null) {
			bitmap = readThumbnailById(context, db, user_id);
			dbhelper.close();
			db.close();		
		}
		return bitmap;
	}	

	public static Bitmap readThumbnailById(Context context, SQLiteDatabase db, long user_id) {
		Bitmap bitmap=null;
		if (db == null)
			return null;
		try {
			byte [] image = null;

			// get thumbnail from db		    	
	    	String sql = "SELECT user.thumbnail  FROM user where id=" 
	    			+ user_id;
	    	Cursor cur = db.rawQuery(sql, null);
	    	// id is the primary key, so this loop runs at most once. When no row matches, bitmap
	    	// stays null.
	    	if (cur.moveToFirst()) {
		    	do {
		    		 image = cur.getBlob(cur.getColumnIndex(UserTable.COLUMN_THUMBNAIL));
		    		 // A NULL blob falls back to the default avatar, so only a missing row or an
		    		 // error yields null.
		    		 if (image != null) {
		    			 bitmap = UserTable.toBitmap(image);
		    			 Log.d(TAG, "load_user_image: user_id=" + user_id + ", image size=" + 
		    					 image.length);
		    		 }
		    		 else
		    		 {
		    			 bitmap = UserTeamData.decodeDefaultAvatar(context);
		    		 }
		    	} while (cur.moveToNext());    	
	    	}
	    	cur.close();
	    					
		} catch (Exception ex) {
			// On failure the bitmap decoded so far, usually null, is returned.
			Log.i(TAG, ex.getMessage());
		}
		return bitmap;
	}

	/**
	 * Empty names are not stored. The duplicate check ignores case, so "Bob" is skipped if "bob"
	 * exists. On success user.userId receives the new row id; SQLiteDatabase.insert returns -1 on
	 * failure.
	 */
	public static void insertUser(Context context, UserTeamData user) {
		if (user.userName.length() == 0) return ;
		// skip insert if user already exists
		long user_id = getUserIdByName(context, user.userName);
		if (user_id != -1) return ;
				
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		if (db == null) return ;
		
	    ContentValues values = new ContentValues();
	    
	    values.put(UserTable.COLUMN_NAME, user.userName);
	    // Unlike updateUsers, a null avatar leaves THUMBNAIL as NULL, which readThumbnail later
	    // turns into the default avatar.
	    values.put(UserTable.COLUMN_SHOW, user.active?1:0);
	    if (user.avatar != null) {
		    byte[] image = UserTable.toPngBytes(user.avatar);
		    values.put(UserTable.COLUMN_THUMBNAIL, image);	    	
	    }
	    values.put(UserTable.COLUMN_RIGHT_HAND, user.showAvatar ? 1 : 0);
	    // insert returns the AUTOINCREMENT id, so user can be used for id-based lookups right
	    // after this call.
	    user.userId = db.insert("user", null, values);
		
		dbhelper.close();
		db.close();
		Log.v(TAG, "Insert user : " + user.userName + ", user_id=" + user.userId);		
	}

	public static long getUserIdByName(Context context, String name) {
		long user_id = -1;
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		if (db == null) return -1;
		
		try {
			// The name is bound as a parameter and compared with NOCASE. With several matches, the
			// loop keeps the id of the last one. When nothing matches or the query fails, user_id
			// stays -1.
			String sql = "SELECT * FROM user where " + UserTable.COLUMN_NAME + " =? COLLATE NOCASE ";
	    	Cursor cur = db.rawQuery(sql, new String[] { name });
	    	if (cur.moveToFirst()) {
		    	do {
		    		user_id = cur.getLong(cur.getColumnIndex(UserTable.COLUMN_ID)); 
		    	} while (cur.moveToNext());
	    	}
		   	cur.close();			
		} catch (Exception ex) {
			Log.i(TAG, ex.getMessage());
			
		}
		dbhelper.close();
		db.close();
		return user_id;
	}

	public static String getUserName(Context context, long user_id) {
		// Returns an empty string when the database cannot be opened, no row has user_id, or the
		// query fails.
		String name = "";
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		if (db == null) return name;
		
		try {
			String sql = "SELECT * FROM user where id=" + user_id;
	    	Cursor cur = db.rawQuery(sql, null);
	    	if (cur.moveToFirst()) {
		    	do {
		    		name = cur.getString(cur.getColumnIndex(UserTable.COLUMN_NAME));  
		    	} while (cur.moveToNext());
	    	}
		   	cur.close();			
		} catch (Exception ex) {
			Log.i(TAG, ex.getMessage());			
		}
		dbhelper.close();
		db.close();
		
		return name;
	}

	public static String readUserName(Context context, SQLiteDatabase db, long user_id) {
		// Same lookup as getUserName, but it runs on a database the caller owns and must close.
		String name = "";
		if (db == null) return "";

		try {
			String sql = "SELECT * FROM user where id=" + user_id;
	    	Cursor cur = db.rawQuery(sql, null);
	    	if (cur.moveToFirst()) {
		    	do {
		    		name = cur.getString(cur.getColumnIndex(UserTable.COLUMN_NAME));  
		    	} while (cur.moveToNext());
	    	}
		   	cur.close();			
		} catch (Exception ex) {
			Log.i(TAG, ex.getMessage());			
		}
		return name;
	}
	
	public static byte[] toPngBytes(Bitmap bitmap) {
	    // bitmap must be non-null, and callers check avatar before calling. PNG is lossless, so
	    // the full image goes into the blob.
	    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
	    return bos.toByteArray();
	}

	public static Bitmap toBitmap(byte[] bytes) {
	    // decodeByteArray returns null for bytes it cannot decode, while a null array throws on
	    // bytes.length.
	    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}	
	
	/**
	 * Uses the same query and license limit as getUserList. b_load_thumbnail also decodes each
	 * THUMBNAIL blob into avatar. A NULL blob leaves avatar as it was, with no default
	 * substituted, unlike readThumbnail.
	 */
	public static ArrayList<UserTeamData> getUserListWithThumbnails(Context context,
			boolean b_show_all, boolean check_limit, boolean b_load_thumbnail) {
		ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		String limit = "";
		if (db != null) {
			if (check_limit)
			{
				if (LicenseState.isTrial()) 
	    		{
				limit = String.format(" Limit 3");
	    		}
	    		else if (LicenseState.isStateNone())
	    		{
				limit = String.format(" Limit 2");
	    		}
			}
			String select_sql = "SELECT * " +
	    			" FROM user" +
	    			(b_show_all ? "" : " where " + UserTable.COLUMN_SHOW + "=1 ") + 
	    			" order by user." + UserTable.COLUMN_NAME + " ASC " + 
	    			limit;
			try {
		    	Cursor cur = db.rawQuery(select_sql, null);
				
		    	if (cur.moveToFirst()) {
			    	do {
			    		UserTeamData u;
			    		u = new UserTeamData();
			    	    	    		
					    u.userId = cur.getLong(cur.getColumnIndex(UserTable.COLUMN_ID));
					    u.userName = cur.getString(cur.getColumnIndex(UserTable.COLUMN_NAME));
					    u.active = (1 == cur.getInt(cur.getColumnIndex(UserTable.COLUMN_SHOW))) ? true : false;
					    
					    if (b_load_thumbnail)
					    {
						    byte[] image= cur.getBlob(cur.getColumnIndex(UserTable.COLUMN_THUMBNAIL));
						    if (image != null)
							    u.avatar = UserTable.toBitmap(image);
					    }
					    // As in getUserList, a missing RIGHT_HAND column leaves showAvatar at the
					    // value the new UserTeamData already holds.
					    if (cur.getColumnIndex(UserTable.COLUMN_RIGHT_HAND) != -1)
			    		{
			    			u.showAvatar = (1 == cur.getInt(cur.getColumnIndex(UserTable.COLUMN_RIGHT_HAND))) ? true : false;
			    		}
					    users.add(u);
			    	} while (cur.moveToNext());
			    			    	
		    	}
			   	cur.close();			
			} catch (Exception ex) {
				Log.i(TAG, ex.getMessage());
				
			}
	    	dbhelper.close();
		    db.close();			
		}
		
		return users;
	}

	/**
	 * The caller owns db and must close it. Returns null when no row has user.userId, and the default
	 * thumbnail when the stored blob is NULL.
	 */
	public static Bitmap readThumbnail(Context context, SQLiteDatabase db, UserTeamData user) {
		Bitmap bitmap=null;
		if (db == null)
			return null;
		try {
			byte [] image = null;

			// get thumbnail from db		    	
	    	String sql = "SELECT user.thumbnail  FROM user where id=" 
	    			+ user.userId;
	    	// Unlike getThumbnail, this assumes the caller already holds an open database, so
	    	// several reads can share one connection.
	    	Cursor cur = db.rawQuery(sql, null);
	    	if (cur.moveToFirst()) {
		    	do {
		    		 image = cur.getBlob(cur.getColumnIndex(UserTable.COLUMN_THUMBNAIL));
		    		 if (image != null) {
		    			 bitmap = UserTable.toBitmap(image);
		    			 Log.d(TAG, "load_user_image: user_id=" + user.userId + ", image size=" + 
		    					 image.length);
		    		 }
		    		 else
		    		 {
		    			 bitmap = UserTeamData.decodeDefaultAvatar(context);
		    		 }
		    	} while (cur.moveToNext());    	
	    	}
	    	cur.close();
	    					
		} catch (Exception ex) {
			Log.i(TAG, ex.getMessage());
		}
		return bitmap;
	}

	public static void updateUsers(Context context, ArrayList<UserTeamData> user_list) {
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		if (db == null) return;
		
		UserTeamData user;
		
		// One statement is compiled once and rebound for each user. Every column, including
		// THUMBNAIL, is overwritten for the row whose id matches userId.
		String sql = "update user set " + 
				UserTable.COLUMN_NAME + "=? , " + 
				UserTable.COLUMN_SHOW + "=? , " +
				UserTable.COLUMN_THUMBNAIL + "=? , " +
				UserTable.COLUMN_RIGHT_HAND + "=?  where id=?";
		
		SQLiteStatement stmt = db.compileStatement(sql);
		// All updates commit together. If any bind or execute throws, for example bindString on a
		// null userName, setTransactionSuccessful is never reached and endTransaction rolls back
		// every row. With three users and a failure on the second, none is changed.
		db.beginTransaction();
		try
		{
			for (int i=0;i<user_list.size(); i++)
			{
				user = user_list.get(i);
				// clearBindings drops the previous user's values before the five new ones are
				// bound.
				stmt.clearBindings();
				stmt.bindString(1, user.userName);
				stmt.bindLong(2, user.active?1:0);
				if (user.avatar != null) { 
					stmt.bindBlob(3, toPngBytes(user.avatar));
				} else {
					// A user without avatar is stored with a zero-length blob rather than the NULL
					// that insertUser leaves.
					stmt.bindBlob(3, new byte [0]);
				}
				
				stmt.bindLong(4, user.showAvatar?1:0);
				stmt.bindLong(5, user.userId);
				stmt.execute();
				
				
			}
			stmt.close();
			// handle transaction
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

		
		db.close();
		dbhelper.close();
	}

	public static UserTeamData getUserByQuery(Context context,
			boolean b_load_thumbnail, String where) {
		// The single u object is overwritten by each matching row, so the last row wins. With no
		// rows, or on an error, the fresh UserTeamData is returned unchanged.
		UserTeamData u = new UserTeamData();
		ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
		UserDbHelper dbhelper = new UserDbHelper(context, "bowling.db",
				null, 1);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		if (db != null) {
	    	try
	    	{
				// where is appended verbatim after FROM user, so it must carry its own keyword.
				// For example, "where id=5" builds "SELECT *  FROM user where id=5 ", and an empty
				// string selects every row.
				String select_sql = "SELECT * " +
						" FROM user " + where + " ";

	  	    	Cursor cur = db.rawQuery(select_sql, null);

		    	if (cur.moveToFirst()) {
			    	do {
			    		    	    		
					    u.userId = cur.getLong(cur.getColumnIndex(UserTable.COLUMN_ID));
					    u.userName = cur.getString(cur.getColumnIndex(UserTable.COLUMN_NAME));
					    u.active = (1 == cur.getInt(cur.getColumnIndex(UserTable.COLUMN_SHOW))) ? true : false;
					    
					    if (b_load_thumbnail)
					    {
						    byte[] image= cur.getBlob(cur.getColumnIndex(UserTable.COLUMN_THUMBNAIL));
						    if (image != null)
							    u.avatar = UserTable.toBitmap(image);
					    }
					    if (cur.getColumnIndex(UserTable.COLUMN_RIGHT_HAND) != -1)
			    		{
			    			u.showAvatar = (1 == cur.getInt(cur.getColumnIndex(UserTable.COLUMN_RIGHT_HAND))) ? true : false;
			    		}
					    users.add(u);
					   
			    	} while (cur.moveToNext());
			    			    	
		    	}
			   	cur.close();
		    	
	    	}
	    	catch (Exception ex)
	    	{
	    		Log.i(TAG, ex.getMessage());
	    	}
			dbhelper.close();
	    	db.close();
		}
		return u;
	}

}
