/*
 * Holds shot-level counters that are filled elsewhere and formats them for display. Each formatter
 * returns "---" when its divisor is zero, or, for highScore and pinsTotal, when the value itself
 * is zero.
 */
package com.norritec.data;

/*[Description]
- Holds shot statistics.
 */

public class ShotStats {
    public int shots = 0;
    public int pinsTotal = 0;
    public int hits = 0;
    public int strikes = 0;
    public int gameCount;
    public int highScore;
    public int sessionCount;
    public int spares = 0;
    public int extraCount = 0;
    public int frames = 0;

    public String formatAveragePins(boolean round) {
        String s;
        if (shots == 0) return "---";

        // Average pins per shot as a whole number: 95 pins over 40 shots is 2.375, shown as 2, and
        // 115 over 40 is 2.875, shown as 3 only with round set.
        double a = (double) pinsTotal / (double) shots;
        int b = Rounding.roundToInt(a, round);
        s = String.format("%d", b);
        return s;
    }

    public String formatSparePercent(boolean round) {
        String s;
        if (gameCount == 0) return "---";

        // Ten spare chances are allowed per game, so 6 spares in 2 games is 6 / 20 = 30.0 %.
        double a = 100.0 * (double) spares / (double) (gameCount * 10);
        a = Rounding.roundToTenth(a, round);
        s = String.format("%.1f %%", a);
        return s;
    }

    public String formatHitPercent(boolean round) {
        double a;
        String s;

        if (frames == 0) return "---";

        a = 100.0 * (double) hits / (double) frames;
        a = Rounding.roundToTenth(a, round);
        s = String.format("%.1f %%", a);
        return s;
    }

    public String formatStrikePercent(boolean round) {
        double a;
        String s;

        if (gameCount == 0) return "---";
        // Twelve strike chances per game, as in BowlerStats, so 3 strikes in 1 game is 25.0 %.
        a = 100.0 * (double) strikes / (12.0 * (double) gameCount);
        a = Rounding.roundToTenth(a, round);
        s = String.format("%.1f %%", a);
        return s;
    }

    public String formatHighScore() {
        if (highScore == 0) return "---";

        String s;
        s = String.format("%d", highScore);
        return s;
    }

    public String formatPinsTotal() {
        if (pinsTotal == 0) return "---";

        String s;
        s = String.format("%d", pinsTotal);
        return s;
    }

}
