/*
 * Opens the bowling.db SQLite file. onCreate runs createSql only when it is non-empty, and execSql
 * lets callers such as UserTable run schema statements on a database they have already opened.
 */
package app.bowling.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {
	
	public String createSql = "";
	
	public UserDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (createSql.isEmpty())
			return ;
		db.execSQL(createSql);
	}

	/**
	 * A version change leaves both the schema and the stored rows exactly as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void execSql(SQLiteDatabase db, String sql) {

		db.execSQL(sql);

	}

}
