/*
 * Computes bowling statistics for a filtered set of games by running SQLite aggregate queries over
 * the game, summary and pin tables. Every query method opens its own helper on bowling.db, runs
 * one raw query with the caller's where clause appended after the joins, reads the first row, then
 * closes the cursor, helper and database, so no connection is shared between calls. getStatistics
 * is the entry point that combines the others into one BowlerStats. The caller's where clause must
 * already start a WHERE condition, because several methods append " and ..." filters to it.
 */
package app.bowling.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norritec.data.BowlerStats;
import com.norritec.data.FramePinData;

import java.util.ArrayList;

/**
 * Stateless holder of static query methods; each call reopens the database, so a full
 * getStatistics run opens and closes it once per query.
 */
public class StatisticsQueries {
    /**
     * Fills the basic game totals from a single aggregate SELECT; with no GROUP BY the query
     * yields one row, so the loop body normally runs once. The getters read columns by a running
     * index i, so the assignment order must match the SELECT list: adding or moving a column there
     * means moving the matching line here.
     */
    public static BowlerStats getGameSummary(Context c, String whereCondition) {
        BowlerStats s = new BowlerStats();
        UserDbHelper userDbHelper = new UserDbHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getReadableDatabase();
        if (db != null) {
            String strSQL = "SELECT  max(game.SCORE), min(game.SCORE),avg(game.SCORE),sum(game.STRIKE), count(*), "
                    + " sum(game.score), sum(game.ball), sum(game.spare), sum(game.spare_frame), sum(game.open_frame) "
                    + " from game inner join summary on summary.id = game.summary_id  " + whereCondition + " ";
            Cursor cursor = db.rawQuery(strSQL, null);

            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    s.bestScore = cursor.getInt(i++);
                    s.worstScore = cursor.getInt(i++);
                    s.averageScore = cursor.getDouble(i++);
                    s.strikes = cursor.getInt(i++);
                    s.gameCount = cursor.getInt(i++);
                    s.totalScore = cursor.getInt(i++);
                    s.frameCount = cursor.getInt(i++);
                    s.spareCount = cursor.getInt(i++);
                    s.frameOpportunities = cursor.getInt(i++);
                    s.openFrames = cursor.getInt(i++);

                } while (cursor.moveToNext());
            }
            cursor.close();
            userDbHelper.close();
            db.close();
        }
        return s;
    }

    /**
     * Returns the first column of the first row as an int for an arbitrary SQL expression, such as
     * sum(game.STRIKE). Returns 0 when the database is null or the query yields no row.
     */
    public static int getGameColumnValue(Context c, String strColumn, String whereCondition) {
        UserDbHelper userDbHelper = new UserDbHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getReadableDatabase();
        int ret = 0;
        if (db != null) {
            String strSQL = "SELECT  " + strColumn + " from game inner join summary on summary.id=game.summary_id "
                    + whereCondition + " ";
            Cursor cursor = db.rawQuery(strSQL, null);

            if (cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
            cursor.close();
            userDbHelper.close();
            db.close();
        }
        return ret;
    }

    /**
     * Counts the joined game rows that match the clause; getStatistics calls it with extra score
     * filters to bucket games. This method opens the database writable even though it only reads.
     */
    public static int countGames(Context c, String whereCondition) {
        UserDbHelper userDbHelper = new UserDbHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getWritableDatabase();
        int cnt = 0;
        if (db != null) {
            String strSQL = "select   count(*) " + "\tfrom game " + "\tinner join summary on summary.id=game.SUMMARY_ID "
                    + whereCondition;
            Cursor cursor = db.rawQuery(strSQL, null);

            if (cursor.moveToFirst()) {
                cnt = cursor.getInt(0);
            }
            cursor.close();
            userDbHelper.close();
            db.close();
        }
        return cnt;
    }

    /**
     * Dividing by 10.0 rather than 10 forces floating point in SQLite, so the average keeps its
     * fraction. Example: two games with FIRST_BALL_TOTAL 80 and 90 give 170 / 10.0 = 17.0, then
     * 17.0 / 2 = 8.5.
     */
    public static double getFirstBallAverage(Context c, String whereCondition) {
        UserDbHelper userDbHelper = new UserDbHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getReadableDatabase();
        double ret = 0;
        if (db != null) {
            String strSQL = "SELECT  sum(game.FIRST_BALL_TOTAL)/10.0/count(*) " + "from game "
                    + "inner join summary on summary.id=game.summary_id " + whereCondition + " ";
            Cursor cursor = db.rawQuery(strSQL, null);

            if (cursor.moveToFirst()) {
                ret = cursor.getDouble(0);
            }
            cursor.close();
            userDbHelper.close();
            db.close();
        }
        return ret;
    }

    /**
     * Builds one FramePinData per distinct combination of second-ball target, stand and ball id,
     * skipping pin rows whose slot2 is empty, ordered by target2 from highest to lowest. Because
     * of the GROUP BY, the other selected columns such as id, frame and the slots come from one
     * row of each group, not from every matching row.
     */
    public static ArrayList<FramePinData> getFramePins(Context c, String where_condition) {
        ArrayList<FramePinData> list = new ArrayList<FramePinData>();

        UserDbHelper userDbHelper = new UserDbHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getReadableDatabase();
        if (db != null) {
            String strSQL = "SELECT "
                    + "pin.id, pin.summary_id, pin.game_id, pin.frame, pin.slot1, pin.slot2, pin.slot3 , "
                    + "pin.target1, pin.stand1 , pin.target2, pin.stand2 , pin.target3, pin.stand3 , "
                    + "pin.ball1_id, pin.ball2_id, pin.ball3_id " + "from " + "game " + "join pin on game.id = pin.game_id "
                    + "join summary on game.summary_id = summary.id " + " " + where_condition
                    + " and pin.slot2<>'' group by pin.target2 , pin.stand2, pin.ball2_id "
                    + "order by pin.target2 desc ";
            Cursor cursor = db.rawQuery(strSQL, null);

            if (cursor.moveToFirst()) {
                do {
                    // The stored frame is reduced by one before it goes into FramePinData, so a
                    // stored frame 1 becomes 0.
                    FramePinData d = new FramePinData(cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getInt(cursor.getColumnIndex("SUMMARY_ID")),
                            cursor.getInt(cursor.getColumnIndex("GAME_ID")),
                            cursor.getInt(cursor.getColumnIndex("FRAME")) - 1,
                            cursor.getString(cursor.getColumnIndex("SLOT1")),
                            cursor.getString(cursor.getColumnIndex("SLOT2")),
                            cursor.getString(cursor.getColumnIndex("SLOT3")));

                    d.targets[0] = cursor.getInt(cursor.getColumnIndex("TARGET1"));
                    d.targets[1] = cursor.getInt(cursor.getColumnIndex("TARGET2"));
                    d.targets[2] = cursor.getInt(cursor.getColumnIndex("TARGET3"));

                    d.stands[0] = cursor.getInt(cursor.getColumnIndex("STAND1"));
                    d.stands[1] = cursor.getInt(cursor.getColumnIndex("STAND2"));
                    d.stands[2] = cursor.getInt(cursor.getColumnIndex("STAND3"));

                    // The three ball ids are stored in the timeA, timeB and timeC fields.
                    d.timeA = cursor.getInt(cursor.getColumnIndex("BALL1_ID"));
                    d.timeB = cursor.getInt(cursor.getColumnIndex("BALL2_ID"));
                    d.timeC = cursor.getInt(cursor.getColumnIndex("BALL3_ID"));

                    list.add(d);
                } while (cursor.moveToNext());
            }
            cursor.close();
            userDbHelper.close();
            db.close();
        }

        return list;
    }

    /**
     * Collects game, series, split and spare statistics for the games matching a where clause.
     * @param c               context
     * @param where_condition where clause appended to every query
     * @return the filled BowlerStats
     */
    public static BowlerStats getStatistics(Context c, String where_condition) {
        // The summary query runs first; every later step only adds to or overwrites fields of this
        // same object.
        BowlerStats s = getGameSummary(c, where_condition);

        // dn150Count and up150Count split the games in two. The 200, 250 and 300 counts
        // overlap, since a 260 game is counted in both up200Count and up250Count.
        String strNewWhere = where_condition + " and game.score<150 ";
        // Each bucket reruns the count with the base clause plus one score filter, so every bucket
        // is a separate query.
        s.dn150Count = countGames(c, strNewWhere);

        strNewWhere = where_condition + " and game.score>=150 ";
        s.up150Count = countGames(c, strNewWhere);

        strNewWhere = where_condition + " and game.score>=200 ";
        s.up200Count = countGames(c, strNewWhere);

        strNewWhere = where_condition + " and game.score>=250 ";
        s.up250Count = countGames(c, strNewWhere);

        strNewWhere = where_condition + " and game.score=300 ";
        s.perfectGames = countGames(c, strNewWhere);

        s.strikeTotal = getGameColumnValue(c, "sum(game.STRIKE)", where_condition);

        // Games whose SCORE_STR equals this literal are left out of the first-ball average only;
        // the other statistics still include them.
        strNewWhere = where_condition + " and game.SCORE_STR<>'---------------------' ";
        s.firstBallAverage = getFirstBallAverage(c, strNewWhere);

        // The order matters: loadSplitStats resets splitOpportunities to 0 and loadPinCount then
        // sets it. Swapping the two calls would leave splitOpportunities at 0. Split counts only
        // use pin rows with frame below 12 and SPLIT_SUPPORT set to 1.
        loadSplitStats(c, where_condition + " and pin.frame<12 and pin.SPLIT_SUPPORT=1 ", s);
        loadPinCount(c, where_condition + " and ball1<>'' and pin.SPLIT_SUPPORT=1 ", s);
        Log.d("bowlapp",
                "get_statistics_ex: split_cnt=" + s.splitCount + ", split_conv=" + s.splitConverted
                        + ", total_frames=" + s.splitOpportunities);
        s.cleanGames = countCleanGames(c, where_condition);
        // The ifnull wrappers make getSummaryValue return -1 when no series with that game count
        // matches. Example: with no 4-game summaries, max(...) is NULL, so highSeries4G becomes
        // -1.
        s.highSeries3G = (int) getSummaryValue(c, "ifnull(max(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=3 ");
        s.highSeries4G = (int) getSummaryValue(c, "ifnull(max(summary.TOTAL_SCORE), -1) ",
                where_condition + " " + "and summary.no_of_game=4 ");
        s.highSeries5G = (int) getSummaryValue(c, "ifnull(max(summary.total_score),-1)",
                where_condition + " " + "and summary.no_of_game=5 ");

        s.lowSeries3G = (int) getSummaryValue(c, "ifnull(min(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=3 ");
        s.lowSeries4G = (int) getSummaryValue(c, "ifnull(min(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=4 ");
        s.lowSeries5G = (int) getSummaryValue(c, "ifnull(min(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=5 ");

        s.avgSeries3G = (int) getSummaryValue(c, "ifnull(avg(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=3 ");
        s.avgSeries4G = (int) getSummaryValue(c, "ifnull(avg(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=4 ");
        s.avgSeries5G = (int) getSummaryValue(c, "ifnull(avg(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=5 ");

        s.highSeries6G = (int) getSummaryValue(c, "ifnull(max(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=6 ");
        s.lowSeries6G = (int) getSummaryValue(c, "ifnull(min(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=6 ");
        s.avgSeries6G = (int) getSummaryValue(c, "ifnull(avg(summary.total_score),-1)",
                where_condition + " and summary.no_of_game=6 ");

        // These sums have no ifnull, so they depend on how getSummaryValue reads a NULL result
        // when no game matches.
        s.foulCount = (int) getSummaryValue(c, "sum(game.foul) ", where_condition);
        s.makeableSpares = (int) getSummaryValue(c, "sum(game.NON_SPLIT_SPARE_CNT) ", where_condition);
        s.makeableSpareChances = (int) getSummaryValue(c, "sum(game.NON_SPLIT_SPARE_FRAME_CNT) ", where_condition);

        // gamesPlayed is counted through GameStore, not through this class, and only includes
        // summaries whose input_method is not 0.
        s.gamesPlayed = GameStore.countGames(c, String.format("%s AND summary.input_method!=0", where_condition));

        return s;
    }

    /**
     * Resets the three split fields first, so even if the database is null the object holds zeros,
     * not values left from an earlier run. Reads the summed split flags and summed conversions
     * from the pin rows that match the clause.
     */
    public static void loadSplitStats(Context c, String where_cond, BowlerStats s) {
        s.splitCount = 0;
        s.splitConverted = 0;
        s.splitOpportunities = 0;

        UserDbHelper userDbHelper = new UserDbHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getReadableDatabase();
        // An early return here skips the query, so the reset values stay in place.
        if (db == null) return;
        String strSQL = "select sum(pin.split), sum(pin.split_conv) " + " from pin "
                + " inner join summary on summary.id = pin.summary_id " + " inner join game on game.id = pin.game_id  "
                + where_cond + " ";
        Cursor cursor = db.rawQuery(strSQL, null);
        if (cursor.moveToFirst()) {
            s.splitCount = cursor.getInt(0);
            s.splitConverted = cursor.getInt(1);
        }
        cursor.close();
        userDbHelper.close();
        db.close();
    }

    /**
     * Stores the number of matching pin rows as splitOpportunities; getStatistics restricts these
     * to rows with a non-empty ball1 and SPLIT_SUPPORT set to 1. The field is zeroed first, so a
     * null database leaves it at 0.
     */
    public static void loadPinCount(Context c, String where_cond, BowlerStats s) {
        s.splitOpportunities = 0;
        UserDbHelper userDbHelper = new UserDbHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getReadableDatabase();
        if (db == null) return;
        String strSQL = "select count(*)  " + " from pin " + " inner join summary on summary.id = pin.summary_id "
                + " inner join game on game.id = pin.game_id  " + where_cond + " ";
        Cursor cursor = db.rawQuery(strSQL, null);
        if (cursor.moveToFirst()) {
            s.splitOpportunities = cursor.getInt(0);
        }
        cursor.close();
        userDbHelper.close();
        db.close();
    }

    /**
     * Adds up the CLEAN_GAME column over the matching games and returns 0 when the database is
     * null or no row is read.
     */
    public static int countCleanGames(Context c, String where_condition) {
        UserDbHelper userDbHelper = new UserDbHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getReadableDatabase();
        int ret = 0;
        if (db != null) {
            String strSQL = "select sum(CLEAN_GAME)  " + " from game " + " inner join summary on summary.id = game.summary_id  "
                    + where_condition + " ";
            Cursor cursor = db.rawQuery(strSQL, null);

            if (cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
            cursor.close();
            userDbHelper.close();
            db.close();
        }
        return ret;
    }

    /**
     * Evaluates one expression over summary joined with game, so the where clause may refer to
     * columns of either table. The default of -1 is returned when the database is null or no row
     * is read.
     */
    public static double getSummaryValue(Context c, String strColumn, String whereCondition) {
        UserDbHelper userDbHelper = new UserDbHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = userDbHelper.getReadableDatabase();
        double ret = -1;
        if (db != null) {
            String strSQL = "SELECT " + strColumn + " " + " from summary inner join game on summary.id = "
                    + "game.summary_id " + " " + whereCondition + " ";
            Cursor cursor = db.rawQuery(strSQL, null);

            if (cursor.moveToFirst()) {
                // The value is read with getInt and widened to double, so callers receive a whole
                // number.
                ret = cursor.getInt(0);
            }
            cursor.close();
            userDbHelper.close();
            db.close();
        }
        return ret;
    }
}
