/*
 * Runs the app's database stores against bowling.db under Robolectric, and each test first calls
 * initDefaultRows so the schema and default rows exist. saveSession writes a full session through
 * the same calls the input screen uses, and count() reads row counts through DbQueries; the tests
 * build on these two helpers. They cover seeding, the save-read-update-delete cycle of a session,
 * and the per-bowler queries behind history, calendar, top games, search and statistics. They also
 * cover the lookup tables, backup, restore and the schema check.
 */
package app.bowling.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import com.norritec.Activity_calendar.CalendarData;
import com.norritec.Activity_filter.FilterData;
import com.norritec.data.ActivityData;
import com.norritec.data.BallData;
import com.norritec.data.BowlerStats;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.LocationData;
import com.norritec.data.OilData;
import com.norritec.data.Range;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.util.FileCopier;

/** bowling.db through the app's own stores: schema and seeding, sessions, lookups, backup, statistics. */
@RunWith(RobolectricTestRunner.class)
public class BowlingDbTest {
    /**
     * This score code is stored with every game saveSession writes, and the read-back compares
     * against it.
     */
    static final String CODE = "123123123123123123123123123123";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Saves a session the way the single-bowler input does (saveSummary, insertGame, setFrameIds,
     * insertPins): one game per score, 12 frames each, frames 1-3 thrown (1 and 2 splits, 1 made),
     * every frame's first ball with ball id timeA.
     */
    public static SettingData saveSession(Context ctx, long user, String when, int place, long ball, int... scores) {
        // Sums the scores for the session total and keeps the highest game. For example, 120 and
        // 95 give a total of 215 and a max of 120; 215 is checked after reading back.
        int total = 0, max = 0;
        for (int s : scores) {
            total += s;
            max = Math.max(max, s);
        }
        // The 20 and 2 per game match the 20 and 2 passed to each GameData below.
        SettingData s = new SettingData("", 0, scores.length, total, 20 * scores.length, 2 * scores.length, "", max, 4, 3, 8);
        s.setTimeFromString(when);
        s.userId = user;
        s.inputMethod = 2;
        s.lane = "7";
        s.location.id = place;
        s.ball.id = ball;
        // The settingId read after this call links each game, and its pins, to the summary.
        SummaryDao.saveSummary(ctx, s);
        for (int score : scores) {
            GameData g = new GameData(-1, s.getTimeSeconds(), CODE, score, 20, 2, 4, 3, 8);
            g.rowId = user;
            g.pinTotal = 70;
            g.splitCount = 2;
            g.extraValue = 4;
            g.strikeOrSpareOnly = score == 260;
            g.buildFrames(false, true, 1);
            // Only the first three of the 12 frames get pins. Frames 0 and 1 are splits, frame 0
            // is converted, and the first ball is "4", "5" and "6" in turn.
            for (int f = 0; f < 3; f++) {
                FramePinData p = g.pinFrames.get(f);
                p.roll1 = "1234";
                p.roll2 = "56";
                p.ball1 = "" + (f + 4);
                p.split = f < 2 ? 1 : 0;
                p.splitConv = f == 0 ? 1 : 0;
                p.timeA = ball;
            }
            // insertGame runs before setFrameIds, which takes g.summaryId. That value is the
            // game's row id, which the later query "where id=" + g.summaryId reads back.
            GameTable.insertGame(ctx, s.settingId, g);
            g.setFrameIds(s.settingId, g.summaryId, 1);
            PinTable.insertPins(ctx, g.pinFrames);
        }
        return s;
    }

    static int count(Context ctx, String table, String cond) {
        // Counts the rows of bowling.db that match cond; "id>0" counts every row with a positive
        // id.
        return DbQueries.countRows(ctx, "bowling.db", table, cond);
    }

    @Test
    public void freshDatabaseIsCreatedAndSeededOnce() {
        BowlingQueries.initDefaultRows(ctx);
        // Running it twice checks that seeding happens once: one build row and one bowler remain.
        BowlingQueries.initDefaultRows(ctx);   // every start calls it again

        assertTrue(DbQueries.listTables(ctx, "bowling.db").containsAll(Arrays.asList("summary", "game", "pin", "user",
                "location", "activity", "oil", "ball", "team", "team_member", "build")));
        assertEquals(1, count(ctx, "build", "id>0"));
        assertEquals(Settings.DATABASE_VERSION_LATEST, Settings.getSetting(ctx, "bowling.db"));
        assertEquals(1, count(ctx, "user", "id>0"));
        assertEquals(ctx.getString(R.string.BOWLER) + "1", UserTable.getUserName(ctx, 1));
        ArrayList<ActivityData> acts = ActivityTable.queryActivities(ctx, "", "", "", "");
        // There are two default activities, League first and then Practice, in the order
        // queryActivities returns them.
        assertEquals(2, acts.size());
        assertEquals(ctx.getString(R.string.League), acts.get(0).name);
        assertEquals(ctx.getString(R.string.Practice), acts.get(1).name);
        assertTrue(BowlingQueries.isSchemaValid(ctx, "bowling.db"));
    }

    @Test
    public void sessionIsSavedReadUpdatedAndDeleted() {
        BowlingQueries.initDefaultRows(ctx);
        // The timestamp string follows year, month, day, hour, minute, second, and
        // compactTimestamp returns the same form.
        SettingData s = saveSession(ctx, 1, "20240305183000", -1, -1, 120, 95);

        SettingData r = SummaryDao.listSummaries(ctx, "bowling.db", "where id=" + s.settingId, "", "", "").get(0);
        assertEquals("20240305183000", r.compactTimestamp());
        assertEquals(215, r.total);
        assertEquals(2, r.gameCount);
        assertEquals(1, r.userId);
        assertEquals("7", r.lane);
        ArrayList<GameData> games = GameTable.queryGames(ctx, "where summary_id=" + s.settingId, "order by id", "", "", true);
        assertEquals(2, games.size());
        GameData g = games.get(0);
        assertEquals(120, g.total);
        assertEquals(CODE, g.scoreCode);
        assertEquals(s.settingId, g.recordId);
        // All 12 frames built by buildFrames come back, even though only three hold pins.
        assertEquals(12, g.pinFrames.size());
        assertEquals("1234", g.pinFrames.get(0).roll1);
        assertEquals(g.summaryId, g.pinFrames.get(0).gameId);

        r.note = "moved";
        SummaryDao.updateSummary(ctx, r);
        g.total = 130;
        g.pinFrames.get(0).roll1 = "9";
        // The game row and its pin rows are written by separate calls. The reads by id below check
        // the total of 130 and roll1 "9".
        GameTable.updateGame(ctx, r.settingId, g);
        PinTable.updatePins(ctx, r.settingId, g);
        assertEquals("moved", SummaryDao.listSummaries(ctx, "bowling.db", "where id=" + s.settingId, "", "", "").get(0).note);
        g = GameTable.queryGames(ctx, "where id=" + g.summaryId, "", "", "", true).get(0);
        assertEquals(130, g.total);
        assertEquals("9", g.pinFrames.get(0).roll1);

        // the score-only input saves through GameStore
        SettingData s2 = new SettingData("", 0, 1, 90, 0, 0, "", 90, 0, 0, 0);
        s2.setTimeFromString("20240306100000");
        GameData g2 = new GameData(-1, s2.getTimeSeconds(), CODE, 90, 0, 0);
        // GameStore saves the summary and its game in one call, with no pin rows written by the
        // test.
        GameStore.saveSettingWithGames(ctx, s2, new ArrayList<>(Arrays.asList(g2)));
        assertEquals(1, count(ctx, "game", "summary_id=" + s2.settingId));

        // Removing a session deletes rows from three tables one at a time. The GameStore session
        // stays, so one summary remains.
        DbQueries.deleteById(ctx, "summary", s.settingId);
        DbQueries.deleteByCondition(ctx, "game", "summary_id=" + s.settingId);
        DbQueries.deleteByCondition(ctx, "pin", "summary_id=" + s.settingId);
        assertEquals(0, count(ctx, "summary", "id=" + s.settingId));
        assertEquals(0, count(ctx, "game", "summary_id=" + s.settingId));
        assertEquals(0, count(ctx, "pin", "summary_id=" + s.settingId));
        assertEquals(1, count(ctx, "summary", "id>0"));

        // database screen "clear": every summary, game and pin row goes, the bowlers stay
        BowlingQueries.clearAllTables(ctx);
        assertEquals(0, count(ctx, "summary", "id>0") + count(ctx, "game", "id>0"));
        assertEquals(1, count(ctx, "user", "id>0"));
    }

    @Test
    public void perUserQueriesOfTheScreens() {
        BowlingQueries.initDefaultRows(ctx);
        saveSession(ctx, 1, "20240305183000", -1, -1, 120, 95);
        saveSession(ctx, 1, "20240312183000", -1, -1, 150);
        saveSession(ctx, 2, "20240305190000", -1, -1, 200);

        // history list (filter off): the bowler comes from USER_ID, not from the second column
        SQLiteDatabase db = new UserDbHelper(ctx, "bowling.db", null, 1).getReadableDatabase();
        Cursor c = db.rawQuery(new FilterData(ctx).buildSelectQuery(ctx, false, 1), null);
        // Bowler 1 has two sessions and bowler 2's session is left out. The newest one, 12 March,
        // comes first.
        assertEquals(2, c.getCount());
        SettingData first = SettingCursorReader.readSetting(ctx, c, 0);
        assertEquals(1, first.userId);
        assertEquals("20240312183000", first.compactTimestamp());
        c.close();
        db.close();

        // calendar month averages
        Calendar month = new GregorianCalendar(2024, Calendar.MARCH, 15);
        ArrayList<CalendarData> days = CalendarData.buildMonthDays(month, Calendar.SUNDAY);
        // Cells 0 and 41 of the month grid bound the date range for bowler 1.
        String where = CalendarData.buildWhereClause(days.get(0), days.get(41), 1);
        days = PinStore.queryMonthlyAverages(ctx, month, Calendar.SUNDAY, where);
        // On 5 March the games were 120 and 95: 215 / 2 = 107.5, shown as "108". 12 March has a
        // single 150 game.
        assertEquals("108", days.get(CalendarData.findDatePosition(days, "2024-03-05")).note);
        assertEquals("150", days.get(CalendarData.findDatePosition(days, "2024-03-12")).note);

        // top games
        ArrayList<GameData> top = BowlingQueries.queryTopGames(ctx, 1);
        // These are bowler 1's three games, highest first: 150, 120, 95.
        assertEquals(3, top.size());
        assertEquals(150, top.get(0).total);
        assertEquals(95, top.get(2).total);

        // search: sessions give (games, total) for the screen to sum; games are counted
        ArrayList<Range> sessions = BowlingQueries.querySummaryIds(ctx, " where summary.user_id=1 ", true, false);
        // For each session, low holds the game count and high the total: 2 + 1 games, and 215 +
        // 150 = 365.
        assertEquals(3, sessions.get(0).low + sessions.get(1).low);
        assertEquals(365, sessions.get(0).high + sessions.get(1).high);
        // Only the 120 and 150 games reach 100; the 95 does not.
        assertEquals(2, BowlingQueries.queryGameIds(ctx, " where game.score>=100 and summary.user_id=1 ").size());

        // history statistics: the session count
        assertEquals(2, GameStore.queryStatistics(ctx, "where summary.user_id=1").sessionCount);
    }

    @Test
    public void bowlersBallsPlacesOilsAndActivities() {
        BowlingQueries.initDefaultRows(ctx);
        for (String n : new String[]{"Cy", "Ann", "Bob"}) {
            UserTeamData u = new UserTeamData();
            u.userName = n;
            UserTable.insertUser(ctx, u);
        }
        UserTeamData dup = new UserTeamData();
        dup.userName = "ann";
        UserTable.insertUser(ctx, dup);                 // same name, any case: not added
        // The default bowler plus Cy, Ann and Bob make four.
        assertEquals(4, UserTable.getUserList(ctx, true, false).size());
        ArrayList<UserTeamData> capped = UserTable.getUserList(ctx, true, true);
        assertEquals(2, capped.size());                 // unlicensed: two bowlers
        UserTeamData ann = capped.get(0);
        // Ann is first in the capped list, and the rename is then checked through getUserName by
        // id.
        assertEquals("Ann", ann.userName);
        ann.userName = "Anna";
        UserTable.updateUser(ctx, ann);
        assertEquals("Anna", UserTable.getUserName(ctx, ann.userId));

        BallData ball = new BallData();
        ball.name = "Blue";
        ball.weight = 3.5;
        // A 200x100 bitmap checks that a thumbnail survives the insert and update and comes back
        // non-null.
        ball.thumbnail = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        BallTable.insertBall(ctx, ball);
        ball.name = "Navy";
        BallTable.updateBall(ctx, ball);
        BallData read = BallTable.queryBalls(ctx, "", "", "", "", true).get(0);
        assertEquals("Navy", read.name);
        assertEquals(3.5, read.weight, 0);
        assertNotNull(read.thumbnail);
        // The thumbnail also loads on its own, by ball id.
        assertNotNull(BallTable.loadThumbnailById(ctx, ball.id));
        DbQueries.deleteByCondition(ctx, "ball", "id=" + ball.id);
        assertEquals(0, BallTable.queryBalls(ctx, "", "", "", "", false).size());

        assertTrue(PlaceStore.insertPlace(ctx, "Alley"));
        // A second insert of the same name returns false.
        assertFalse(PlaceStore.insertPlace(ctx, "Alley"));
        LocationData place = PlaceStore.getPlaces(ctx).get(0);
        place.name = "Big Alley";
        PlaceStore.updatePlace(ctx, place);
        assertEquals(Arrays.asList("Big Alley"), PlaceStore.getPlaceNames(ctx));
        saveSession(ctx, 1, "20240305183000", place.id, -1, 100);
        assertFalse(PlaceStore.deletePlace(ctx, "Big Alley"));   // still used by a session
        PlaceStore.insertPlace(ctx, "Empty");
        assertTrue(PlaceStore.deletePlace(ctx, "Empty"));
        // Only Big Alley remains, since it is held by the session while Empty was deleted.
        assertEquals(1, PlaceStore.getPlaces(ctx).size());

        OilData oil = new OilData();
        oil.name = "Sport";
        assertTrue(OilStore.insertOil(ctx, oil));
        oil.name = "House";
        OilStore.updateOil(ctx, oil);
        assertEquals("House", OilStore.getOilName(ctx, oil.id));
        DbQueries.deleteById(ctx, "oil", oil.id);
        assertEquals(0, OilStore.getOils(ctx, "", "", "", "").size());

        ActivityData act = new ActivityData("Tournament");
        assertTrue(ActivityTable.insertActivity(ctx, act));
        act.name = "Cup";
        ActivityTable.updateActivity(ctx, act);
        assertEquals("Cup", ActivityTable.getNameById(ctx, act.id));
        DbQueries.deleteById(ctx, "activity", act.id);
        // Deleting the new activity brings the list back to the two seeded ones.
        assertEquals(2, ActivityTable.queryActivities(ctx, "", "", "", "").size());
    }

    @Test
    public void backupRestoreAndSchemaCheck() {
        // Storage is reported as mounted before the backup runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BowlingQueries.initDefaultRows(ctx);
        saveSession(ctx, 1, "20240305183000", -1, -1, 120);
        String fn = new File(ctx.getFilesDir(), "duckpin.db").getPath();

        // 0 means success for both backup and restore; a failed restore below returns -1.
        assertEquals(0, DbBackup.backupToFile(ctx, fn, true));
        BowlingQueries.clearAllTables(ctx);
        assertEquals(0, count(ctx, "summary", "id>0"));
        // Restore brings back the session cleared above: one summary and one game.
        assertEquals(0, DbBackup.restoreFromFile(ctx, fn));
        assertEquals(1, count(ctx, "summary", "id>0"));
        assertEquals(1, count(ctx, "game", "id>0"));
        // a backup that cannot be read (here a folder) leaves the data as it was
        assertEquals(-1, DbBackup.restoreFromFile(ctx, ctx.getFilesDir().getPath()));
        assertEquals(1, count(ctx, "summary", "id>0"));

        // the database screen checks a picked file after copying it to temp.db
        FileCopier.copyFile(new File(fn), ctx.getDatabasePath("temp.db"));
        // The copied backup passes the schema check and carries the latest version. blank.db,
        // never created by this test, fails the check.
        assertTrue(BowlingQueries.isSchemaValid(ctx, "temp.db"));
        assertEquals(Settings.DATABASE_VERSION_LATEST, Settings.getSetting(ctx, "temp.db"));
        assertFalse(BowlingQueries.isSchemaValid(ctx, "blank.db"));
    }

    @Test
    public void statisticsOfABowlerWithAndWithoutFilter() {
        BowlingQueries.initDefaultRows(ctx);
        saveSession(ctx, 1, "20240301100000", 1, -1, 120, 95, 160);
        saveSession(ctx, 1, "20240308100000", 2, -1, 210, 260);
        saveSession(ctx, 2, "20240308110000", 2, -1, 140);

        // Bowler 1 over both sessions has five games totalling 845 (120+95+160+210+260), a high of
        // 260, a low of 95 and an average of 845 / 5 = 169.
        assertEquals("5 845 260 95 169 2 3 2 1 375 375 375 --- --- --- --- --- --- --- --- --- 1 0 7.0 10"
                        + " 16.7 % 37.5 % 40.0 % 66.7 % 50.0 % 50.0 % ---",
                figures(StatisticsQueries.getStatistics(ctx, "where summary.user_id=1")));
        // Location 2 keeps only the 210 and 260 games of 8 March: two games, 470 in total, 235 on
        // average. Bowler 2's 140 is left out by the user condition.
        assertEquals("2 470 260 210 235 0 2 2 1 --- --- --- --- --- --- --- --- --- --- --- --- 1 0 7.0 4"
                        + " 16.7 % 37.5 % 40.0 % 66.7 % 50.0 % 50.0 % ---",
                figures(StatisticsQueries.getStatistics(ctx, "where summary.user_id=1 and summary.location_id=2")));
    }

    private String figures(BowlerStats s) {
        // The expected strings rely on BowlerStats giving 32 values, each read by index as display
        // text.
        assertEquals(32, s.getStatCount());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(i == 0 ? "" : " ").append(s.getStatValue(ctx, i, true));
        }
        return sb.toString();
    }
}
