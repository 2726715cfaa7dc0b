/*
 * Builds a source database as other.db, then a fresh bowling.db that shares one place, one ball
 * and one session start time with it, and merges the source in through ResultMerger.mergeSummaries
 * on two writable handles. The checks show that a session already present by start time is
 * skipped. Places and balls are matched by name to the destination's ids, and a new user gets the
 * next destination id. Games and their per-frame pin rows follow the merged session under its new
 * id.
 */
package app.bowling.db;

import static app.bowling.db.BowlingDbTest.count;
import static app.bowling.db.BowlingDbTest.saveSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norritec.Activity_database.MergeStatus;
import com.norritec.data.BallData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.util.FileCopier;

/** The database screen's merge of another bowling.db, run as DatabaseMergeTask runs it. */
@RunWith(RobolectricTestRunner.class)
public class ResultMergerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private long addUser(String name) {
        UserTeamData u = new UserTeamData();
        u.userName = name;
        UserTable.insertUser(ctx, u);
        // insertUser writes the new row id back into the object, and that id is returned here.
        return u.userId;
    }

    private long addBall(String name) {
        BallData b = new BallData();
        b.name = name;
        BallTable.insertBall(ctx, b);
        return b.id;
    }

    @Test
    public void mergeAddsNewSessionsSkipsDuplicatesAndMatchesByName() {
        // the other database: places Alpha(1) Beta(2), user Ann(2), balls Red(1) Blue(2)
        BowlingQueries.initDefaultRows(ctx);
        PlaceStore.insertPlace(ctx, "Alpha");
        PlaceStore.insertPlace(ctx, "Beta");
        long ann = addUser("Ann");
        addBall("Red");
        long blue = addBall("Blue");
        saveSession(ctx, ann, "20240301100000", 2, blue, 150, 160);
        saveSession(ctx, ann, "20240302100000", 1, -1, 100);
        // The copy comes before the delete, so other.db keeps the source rows while the next
        // initDefaultRows rebuilds bowling.db from empty.
        FileCopier.copyFile(ctx.getDatabasePath("bowling.db"), ctx.getDatabasePath("other.db"));
        ctx.deleteDatabase("bowling.db");

        // this database: Beta(1), Zed(2), Blue(1), and the session of 2 March already
        BowlingQueries.initDefaultRows(ctx);
        PlaceStore.insertPlace(ctx, "Beta");
        addUser("Zed");
        addBall("Blue");
        // This has the same start time as the source's second session, which is why the merge
        // skips that one.
        saveSession(ctx, 1, "20240302100000", -1, -1, 100);

        UserDbHelper destHelper = new UserDbHelper(ctx, "bowling.db", null, 1);
        UserDbHelper srcHelper = new UserDbHelper(ctx, "other.db", null, 1);
        // Both files are opened through UserDbHelper and stay open until mergeSummaries has
        // returned its status.
        MergeStatus st = new ResultMerger(ctx, destHelper.getWritableDatabase(), srcHelper.getWritableDatabase()).mergeSummaries();
        destHelper.close();
        srcHelper.close();

        assertTrue(st.isDone());
        assertEquals(1, st.getAdded());
        assertEquals(1, st.getSkipped());
        SettingData m = SummaryDao.listSummaries(ctx, "bowling.db", "where STARTTIME='20240301100000'", "", "", "").get(0);
        assertEquals("Beta", m.location.name);
        assertEquals(1, m.location.id);
        // Ann is not in this database, so she is added after default user 1 and Zed (2) and takes
        // id 3.
        assertEquals(3, m.userId);
        assertEquals("Ann", UserTable.getUserName(ctx, m.userId));
        assertEquals(1, m.ball.id);
        ArrayList<GameData> games = GameTable.queryGames(ctx, "where summary_id=" + m.settingId, "order by id", "", "", true);
        assertEquals(2, games.size());
        assertEquals(160, games.get(1).total);
        // This database already held one game from its own 2 March session (id 1), so the two
        // merged games become ids 2 and 3.
        assertEquals(3, games.get(1).rowId);
        for (GameData g : games) {
            assertEquals(12, g.pinFrames.size());
            FramePinData f = g.pinFrames.get(0);
            assertEquals(m.settingId, f.summaryId);
            assertEquals("1234", f.roll1);
            assertEquals(1, f.timeA);       // Blue's id here
        }
        // That is 12 pin rows for each of the 2 merged games, all carrying the new summary id.
        assertEquals(24, count(ctx, "pin", "summary_id=" + m.settingId));
    }
}
