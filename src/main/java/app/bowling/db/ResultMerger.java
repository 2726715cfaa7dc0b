package app.bowling.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.norritec.Activity_database.MergeStatus;
import com.norritec.data.BallData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;

import java.util.ArrayList;

/**
 * Merges game, frame, summary, and reference-table rows from one SQLite database
 * into another while rewriting imported references to destination table IDs.
 */
public class ResultMerger {
    /**
     * ActivityTable helpers called with this context open bowling.db by name, not the database
     * field.
     */
    Context context;            // destination context
    SQLiteDatabase database;    // destination database
    MergeStatus result;     // status object containing merge status string
    SQLiteDatabase otherDatabase;   // import source database

    /**
     * Create a merger for destination and source databases.
     *
     * @param context       destination Android context.
     * @param dbDestination writable destination database.
     * @param dbSrc         readable import source database.
     */
    public ResultMerger(Context context, SQLiteDatabase dbDestination, SQLiteDatabase dbSrc) {
        this.context = context;
        database = dbDestination;
        otherDatabase = dbSrc;
        result = new MergeStatus();
    }

    /**
     * Merge all summaries from the source database that do not already exist by timestamp.
     */
    public MergeStatus mergeSummaries() {
        // Both handles are required. Otherwise the status carries a message and setDone is never
        // called.
        if (database == null || otherDatabase == null) {
            result.setMessage("DB parameter is null");
            return result;
        }
        // Source summaries are processed oldest first.
        ArrayList<SettingData> arr = SummaryDao.querySummaries(context, otherDatabase, "", "order by STARTTIME_MS ASC ", "", "");
        for (int i = 0; i < arr.size(); i++) {
            SettingData u = arr.get(i);
            Log.d("bowlapp", "MergeResultData : summary_id=" + u.settingId + ", Date=" + u.compactTimestamp());

            // Skip summaries already present in the destination, identified by timestamp.
            int cnt = countSummariesAt(u.compactTimestamp());
            // Any destination row with the same timestamp skips the whole summary, together with
            // its games and frames.
            if (cnt != 0) {
                result.incrementSkipped();
                continue;
            }
            // Counted as added before its references are resolved or inserted.
            result.incrementAdded();

            int place_id = -1;
            long activity_id = -1;
            String user_name = "";

            // place
            place_id = PlaceStore.getPlaceId(context, u.location.name);
            // An unknown named place is added, as activities, oils and balls are; no place gives -1.
            if (place_id == -1 && u.location.name.length() != 0 && PlaceStore.insertPlace(context, u.location.name)) {
                place_id = PlaceStore.getPlaceId(context, u.location.name);
            }
            u.location.id = place_id;

            // activity
            activity_id = ActivityTable.getIdByName(context, u.activity.name);
            if (activity_id != -1) {
                u.activity.id = activity_id;
            } else {
                ActivityTable.insertActivity(context, u.activity);
            }

            // user
            user_name = UserTable.readUserName(context, otherDatabase, u.userId);
            long user_id = -1;
            user_id = UserTable.getUserIdByName(context, user_name);
            if (user_id != -1) {
                u.userId = user_id;
            } else {
                UserTeamData ud = new UserTeamData();
                ud.userName = user_name;
                ud.avatar = UserTable.readThumbnailById(context, otherDatabase, u.userId);
                UserTable.insertUser(context, ud);
                u.userId = ud.userId;
            }

            // oil
            String strOil = "";
            // Oil is matched by the name stored in the source, which is looked up through the
            // source id.
            strOil = OilStore.queryOilName(context, otherDatabase, u.oil.id);
            long oil_id = -1;
            oil_id = OilStore.getOilId(context, strOil);
            if (oil_id != -1) {
                u.oil.id = oil_id;
            } else {
                OilStore.insertOil(context, u.oil);
            }

            // ball
            String strBall = "";
            strBall = u.ball.name;
            long ball_id = -1;
            // Balls are matched by the name carried in the summary. A new ball takes its thumbnail
            // from the source.
            ball_id = BallTable.findBallId(context, strBall);
            if (ball_id != -1) {
                u.ball.id = ball_id;
            } else {
                u.ball.thumbnail = BallTable.readThumbnail(context, otherDatabase, u.ball);
                BallTable.insertBall(context, u.ball);
            }

            // Keep the source id. Source games are selected by it, while u.settingId is written
            // into the copies after insertSummary.
            int old_summary_id = u.settingId;
            SummaryDao.insertSummary(context, u);

            {
                String strCond2 = " where SUMMARY_ID=" + old_summary_id;
                // game data. Recompute denormalized summary counters after remapping rowId.
                ArrayList<GameData> gameList2 = GameTable.queryGamesWith(context, otherDatabase, strCond2, "", "", "", true);
                for (int j = 0; j < gameList2.size(); j++) {
                    GameData g = gameList2.get(j);
                    g.recordId = u.settingId;
                    // rowId takes the destination user id resolved above.
                    g.rowId = u.userId;    // new user_id

                    // fill in the strike, spare and OPEN count.
                    g.strikeCount = g.calcScore();
                    g.spareCount = g.countSpares();
                    g.openCount = g.countNonStrikes();

                    gameList2.set(j, g);
                }

                // insert games to destination db
                GameTable.insertGamesFast(database, gameList2);


                // balls in destination db
                ArrayList<BallData> dest_arrBall = BallTable.queryBalls(context, "", "", "", "", false);

                // balls in source db
                ArrayList<BallData> src_arrBall = BallTable.queryBallsWith(context, otherDatabase, "", "", "", "", false);

                for (int j = 0; j < gameList2.size(); j++) {
                    // remap frame ball references from source to destination balls.
                    GameData g = gameList2.get(j);
                    for (int k = 0; k < g.pinFrames.size(); k++) {
                        FramePinData framepin = g.pinFrames.get(k);
                        framepin.summaryId = u.settingId;
                        framepin.gameId = g.summaryId;

                        // All three ball slots are remapped from source to destination balls.
                        framepin.timeA = BallData.resolveBall(framepin.timeA, src_arrBall, dest_arrBall);
                        framepin.timeB = BallData.resolveBall(framepin.timeB, src_arrBall, dest_arrBall);
                        framepin.timeC = BallData.resolveBall(framepin.timeC, src_arrBall, dest_arrBall);
                        g.pinFrames.set(k, framepin);
                    }
                    gameList2.set(j, g);
                    // insert
                    PinTable.insertPinsToDb(context, database, g.pinFrames);
                }
            }
        }
        // Set only after every summary has been processed.
        result.setDone(true);
        return result;
    }

    /**
     * Count destination summaries with the given start timestamp.
     */
    private int countSummariesAt(String startTime) {
        UserDbHelper udb = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = udb.getReadableDatabase();

        int cnt = 0;
        if (db != null) {
            try {
                // Opens bowling.db by name rather than the destination handle, and binds the
                // timestamp as an argument. On error the count stays 0, so the summary is treated
                // as new.
                Cursor cursor = db.rawQuery("SELECT count(*) FROM summary where STARTTIME=?", new String[]{startTime});
                if (cursor.moveToFirst()) {
                    cnt = (int) cursor.getLong(0);
                }
                cursor.close();
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("bowlapp", e.getMessage());
            }

            udb.close();
            db.close();
        }
        return cnt;
    }
}
