/*
 * Creates the team and team_member tables in bowling.db if they are absent, each with an
 * AUTOINCREMENT id. team_member links a TEAM_ID to a USER_ID as plain integers. No foreign keys or
 * uniqueness are declared, so the same pairing can be stored twice.
 */
package app.bowling.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;

/**
 * creates the tables for teams and team members
 * 
 */

public class TeamDao {

	/**
	 * Column names spliced into the CREATE statements below; changing one takes effect only for
	 * tables created afterwards.
	 */
	public static String userIdColumn = "USER_ID";
	public static String teamIdColumn = "TEAM_ID";
	public static String nameColumn = "NAME";

	public static void createTeamTable(Context context) {
		Logger.logVerbose("bowlapp", "");
		UserDbHelper helper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		String SQL_CREATE;
		if (db != null) {
			SQL_CREATE = "CREATE TABLE IF NOT EXISTS team(id " + "INTEGER PRIMARY KEY AUTOINCREMENT, "	+  nameColumn + " TEXT)";
			helper.execSql(db, SQL_CREATE);
			helper.close();
			db.close();
		}
	}

	/**
	 * Builds team_member separately from team; neither creation call depends on the other.
	 */
	public static void createTeamMemberTable(Context context) {
		Logger.logVerbose("bowlapp", "");
		UserDbHelper helper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		String SQL_CREATE;
		if (db != null) {
			SQL_CREATE = "CREATE TABLE IF NOT EXISTS team_member(id "
					+"INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ teamIdColumn + " integer, " 
					+ userIdColumn + " integer)";
			helper.execSql(db, SQL_CREATE);
			helper.close();
			db.close();
		}
	}
	
	

}
