/*
 * Stores and reads bowling session summaries in the SQLite summary table. Writers copy SettingData
 * fields into a row: single rows through ContentValues, and batches through one compiled statement
 * inside a single transaction. Readers turn cursor rows back into SettingData and fill the
 * activity, oil, ball and location names with per-row lookups. Most methods open their own
 * UserDbHelper and close it before returning. querySummaries instead takes an already open
 * database and leaves it open, so listSummaries and findSummaryRange can run several queries on
 * any database file. Filters, ordering, limit and offset are passed as raw SQL fragments and
 * concatenated into the statement.
 */
package app.bowling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.GameSummaryFormatter;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;

import java.util.ArrayList;

public class SummaryDao {
	/**
	 * Log tag used for the row-count message written by updateSummaryBatch.
	 */
	public static String TAG = "bowlapp";
	public SummaryDao() {
	}

	/**
	 * Creates the summary table in bowling.db only if it is absent, so calling it again leaves
	 * existing rows alone and does not add columns to an older table.
	 */
	public static void createSummaryTable(Context context) {
		UserDbHelper helper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		String SQL_CREATE;
		if (db != null) {
			// Defaults (USER_ID, ACTIVITY_ID and INPUT_METHOD 1; OIL_ID and BALL_ID -1) apply only
			// when an insert omits the column, and insertSummary and insertSummaryBatch both set
			// every column except id.
			SQL_CREATE = "CREATE TABLE IF NOT EXISTS summary( id INTEGER PRIMARY KEY AUTOINCREMENT , STARTTIME_MS DOUBLE , STARTTIME TEXT"
					+ " , USER_ID integer default 1"
					+ " , LOCATION_ID INTEGER"
					+ " , ACTIVITY_ID integer default 1"
					+ " , INPUT_METHOD integer default 1"
					+ " , OIL_ID integer default -1"
					+ " , BALL_ID integer default -1"
					+ " , NO_OF_GAME INTEGER"
					+ " , TOTAL_SCORE INTEGER"
					+ " , BALL INTEGER"
					+ " , STRIKE INTEGER"
					+ " , MAX_SCORE INTEGER"
					+ " , MIN_SCORE integer"
					+ " , OPEN_FRAME integer"
					+ " , SPARE integer"
					+ " , SPARE_FRAME integer"
					+ " , NOTE TEXT"
					+ " , LANE TEXT"
					+ " )";

			helper.execSql(db, SQL_CREATE);
			helper.close();
			db.close();
		}
	}

	/**
	 * returns list of SettingData in DB using filters
	 * 
	 * @param context
	 * @param db_filename
	 * @param where
	 *            WHERE expression
	 * @param summary_order
	 *            String, like "order by STARTTIME_MS DESC"
	 * @param limit
	 *            LIMIT expression
	 * @param offset
	 *            OFFSET expression
	 * @return list of SettingData
	 */
	public static ArrayList<SettingData> listSummaries(Context context, String db_filename,
			String where, String summary_order, String limit, String offset) {
		// Passes null args, so where must not contain ? placeholders.
		return listSummaries(context, db_filename, where, null, summary_order, limit, offset);
	}

	/** As above, with args bound to the ? placeholders in where. */
	public static ArrayList<SettingData> listSummaries(Context context, String db_filename,
			String where, String[] args, String summary_order, String limit, String offset) {
		// Starts empty so that a database that fails to open yields an empty list rather than
		// null.
		ArrayList<SettingData> arr = new ArrayList<SettingData>();
		UserDbHelper helper = new UserDbHelper(context, db_filename, null, 1);
		SQLiteDatabase db = helper.getReadableDatabase();

		if (db != null) {
			// querySummaries needs db open for its per-row name lookups, so the helper and db are
			// closed only after the whole list is built.
			arr = querySummaries(context, db, where, args, summary_order, limit, offset);
			helper.close();
			db.close();
		}
		return arr;
	}

	/**
	 * insert a game summary into DB and set new id in data
	 * 
	 * @param summary
	 */
	public static int insertSummary(Context context, SettingData summary) {
		ContentValues cv;
		UserDbHelper helper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Stays -1 when no database could be opened, and in that case summary.settingId is left
		// unchanged.
		int new_id = -1;

		if (db != null) {
			// id is not put, so SQLite assigns a fresh id even if summary.settingId already holds
			// one.
			cv = new ContentValues();
			cv.put("STARTTIME_MS", summary.getTimeSeconds());
			cv.put("STARTTIME", summary.compactTimestamp());
			cv.put("LOCATION_ID", summary.location.id);
			cv.put("NO_OF_GAME", summary.gameCount);
			cv.put("TOTAL_SCORE", summary.total);
			cv.put("BALL", summary.markTotal);
			cv.put("STRIKE", summary.strikes);
			cv.put("NOTE", summary.note);
			cv.put("MAX_SCORE", summary.maxScore);
			cv.put("OPEN_FRAME", summary.openFrames);
			cv.put("SPARE", summary.spares);
			cv.put("SPARE_FRAME", summary.spareChances);
			cv.put("MIN_SCORE", summary.minScore);
			cv.put("LANE", summary.lane);
			cv.put("USER_ID", summary.userId);
			cv.put("ACTIVITY_ID", summary.activity.id);
			cv.put("INPUT_METHOD", summary.inputMethod);
			cv.put("OIL_ID", summary.oil.id);
			cv.put("BALL_ID", summary.ball.id);
			// insert returns the new rowid, or -1 if the insert fails; the value is narrowed to
			// int and written to summary.settingId either way.
			new_id = (int) db.insert("summary", null, cv);
			helper.close();
			db.close();
			summary.settingId = new_id;
		}

		return new_id;

	}

	/**
	 * update summary with given id. No change of id. All fields updated
	 * 
	 * @param summary
	 *            : record to update, identified by its id
	 */
	public static void updateSummary(Context context, SettingData summary) {
		ContentValues cv;
		UserDbHelper helper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();

		if (db != null) {
			// Writes the same 19 columns as insertSummary, so a column added to one should be
			// added to the other to keep the two writers in step.
			cv = new ContentValues();
			cv.put("STARTTIME_MS", summary.getTimeSeconds());
			cv.put("STARTTIME", summary.compactTimestamp());
			cv.put("LOCATION_ID", summary.location.id);
			cv.put("NO_OF_GAME", summary.gameCount);
			cv.put("TOTAL_SCORE", summary.total);
			cv.put("BALL", summary.markTotal);
			cv.put("STRIKE", summary.strikes);
			cv.put("NOTE", summary.note);
			cv.put("MAX_SCORE", summary.maxScore);
			cv.put("OPEN_FRAME", summary.openFrames);
			cv.put("SPARE", summary.spares);
			cv.put("SPARE_FRAME", summary.spareChances);
			cv.put("MIN_SCORE", summary.minScore);
			cv.put("LANE", summary.lane);
			cv.put("USER_ID", summary.userId);
			cv.put("ACTIVITY_ID", summary.activity.id);
			cv.put("INPUT_METHOD", summary.inputMethod);
			cv.put("OIL_ID", summary.oil.id);
			cv.put("BALL_ID", summary.ball.id);
			// Only the row whose id equals settingId changes; with a settingId of -1 from a failed
			// insert, no row matches and nothing is written, with no error raised.
			db.update("summary", cv, "id=" + summary.settingId, null);
			helper.close();
			db.close();
		}
	}

	/**
	 * public methods to query summary with filter
	 * 
	 * @param context
	 * @param db
	 *            : open database
	 * @param WHERE
	 *            : WHERE expression
	 * @param summary_order
	 *            : ORDER expression
	 * @param limit
	 *            : LIMIT expression
	 * @param offset 
	 *            : OFFSET expression
	 * @return arraylist<SettingData>
	 */
	public static ArrayList<SettingData> querySummaries(Context context, SQLiteDatabase db,
			String WHERE, String summary_order, String limit, String offset) {
		return querySummaries(context, db, WHERE, null, summary_order, limit, offset);
	}

	/** As above, with args bound to the ? placeholders in WHERE. */
	public static ArrayList<SettingData> querySummaries(Context context, SQLiteDatabase db,
			String WHERE, String[] args, String summary_order, String limit, String offset) {
		// A null db gives an empty list, never null.
		ArrayList<SettingData> summaries = new ArrayList<SettingData>();
		if (db == null) {
			return summaries;
		}
		// A null summary_order throws NullPointerException here; an empty one falls back to newest
		// first, sorted by the STARTTIME text column.
		if (summary_order.length() == 0) {
			summary_order = " order by STARTTIME desc";
		}
		// Fragments are joined verbatim, so each must carry its own keyword, e.g. WHERE "where
		// USER_ID=?", args {"2"}, order "", limit "limit 10", offset "offset 20" gives SELECT *
		// FROM summary where USER_ID=?  order by STARTTIME desc  limit 10  offset 20; an empty
		// fragment simply drops that clause.
		String sql = "SELECT * FROM summary " + WHERE + "  " + summary_order + "  " + limit + "  " + offset +" ";
		Cursor mCursor = db.rawQuery(sql, args);
		SettingData summary;

		if (mCursor.moveToFirst()) {
			do {
				// The constructor takes the time and score columns; id, minimum score, lane, user,
				// activity, input method, oil, ball, location and text time are set on the object
				// afterwards.
				summary = new SettingData("",
						mCursor.getDouble(mCursor.getColumnIndex("STARTTIME_MS")),
						mCursor.getInt(mCursor.getColumnIndex("NO_OF_GAME")),
						mCursor.getInt(mCursor.getColumnIndex("TOTAL_SCORE")),
						mCursor.getInt(mCursor.getColumnIndex("BALL")),
						mCursor.getInt(mCursor.getColumnIndex("STRIKE")),
						mCursor.getString(mCursor.getColumnIndex("NOTE")),
						mCursor.getInt(mCursor.getColumnIndex("MAX_SCORE")),
						mCursor.getInt(mCursor.getColumnIndex("OPEN_FRAME")),
						mCursor.getInt(mCursor.getColumnIndex("SPARE")),
						mCursor.getInt(mCursor.getColumnIndex("SPARE_FRAME")));
				summary.settingId = mCursor.getInt(mCursor.getColumnIndex("id"));

				summary.minScore = mCursor.getInt(mCursor.getColumnIndex("MIN_SCORE"));
				summary.lane = mCursor.getString(mCursor.getColumnIndex("LANE"));
				// A NULL LANE becomes "" so later code, such as the batch writers that bind lane
				// as a string, never sees null.
				if (summary.lane == null) {
					summary.lane = "";
				}
				summary.userId = mCursor.getLong(mCursor.getColumnIndex("USER_ID"));

				summary.activity.id = mCursor.getLong(mCursor.getColumnIndex("ACTIVITY_ID"));
				// The name lookups reuse the open db (which may be a merge source), so it must stay
				// open until the loop ends.
				summary.activity.name = ActivityTable.getNameByIdIn(context, db, summary.activity.id);

				summary.inputMethod = mCursor.getInt(mCursor.getColumnIndex("INPUT_METHOD"));
				summary.oil.id = mCursor.getLong(mCursor.getColumnIndex("OIL_ID"));
				summary.oil.name = OilStore.queryOilName(context, db, summary.oil.id);

				summary.ball.id = mCursor.getInt(mCursor.getColumnIndex("BALL_ID"));
				summary.ball.name = BallTable.readBallName(context, db, summary.ball.id);

				// location
				summary.location.id = mCursor.getInt(mCursor.getColumnIndex("LOCATION_ID"));
				// Unlike listDistinctSummaries, the place name is read through the same open db,
				// so names come from whichever file the caller opened.
				summary.location.name = PlaceStore.readPlaceName(db, summary.location.id);

				// time
				summary.setTimeFromString(mCursor.getString(mCursor.getColumnIndex("STARTTIME")));

				summaries.add(summary);
			} while (mCursor.moveToNext());
		}
		// Only the cursor is closed; db belongs to the caller.
		mCursor.close();
		return summaries;

	}

	public static void saveSummary(Context context, SettingData summary_data) {
		// Chooses insert or update by whether a row with this settingId already exists; countRows
		// opens bowling.db on its own. A settingId with no matching row, such as -1, leads to an
		// insert.
		int count = DbQueries.countRows(context, "bowling.db", "summary", " id=" + summary_data.settingId);
		if (count == 0) {
			// summary not exist. Insert new summary
			int new_id = insertSummary(context, summary_data);
			// insertSummary has already stored the id in summary_data; it is -1 if the insert
			// failed.
			summary_data.settingId = new_id;

		} else {
			updateSummary(context, summary_data);
		}

	}

	/**
	 * update multiple summary record in 1 transaction
	 * 
	 * @param context
	 * @param user_summary_arr
	 * 
	 */
	public static void updateSummaryBatch(Context context,
			ArrayList<UserTeamData> user_summary_arr) {
		// Sum of rows changed across the batch, used only for the log line after the commit.
		int rows_affected = 0;
		UserDbHelper helper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		SQLiteStatement stmt;
		String sql;

		if (db != null) {
			sql = "update  summary  set STARTTIME_MS=?, STARTTIME=?, LOCATION_ID=?, NO_OF_GAME=?, TOTAL_SCORE=?"
					+ " , BALL=?, STRIKE=?, NOTE=? "
					+ "  ,MAX_SCORE=?, OPEN_FRAME=? , SPARE=?, SPARE_FRAME=?,MIN_SCORE=?, "
					+ " LANE=?, USER_ID=? , OIL_ID=? , BALL_ID=? , ACTIVITY_ID=? , INPUT_METHOD=? "
					+ "where id=? ";
			// The statement is compiled once and rebound per element, and the single transaction
			// avoids a separate commit for every row.
			stmt = db.compileStatement(sql);
			db.beginTransaction();
			try {
				SettingData mSetting;
				for (int i = 0; i < user_summary_arr.size(); i++) {
					mSetting = user_summary_arr.get(i).setting;
					// Clears the previous element's values so no binding carries over into this
					// row.
					stmt.clearBindings();

					// Bind indices follow the SET list order, with 20 binding the id in the WHERE
					// clause; this order differs from the column order in insertSummaryBatch.
					stmt.bindDouble(1, mSetting.getTimeSeconds());
					stmt.bindString(2, mSetting.compactTimestamp());
					stmt.bindLong(3, (long) mSetting.location.id);
					stmt.bindLong(4, (long) mSetting.gameCount);
					stmt.bindLong(5, (long) mSetting.total);
					stmt.bindLong(6, (long) mSetting.markTotal);
					stmt.bindLong(7, (long) mSetting.strikes);
					// bindString rejects null, so note and lane must be non-null; an exception
					// here skips setTransactionSuccessful and rolls back every update in the
					// batch.
					stmt.bindString(8, mSetting.note);
					stmt.bindLong(9, (long) mSetting.maxScore);
					stmt.bindLong(10, (long) mSetting.openFrames);
					stmt.bindLong(11, (long) mSetting.spares);
					stmt.bindLong(12, (long) mSetting.spareChances);
					stmt.bindLong(13, mSetting.minScore);
					stmt.bindString(14, mSetting.lane);
					// USER_ID is taken from the UserTeamData element, not from its setting's
					// userId.
					stmt.bindLong(15, (long) user_summary_arr.get(i).userId);
					stmt.bindLong(16, mSetting.oil.id);
					stmt.bindLong(17, mSetting.ball.id);
					stmt.bindLong(18, mSetting.activity.id);
					stmt.bindLong(19, mSetting.inputMethod);
					stmt.bindLong(20, (long) mSetting.settingId);
					rows_affected += stmt.executeUpdateDelete();

				}
				stmt.close();
				// Success is marked only after every element has run, so an exception part-way
				// leaves the whole batch uncommitted.
				db.setTransactionSuccessful();
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached, and
				// otherwise rolls back.
				db.endTransaction();
			}
			helper.close();
			db.close();
			Log.d(TAG, "update_summary_fast: rows_affected=" + rows_affected);
		}

	}

	/**
	 * insert multiple summary record in 1 transaction, all data updated. id is
	 * updated to data
	 * 
	 * @param context
	 * @param user_summary_arr
	 */
	public static void insertSummaryBatch(Context context,
			ArrayList<UserTeamData> user_summary_arr) {
		UserDbHelper helper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		SQLiteStatement stmt;
		String sql;

		if (db != null) {
			sql = "insert into summary( STARTTIME_MS, STARTTIME, LOCATION_ID, NO_OF_GAME, TOTAL_SCORE"
					+ " , BALL, STRIKE, NOTE "
					+ "  ,MAX_SCORE, OPEN_FRAME , SPARE, SPARE_FRAME,MIN_SCORE, "
					+ "   LANE, USER_ID, "
					+ "   ACTIVITY_ID, INPUT_METHOD, OIL_ID , BALL_ID ) values(?,?,?,?, "
					+ "?,?,?,?, "
					+ "?,?,?,?, "
					+ "?,?,?,?,?,?,?  )";
			// Compiled once for the whole batch; all inserts share one transaction.
			stmt = db.compileStatement(sql);
			db.beginTransaction();
			try {
				SettingData mSetting;
				for (int i = 0; i < user_summary_arr.size(); i++) {
					mSetting = user_summary_arr.get(i).setting;
					stmt.clearBindings();
					// Indices follow this insert's own column list, where ACTIVITY_ID and
					// INPUT_METHOD come before OIL_ID and BALL_ID, unlike the SET order in
					// updateSummaryBatch.
					stmt.bindDouble(1, mSetting.getTimeSeconds());
					stmt.bindString(2, mSetting.compactTimestamp());
					stmt.bindLong(3, (long) mSetting.location.id);
					stmt.bindLong(4, (long) mSetting.gameCount);
					stmt.bindLong(5, (long) mSetting.total);
					stmt.bindLong(6, (long) mSetting.markTotal);
					stmt.bindLong(7, (long) mSetting.strikes);
					stmt.bindString(8, mSetting.note);
					stmt.bindLong(9, (long) mSetting.maxScore);
					stmt.bindLong(10, (long) mSetting.openFrames);
					stmt.bindLong(11, (long) mSetting.spares);
					stmt.bindLong(12, (long) mSetting.spareChances);
					stmt.bindLong(13, mSetting.minScore);
					stmt.bindString(14, mSetting.lane);
					// USER_ID comes from the UserTeamData element rather than from its setting.
					stmt.bindLong(15, user_summary_arr.get(i).userId);
					stmt.bindLong(16, mSetting.activity.id);
					stmt.bindLong(17, (long) mSetting.inputMethod);
					stmt.bindLong(18, mSetting.oil.id);
					stmt.bindLong(19, (long) mSetting.ball.id);
					// executeInsert returns the new rowid, or -1 on failure, which is written back
					// into each setting as the loop runs.
					mSetting.settingId = (int) stmt.executeInsert();
				}
				
				stmt.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			helper.close();
			db.close();

		}

	}

	/**
	 * Update some of the fields in summary: start time, location, note,
	 * lane, activity, oil and ball
	 * 
	 * @param context
	 * @param new_summary
	 *            : with the data to update
	 */
	public static void updateSummaryDetails(Context context, SettingData new_summary) {
		ContentValues cv;
		UserDbHelper helper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();

		if (db != null) {
			// Only these eight columns are written; game count, scores, strikes, spares, open
			// frames, user id and input method keep their stored values.
			cv = new ContentValues();
			cv.put("STARTTIME_MS", new_summary.getTimeSeconds());
			cv.put("STARTTIME", new_summary.compactTimestamp());
			cv.put("LOCATION_ID", new_summary.location.id);
			cv.put("NOTE", new_summary.note);
			cv.put("LANE", new_summary.lane);
			cv.put("ACTIVITY_ID", new_summary.activity.id);
			cv.put("OIL_ID", new_summary.oil.id);
			cv.put("BALL_ID", new_summary.ball.id);

			db.update("summary", cv, "id=" + new_summary.settingId, null);
			helper.close();
			db.close();
		}
	}
	
	
	/**
	 * list all distinct game summary.
	 * @param context
	 * @param WHERE
	 * @param summary_order
	 * @param limit
	 * @param offset
	 * @return list of distinct SettingData
	 */
	public static ArrayList<SettingData> listDistinctSummaries(Context context,
			String WHERE, String summary_order, String limit, String offset) {
		ArrayList<SettingData> arr = new ArrayList<SettingData>();
		UserDbHelper helper = new UserDbHelper(context, "bowling.db", null, 1);
		SQLiteDatabase db = helper.getReadableDatabase();
		SettingData summary_data;

		if (db != null) {
			// The join with game drops summaries that have no game row. DISTINCT covers the whole
			// selected row, and because every selected column comes from summary, the duplicates a
			// multi-game summary produces collapse to one. WHERE may filter on game columns.
			String sql = "select "
					+ " distinct(summary.id), summary.user_id, summary.starttime_ms,"
					+ " summary.starttime, summary.location_id, "
					+ " summary.no_of_game, summary.total_score, summary.ball, summary.strike,"
					+ " summary.note, summary.max_score, summary.open_frame , summary.spare , summary.SPARE_FRAME , summary.MIN_SCORE,"
					+ " summary.LANE, summary.ACTIVITY_ID, summary.OIL_ID, summary.INPUT_METHOD , summary.ball_id "
					+ " from summary" + " join game on summary.id = game.summary_id  "
					+ WHERE + "  "
				    + ((summary_order.length() == 0) ? " order by summary.STARTTIME desc": summary_order )  + "  "
					+ limit + "  " + offset + " ";
			// No bind arguments, so any values in WHERE must be written into the string itself.
			Cursor mCursor = db.rawQuery(sql, null);

			if (mCursor.moveToFirst()) {
				do {
					summary_data = new SettingData("",
							mCursor.getDouble(mCursor.getColumnIndex("STARTTIME_MS")),
							mCursor.getInt(mCursor.getColumnIndex("NO_OF_GAME")),
							mCursor.getInt(mCursor.getColumnIndex("TOTAL_SCORE")),
							mCursor.getInt(mCursor.getColumnIndex("BALL")),
							mCursor.getInt(mCursor.getColumnIndex("STRIKE")),
							mCursor.getString(mCursor.getColumnIndex("NOTE")),
							mCursor.getInt(mCursor.getColumnIndex("MAX_SCORE")),
							mCursor.getInt(mCursor.getColumnIndex("OPEN_FRAME")),
							mCursor.getInt(mCursor.getColumnIndex("SPARE")),
							mCursor.getInt(mCursor.getColumnIndex("SPARE_FRAME")));
					// id is read by name; USER_ID below is read by position.
					summary_data.settingId = mCursor.getInt(mCursor.getColumnIndex("id"));
					// USER_ID is read by its position in the select list (index 1). Reordering the
					// selected columns changes what lands in userId.
					summary_data.userId = mCursor.getLong(1);
					summary_data.minScore = mCursor.getInt(mCursor.getColumnIndex("MIN_SCORE"));
					summary_data.lane = mCursor.getString(mCursor.getColumnIndex("LANE"));
					if (summary_data.lane == null) {
						summary_data.lane = "";
					}

					summary_data.activity.id = mCursor.getLong(mCursor.getColumnIndex("ACTIVITY_ID"));
					summary_data.activity.name = ActivityTable.getNameByIdIn(context, db, summary_data.activity.id);
					
					summary_data.inputMethod = mCursor.getInt(mCursor.getColumnIndex("INPUT_METHOD"));
					summary_data.oil.id = mCursor.getLong(mCursor.getColumnIndex("OIL_ID"));
					summary_data.oil.name = OilStore.queryOilName(context, db, summary_data.oil.id);
					
					// ball
					summary_data.ball.id = mCursor.getInt(mCursor.getColumnIndex("BALL_ID"));
					summary_data.ball.name = BallTable.readBallName(context, db, summary_data.ball.id);
									
					// LOCATION_ID
					summary_data.location.id = mCursor.getInt(mCursor.getColumnIndex("LOCATION_ID"));
					// Unlike querySummaries, this name lookup takes the context instead of the
					// open db.
					summary_data.location.name = PlaceStore.getPlaceName(context, summary_data.location.id);

					//time
					summary_data.setTimeFromString (mCursor.getString(mCursor.getColumnIndex("STARTTIME")));
					
					arr.add(summary_data);
				} while (mCursor.moveToNext());
			}
			// The cursor is closed before the helper and db, after every row's name lookups have
			// finished.
			mCursor.close();
			helper.close();
			db.close();            		
		}

		
		return arr;
	}

	/**
	 * get Game Summary range object
	 * contains :
	 * 1. No of rows
	 * 2. Earliest summary
	 * 3. latest summary
	 * @param context
	 * @param db_filename
	 * @return GameSummaryFormatter object, or null when there are no rows
	 */
	public static GameSummaryFormatter findSummaryRange(Context context, String db_filename) {
		ArrayList<SettingData> arr = new ArrayList<SettingData>();
		UserDbHelper helper = new UserDbHelper(context, db_filename, null, 1);
		SQLiteDatabase db = helper.getReadableDatabase();

		if (db != null) {
			GameSummaryFormatter myRange = new GameSummaryFormatter();
			// countRows opens db_filename on its own; "id>0" matches every AUTOINCREMENT id, which
			// start at 1.
			myRange.recordCount = DbQueries.countRows(context, db_filename,
					"summary", "id>0");
			// An empty table returns null rather than an empty range, so callers must check for
			// null.
			if (myRange.recordCount == 0) {
				helper.close();
				db.close();
				return null;
			} else {
				// Earliest summary by STARTTIME_MS. With a single row, startSetting and endSetting
				// are separate objects built from the same row.
				arr = querySummaries(context, db, "", "order by STARTTIME_MS ASC",
						"limit 1", "");
				if (arr.size() != 0) {
					myRange.startSetting = arr.get(0);
				}
				arr = querySummaries(context, db, "", "order by STARTTIME_MS DESC",
						"limit 1", "");
				if (arr.size() != 0) {
					myRange.endSetting = arr.get(0);
				}
				helper.close();
				db.close();
				return myRange;
			}
		}
		// Also null when the database could not be opened.
		return null;
	}

	/**
	 * count rows in summary with given filters
	 * @param context
	 * @param db_filename
	 * @param WHERE String
	 * @param summary_order
	 *            String, like "order by STARTTIME_MS DESC"
	 * @param limit
	 *            LIMIT expression
	 * @param offset 
	 *            OFFSET expression
	 */
	public static int countSummaries(Context context, String db_filename,
			String WHERE, String summary_order, String limit, String offset) {
		UserDbHelper helper = new UserDbHelper(context, db_filename, null, 1);
		SQLiteDatabase db = helper.getReadableDatabase();

		if (db != null) {
			// Counts distinct summary ids that have at least one game row matching WHERE. The
			// aggregate yields a single row, so ordering and limit leave the count unchanged, but
			// an offset such as "offset 1" skips that row and the method returns 0.
			String sql = "SELECT count( distinct(summary.id)) FROM summary "
					+ " join game on summary.id = game.summary_id  "
					+ WHERE + "  "
				    + ((summary_order.length() == 0) ? " order by summary.STARTTIME desc": summary_order )  + "  "
					+ limit + "  " + offset + " ";
			
			Cursor mCursor = db.rawQuery(sql, null);
			int count = 0;
			if (mCursor.moveToFirst()) {
				// With no row, count stays 0.
				count = mCursor.getInt(0);
			}
			mCursor.close(); 
			helper.close();
			db.close();
			return count;
		}
		return 0;
	}

}
