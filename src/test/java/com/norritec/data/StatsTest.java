/*
 * Checks the statistics classes against hand-counted figures. Three compact score strings (165,
 * 300 and 90) feed SettingData.computeStatistics, and one game with pin frames feeds GameData's
 * split and frame counts. A BowlerStats filled by hand is turned into a tab-separated, CRLF-ended
 * report, and PinStatData leaves are formatted and sorted by three comparators. The tests share
 * nothing but the Robolectric application, which supplies the string resources the expected texts
 * are built from.
 */
package com.norritec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Game and session statistics (GameData, SettingData), a bowler's report (BowlerStats), pin leaves (PinStatData). */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    /**
     * Robolectric's application, used to resolve string resources and passed wherever a Context is
     * needed.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds an unsaved game from a compact score string and its total, with the other constructor
     * fields fixed at -1 or 0, so only the scoring figures matter.
     */
    private static GameData game(String compact, int total) {
        return new GameData(-1, 0, compact, total, 0, 0);
    }

    /**
     * Concatenates s n times; n of 0 or less gives "".
     */
    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(s);
        return sb.toString();
    }

    @Test
    public void sessionSummaryOfThreeGames() {
        ArrayList<GameData> games = new ArrayList<>(Arrays.asList(
                game("X7/810XX6215/000XXX5", 165), game("XXXXXXXXXXXX", 300), game(repeat("720", 10), 90)));
        SettingData s = new SettingData();                  // input method 1: scores by ball
        s.computeStatistics(ctx, games);
        // 165 + 300 + 90 = 555, so the average checked below is 555 / 3 = 185.0.
        assertEquals(555, s.total);
        assertEquals(300, s.maxScore);
        assertEquals(90, s.minScore);
        assertEquals(18, s.strikes);                        // 6 + 12 + 0
        assertEquals(62, s.markTotal);                      // balls: 20 + 12 + 30
        assertEquals(13, s.openFrames);                     // 3 + 0 + 10
        assertEquals(2, s.spares);
        assertEquals(15, s.spareChances);                   // frames not started by a strike
        assertEquals(50.0, s.getStrikePercent(false), 0);   // 18 of 3 * 12
        assertEquals(13.3, s.getSparePercent(false), 0);    // 2 of 15
        // 13 open frames out of 3 * 10 = 30 frames gives 43.33, shown to one decimal as 43.3, like
        // the spare rate above.
        assertEquals(43.3, s.getOpenFramePercent(false), 0);
        assertEquals("185.0", s.averageString(false));
        assertEquals(ctx.getString(R.string.STRIKE) + " : 50.0%", s.strikeText(ctx, true, false));
        // The report is searched for "#2 ", the line that belongs to the second game.
        assertTrue(s.buildReport(ctx, games, false).contains("#2 ")); // one line per game

        SettingData scoresOnly = new SettingData();
        scoresOnly.resetInputMethod();                      // mode 0 keeps only the totals
        scoresOnly.computeStatistics(ctx, games);
        assertEquals(555, scoresOnly.total);
        assertEquals(0, scoresOnly.strikes);
        assertEquals("---", scoresOnly.strikeText(ctx, false, false));

        // The eleven constructor arguments echo the three games' figures, but only the lane is
        // checked, both directly and after copy().
        SettingData withLane = new SettingData("3-4", 1.0, 3, 555, 62, 18, null, 300, 13, 2, 15);
        assertEquals("3-4", withLane.lane);                 // setup() used to drop the lane
        assertEquals("3-4", withLane.copy().lane);
    }

    @Test
    public void gameFiguresFirstBallAndSplits() {
        // Read frame by frame the string is X, 7/, 810, X, X, 621, 5/, 000, X, then X with bonus
        // balls X and 5. The spares are frames 2 and 7, and the five frames not opened by a strike
        // are 2, 3, 6, 7 and 8.
        GameData g = game("X7/810XX6215/000XXX5", 165);
        g.computePinTotal();
        assertEquals(76, g.pinTotal);                       // first balls: 10+7+8+10+10+6+5+0+10+10
        assertEquals(2, g.countSpares());
        assertEquals(5, g.countNonStrikes());

        // 8/ then nine frames of 720 (98): the first ball of frame 1 leaves the 7-10 split, converted.
        GameData s = game("8/" + repeat("720", 9), 98);
        s.pinFrames.add(new FramePinData(0, "12345689", "7:", ""));
        // Frames 1 to 9 get placeholder pin frames so that pinFrames holds one entry per frame,
        // ten in all.
        for (int i = 1; i < 10; i++) s.pinFrames.add(new FramePinData(i, "?", "?", "?"));
        // Rebuilds the frame links from pinFrames; splitString and splitCount are read only after
        // this call.
        s.resetFrameLinks(true);
        assertEquals('S', s.splitString.charAt(0));
        assertEquals(1, s.countSpares());
        assertEquals(0, s.splitCount);                      // spares not made on a split
        assertEquals(9, s.countOpenFrames());               // non-strike frames not started by a split
        // Recomputes the total from scoreCode through normalizeScore and calculateScore, which
        // must still give 98.
        assertEquals(98, ScoreData.calculateScore(ScoreData.normalizeScore(s.scoreCode)));
    }

    @Test
    public void bowlerReport() {
        BowlerStats b = new BowlerStats();
        b.gameCount = b.gamesPlayed = 3;
        b.totalScore = 555;
        b.bestScore = 300;
        b.worstScore = 90;
        b.averageScore = 185.0;
        b.strikes = 18;
        b.openFrames = 13;
        b.spareCount = 2;
        b.frameOpportunities = 15;
        b.dn150Count = 1;
        b.up150Count = 2;
        String report = b.buildReport(ctx, "Ann", false);
        String[] lines = report.split("\r\n");
        // The report has one line per statistic plus two more, the first of them the bowler line
        // checked next.
        assertEquals(2 + b.getStatCount(), lines.length);
        assertEquals(ctx.getString(R.string.BOWLER) + "\tAnn", lines[0]);
        // In the report the average has no decimals ("185"), while the percent formatters below
        // give one decimal and a spaced "%".
        assertTrue(report.contains(ctx.getString(R.string.AVG_SCORE) + "\t185\r\n"));
        assertTrue(report.contains(ctx.getString(R.string.DN_150) + "\t1\r\n"));
        assertTrue(report.contains(ctx.getString(R.string.HIGH_SERIES_3G) + "\t---\r\n")); // no series yet
        assertEquals("50.0 %", b.formatStrikePercent(false));
        assertEquals("43.3 %", b.formatOpenFramePercent(false));
        assertEquals("13.3 %", b.formatSparePercent(false));
        // No split figures were set, and the split-convert rate then prints "---".
        assertEquals("---", b.formatSplitConvertPercent(false));
    }

    /**
     * The expected texts show the strike rate as hitCount / frameCount and the spare rate as
     * spareCount / hitCount: 4 of 20 is 20.0 % and 1 of 4 is 25.0 %.
     */
    private static PinStatData leave(String knocked, int frames, int hits, int spares) {
        PinStatData p = new PinStatData();
        p.knockedPins = knocked;
        p.frameCount = frames;
        p.hitCount = hits;
        p.spareCount = spares;
        return p;
    }

    @Test
    public void pinLeavesAndSorts() {
        PinStatData split710 = leave("12345689", 20, 4, 1);      // 20.0 %, spares 25.0 %
        PinStatData single10 = leave("123456789", 20, 10, 9);    // 50.0 %, spares 90.0 %
        PinStatData none = leave("", 0, 0, 0);
        assertEquals("[7-10]", split710.getRemainingPins());
        assertEquals("4 (20.0 %)", split710.formatStrikeRate(false));
        assertEquals("1 (25.0 %)", split710.formatSpareRate(false));
        // A leave with no frames prints "---" instead of a percent.
        assertEquals("---", none.formatSpareRate(false));

        ArrayList<PinStatData> list = new ArrayList<>(Arrays.asList(split710, none, single10));
        // Descending by strike rate: 50.0 %, then 20.0 %, with the empty leave last.
        Collections.sort(list, new PinStatData.StrikeRateDescComparator());
        assertEquals(Arrays.asList(single10, split710, none), list);
        // Ascending by spare rate puts the empty leave before 25.0 % and 90.0 %.
        Collections.sort(list, new PinStatData.SpareRateAscComparator());
        assertEquals(Arrays.asList(none, split710, single10), list);
        // By name the empty leave comes first, then the single 10 before the 7-10 split.
        Collections.sort(list, new PinStatData.NameComparator());
        assertEquals(Arrays.asList(none, single10, split710), list);
    }
}
