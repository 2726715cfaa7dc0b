package com.norritec.Activity_stat;

import android.content.Context;
import android.os.Looper;

import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.data.ScoreResult;
import com.norritec.data.SettingData;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.bowling.db.BowlingQueries;
import app.bowling.db.GameTable;
import app.bowling.db.PinTable;
import app.bowling.db.PlaceStore;
import app.bowling.db.SummaryDao;

import testutil.FileProviderReset;

import static org.robolectric.Shadows.shadowOf;

/** Sessions saved through the app's stores, shared by the statistics, pin detail and calendar tests. */
public class StatSeed {
    public static final String G300 = "XXXXXXXXXXXX", G165 = "X7/810XX6215/000XXX5", G20 = "343X000000000000000000000000";
    public static final String G90 = "720720720720720720720720720720";
    /** Frames 1-5 of a session's first game: leave 5-6-7-8-9-10 spared twice (the first time aimed
     *  at board 5 standing on board 10) and left open once, leave 4-10 spared once, then a strike. */
    public static final String[][] PINS = {{"1234", "123456789:"}, {"1234", "123456789:"}, {"1234", "123456"},
            {"12356789", "123456789:"}, {"123456789:", ""}};
    public static int placeA, placeB;

    /** User 1: Mar 5 at A (165, 90, pins), Mar 12 at B (300, 90, 165), Apr 2 at A (20). */
    public static void seed(Context ctx) {
        BowlingQueries.initDefaultRows(ctx);
        PlaceStore.insertPlace(ctx, "Alley A");
        PlaceStore.insertPlace(ctx, "Alley B");
        placeA = PlaceStore.getPlaceId(ctx, "Alley A");
        placeB = PlaceStore.getPlaceId(ctx, "Alley B");
        session(ctx, 1, "20240305190000", placeA, PINS, G165, G90);
        session(ctx, 1, "20240312190000", placeB, null, G300, G90, G165);
        session(ctx, 1, "20240402190000", placeA, null, G20);
    }

    public static SettingData session(Context ctx, long user, String when, int place, String[][] pins, String... codes) {
        GameData[] games = new GameData[codes.length];
        int total = 0, max = 0;
        for (int i = 0; i < codes.length; i++) {
            ScoreResult sr = new ScoreResult();
            ScoreData.computeScore(ScoreData.normalizeScore(codes[i]), sr);
            games[i] = new GameData(-1, 0, codes[i], sr.score, sr.rollCount, sr.strikeCount);
            total += sr.score;
            max = Math.max(max, sr.score);
        }
        SettingData s = new SettingData("", 0, codes.length, total, 0, 0, "", max, 0, 0, 0);
        s.setTimeFromString(when);
        s.userId = user;
        s.inputMethod = 2;
        s.location.id = place;
        SummaryDao.saveSummary(ctx, s);
        for (GameData g : games) {
            g.setTimestamp(when);
            g.rowId = user;
            g.buildFrames(false, true, 1);
            for (int f = 0; pins != null && f < pins.length; f++) {
                FramePinData p = g.pinFrames.get(f);
                p.roll1 = pins[f][0];
                p.roll2 = pins[f][1];
                if (f == 0) {
                    p.targets[1] = 4;
                    p.stands[1] = 9;
                }
            }
            pins = null;
            GameTable.insertGame(ctx, s.settingId, g);
            g.setFrameIds(s.settingId, g.summaryId, 1);
            PinTable.insertPins(ctx, g.pinFrames);
        }
        return s;
    }

    /** Background tasks run at once (results still come back through the main looper); FileProvider
     *  forgets the files folder of an earlier test, which it caches statically. */
    public static void prepare() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FileProviderReset.reset();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
