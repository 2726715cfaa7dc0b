package com.norritec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** Scoring a duckpin game: 10 frames of up to 3 balls, strike = 10 + next two, spare = 10 + next one. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {

    private static ScoreResult score(String compact) {
        ScoreResult r = new ScoreResult();
        assertEquals(0, ScoreData.computeScore(ScoreData.normalizeScore(compact), r));
        return r;
    }

    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(s);
        return sb.toString();
    }

    @Test
    public void perfectOpenAndMixedGames() {
        ScoreResult perfect = score("XXXXXXXXXXXX");
        assertEquals(300, perfect.score);
        assertEquals(12, perfect.rollCount);
        assertEquals(12, perfect.strikeCount);

        ScoreResult open = score(repeat("720", 10));        // 9 pins in three balls, ten times
        assertEquals(90, open.score);
        assertEquals(30, open.rollCount);
        assertEquals(0, open.strikeCount);

        // X | 7/ | 810 | X | X | 621 | 5/ | 000 | X | XX5
        // 20, 38, 47, 73, 91, 100, 110, 110, 140, 165
        ScoreData sd = new ScoreData();
        sd.loadPinString(ScoreData.normalizeScore("X7/810XX6215/000XXX5"));
        assertEquals(Arrays.asList(20, 38, 47, 73, 91, 100, 110, 110, 140, 165), sd.getCumulativeScores());
        ScoreResult mixed = score("X7/810XX6215/000XXX5");
        assertEquals(165, mixed.score);
        assertEquals(20, mixed.rollCount);
        assertEquals(6, mixed.strikeCount);
        assertEquals(2, mixed.spareCount);
        assertEquals(3, sd.countOpenFrames());
    }

    @Test
    public void tenWithThreeBallsHasNoBonusAndCountsAsBalls() {
        // 3+4+3 is 10 but neither strike nor spare: the next frame's strike is not added twice.
        assertEquals(20, score("343X" + repeat("000", 8)).score);
        // After two gutters in the tenth, the third ball takes all ten (':'): 10 points, 30 balls.
        ScoreResult r = score(repeat("000", 9) + "00:");
        assertEquals(10, r.score);
        assertEquals(30, r.rollCount);
        // Tenth-frame spare gets one bonus ball; an unfinished card cannot be scored.
        assertEquals(15, score(repeat("000", 9) + "7/5").score);
        assertEquals(-2, ScoreData.computeScore(ScoreData.normalizeScore("X7"), new ScoreResult()));
    }

    @Test
    public void ballEntriesWithFoulStrikeSpareAndTenthFrame() {
        ScoreData sd = new ScoreData();
        String[] balls = {"F", "/", "X"};
        for (String b : balls) sd = sd.addScoreByString(b);
        for (int f = 3; f <= 9; f++) for (String b : new String[]{"7", "2", "0"}) sd = sd.addScoreByString(b);
        for (int i = 0; i < 3; i++) sd = sd.addScoreByString("X");

        // foul counts 0: 0/ + X = 20, X + 7 + 2 = 39, seven 9s = 102, tenth XXX = 132
        assertEquals("0/ X  " + repeat("720", 7) + "XXX", sd.getRawString());
        assertEquals('F', sd.flagString.charAt(0));
        ArrayList<Integer> frames = sd.getCumulativeScores();
        assertEquals(10, frames.size());
        assertEquals(132, (int) frames.get(9));
        assertTrue(sd.isComplete());

        ScoreResult r = new ScoreResult();
        ScoreData.computeScore(sd.getRawString(), r);
        GameData g = new GameData(-1, 0, ScoreData.reduceString(sd.getRawString()), r.score, r.rollCount, r.strikeCount);
        g.foulString = sd.flagString;
        g.countFouls();
        assertEquals(1, g.foulCount);
        assertEquals(132, g.total);
        assertEquals(4, g.bowlerNo);      // STRIKE column: frame 2 and three in the tenth
        assertEquals(27, g.laneNo);       // BALL column: 2 + 1 + 7 * 3 + 3 balls
        assertEquals("132", g.formatTotal());
    }

    @Test
    public void cursorRulesAtTheTenthFrame() {
        ScoreData sd = new ScoreData();
        sd.setFramesEnabled(true);
        sd.loadPinString(ScoreData.normalizeScore(repeat("000", 9) + "00"));
        ScoreResult c = new ScoreResult();
        sd.setPosition(29);
        assertEquals(11, sd.fillCursorInfo(c));     // two gutters: digits 0..10 selectable on the third ball
        assertTrue(c.bothGutters);
        assertTrue(c.frameEditable);                 // duckpins: the tenth always has a third ball
        sd.cursor = 30;                              // moveNext stops here after the last ball
        sd.fillCursorInfo(c);
        assertFalse(c.inputEnabled);
    }

    @Test
    public void unknownBallsAndLocaleDigits() {
        // a frame read while its later balls are still unknown ('?')
        FramePinData open = new FramePinData(0, "123", "?", "?");
        assertEquals(1, open.firstFlags[0]);
        new FramePinData(9, "123456789:", "12", "?");

        // a split-marked ball turns back into a plain digit whatever the phone's language
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            assertEquals("340", new FrameScoreData(true, 0, "\u2462", "4", "0").getNumericScores());
        } finally {
            Locale.setDefault(before);
        }
    }
}
