/*
 * Collects a bowler's totals in public fields that are filled elsewhere and turns each one into
 * display text. Each format method reads one or two fields. The rate methods give a one-decimal
 * percentage through Rounding and return "---" when their divisor field (or foulCount) is zero.
 * getStatCount, getStatLabel and getStatValue share one index scheme from 0 to 31. A caller can
 * loop over those indexes to pair each localized label with its value, which is how buildReport
 * builds its tab-separated, CRLF-ended text.
 */
package com.norritec.data;

import android.content.Context;

import com.norritec.duckpinbowling.R;

/*[Description]
- Holds bowler statistics.
 */

public class BowlerStats {
    /**
     * gameCount is what the report shows as the number of games, but the strike and open-frame
     * rates divide by gamesPlayed, so the shown count and the rates can disagree if the two fields
     * are filled differently.
     */
    public int bestScore = 0, worstScore = 0, strikes = 0, gameCount = 0;
    public int up150Count;
    public int up200Count;
    /**
     * Kept unrounded; formatAverageScore turns it into a whole number only when it is displayed.
     */
    public double averageScore = 0;
    public int totalScore;
    public int cleanGames = 0;
    public int dn150Count;
    public int up250Count;

    /**
     * -1 marks a series length with no data, because formatIntValue and formatDoubleValue print
     * "---" for any negative value. A real series value must therefore be zero or more, and the
     * same holds for the 4-, 5- and 6-game fields below.
     */
    public int highSeries3G = -1;
    public double avgSeries3G = -1;
    public int lowSeries3G = -1;

    public int highSeries4G = -1;
    public double avgSeries4G = -1;
    public int lowSeries4G = -1;

    public int highSeries5G = -1;
    public double avgSeries5G = -1;
    public int lowSeries5G = -1;

    public int highSeries6G = -1;
    public double avgSeries6G = -1;
    public int lowSeries6G = -1;

    public int makeableSpareChances;
    /**
     * strikeTotal is only shown as a count, while the strike rate in formatStrikePercent uses the
     * separate strikes field.
     */
    public int strikeTotal;
    public int openFrames;
    public int frameOpportunities;
    /**
     * splitOpportunities divides splitCount for the split rate, and splitCount in turn divides
     * splitConverted for the conversion rate.
     */
    public int splitCount, splitOpportunities, splitConverted;


    public int spareCount;
    /**
     * foulCount is measured against frameCount, not gamesPlayed, in formatFoulPercent.
     */
    public int foulCount = 0;
    public int makeableSpares = 0;
    public int perfectGames;
    public int gamesPlayed = 0;
    /**
     * Printed as is to one decimal with no games-played guard, so with no data it shows 0.0
     * instead of a dash.
     */
    public double firstBallAverage;
    public int frameCount;

    public String formatBestScore() {
        return String.format("%d", bestScore);
    }

    public String formatWorstScore() {
        return String.format("%d", worstScore);
    }

    public String formatGameCount() {
        return String.format("%d", gameCount);
    }

    public String formatUp150Count() {
        return "" + up150Count;
    }

    public String formatUp200Count() {
        return "" + up200Count;
    }

    public String formatOpenFramePercent(boolean round) {
        double percent;
        String s;

        // With no games the rate would divide by zero, so the dash placeholder is returned
        // instead.
        if (gamesPlayed == 0) return "---";

        // Each game has ten frames, so openFrames is taken over 10 × gamesPlayed: 7 open frames in
        // 2 games gives 700 / 20 = 35.0 %.
        percent = 100.0 * (double) openFrames / (10.0 * (double) gamesPlayed);
        // Rounding cuts to one decimal; with round set it adds half a tenth first, so 66.66
        // becomes 66.7 instead of 66.6.
        percent = Rounding.roundToTenth(percent, round);
        // %.1f follows the default locale, so the decimal separator may be a comma; %% prints a
        // literal percent sign, giving text such as "35.0 %".
        s = String.format("%.1f %%", percent);
        return s;
    }

    public String formatSparePercent(boolean round) {
        double a;
        String s;

        if (frameOpportunities == 0) return "---";

        // Spares over frameOpportunities: 12 of 36 gives 33.33…, shown as 33.3 % with or without
        // rounding.
        a = 100.0 * (double) spareCount / (double) frameOpportunities;
        a = Rounding.roundToTenth(a, round);
        s = String.format("%.1f %%", a);
        return s;
    }

    public String formatSplitConvertPercent(boolean round) {
        double a;
        String s;

        if (splitCount == 0) return "---";

        // Share of splits that were converted: 3 converted out of 8 splits gives 37.5 %.
        a = 100.0 * (double) splitConverted / (double) splitCount;
        a = Rounding.roundToTenth(a, round);
        s = String.format("%.1f %%", a);
        return s;
    }

    public String formatSplitPercent(boolean round) {
        double a;
        String s;

        if (splitOpportunities == 0) return "---";

        // Share of opportunities that produced a split. This rate uses splitCount as its
        // numerator, while formatSplitConvertPercent uses it as its divisor.
        a = 100.0 * (double) splitCount / (double) splitOpportunities;
        a = Rounding.roundToTenth(a, round);
        s = String.format("%.1f %%", a);
        return s;
    }

    public String formatCleanGames() {
        return String.format("%d", cleanGames);
    }

    public String formatStrikeTotal() {
        return "" + strikeTotal;
    }

    public String formatPerfectGames() {
        return "" + perfectGames;
    }

    public String formatStrikePercent(boolean round) {
        double a;
        String s;

        if (gamesPlayed == 0) return "---";
        // The divisor allows twelve strikes per game, so 6 strikes over 2 games is 6 / 24 = 25.0
        // %.
        a = 100.0 * (double) strikes / (12.0 * (double) gamesPlayed);
        a = Rounding.roundToTenth(a, round);
        s = String.format("%.1f %%", a);
        return s;
    }

    public String formatFirstBallAverage(boolean round) {
        double a;
        a = Rounding.roundToTenth(firstBallAverage, round);
        return String.format("%.1f", a);
    }

    public String formatFoulPercent(boolean round) {
        double a;
        String s;

        // The guard tests foulCount, not frameCount, so a bowler with no fouls sees "---" rather
        // than 0.0 %.
        if (foulCount == 0) return "---";

        // Fouls per recorded frame: 2 fouls over 40 frames gives 5.0 %.
        a = 100.0 * (double) foulCount / (double) frameCount;
        a = Rounding.roundToTenth(a, round);


        s = String.format("%.1f %%", a);
        return s;
    }

    public String formatMakeableSparePercent(boolean round) {
        double a;
        String s;

        if (makeableSpareChances == 0) return "---";

        // Made over attempted makeable spares: 9 of 12 gives 75.0 %.
        a = 100.0 * (double) makeableSpares / (double) makeableSpareChances;
        a = Rounding.roundToTenth(a, round);
        s = String.format("%.1f %%", a);
        return s;
    }

    public String formatAverageScore(boolean round) {
        String s;
        int a;
        // An average of 132.5 shows as 133 with round set and as 132 without, because roundToInt
        // adds 0.5 only when round is set and then truncates.
        a = Rounding.roundToInt(averageScore, round);
        s = String.format("%d", a);
        return s;
    }


    public String formatTotalScore() {
        return String.format("%d", totalScore);
    }

    public String formatDn150Count() {
        return "" + dn150Count;
    }

    public String formatUp250Count() {
        return "" + up250Count;
    }

    // ==============================================================================
    public int getStatCount() {
        /*[Explanation]
        - return the no. of statistics items.
         */
        return 32;
    }

    /**
     * Indexes follow the same 0 to 31 order as getStatValue, and the 32 returned by getStatCount
     * equals the number of cases. Adding a statistic means adding a case to both switches and
     * raising that count. An index outside 0 to 31 matches no case and yields an empty string.
     */
    public String getStatLabel(Context context, int idx) {
        /*[Explanation]
        - return the label of statistic item.
         */
        String str = "";
        switch (idx) {
            case 0:             //1 no. of games
                str = context.getString(R.string.NO_OF_GAME);
                break;
            case 1:             //2 total score
                str = context.getString(R.string.TOTAL_SCORE);
                break;
            case 2:             //3 best score
                str = context.getString(R.string.BEST_SCORE);
                break;
            case 3:             //4 worst score
                str = context.getString(R.string.WORST_SCORE);
                break;
            case 4:             //5 Avg score
                str = context.getString(R.string.AVG_SCORE);
                break;
            case 5:             //6 down 150
                str = context.getString(R.string.DN_150);
                break;
            case 6:             //7 up 150
                str = context.getString(R.string.UP_150);
                break;
            case 7:             //8 up 200
                str = context.getString(R.string.UP_200);
                break;
            case 8:             //9 up 250
                str = context.getString(R.string.UP_250);
                break;
            case 9:             //10 high series 3g
                str = context.getString(R.string.HIGH_SERIES_3G);
                break;
            case 10:             //11 avg series 3g
                str = context.getString(R.string.AVG_SERIES_3G);
                break;
            case 11:             //12 low series 3g
                str = context.getString(R.string.LOW_SERIES_3G);
                break;
            case 12:             //13 high series 4g
                str = context.getString(R.string.HIGH_SERIES_4G);
                break;
            case 13:             //14 avg series 4g
                str = context.getString(R.string.AVG_SERIES_4G);
                break;
            case 14:             //15 low series 4g
                str = context.getString(R.string.LOW_SERIES_4G);
                break;

            case 15:             //16 high series 5g
                str = context.getString(R.string.HIGH_SERIES_5G);
                break;
            case 16:             //17 avg series 5g
                str = context.getString(R.string.AVG_SERIES_5G);
                break;
            case 17:             //18 low series 5g
                str = context.getString(R.string.LOW_SERIES_5G);
                break;

            case 18:             //19 high series 6g
                str = context.getString(R.string.HIGH_SERIES_6G);
                break;
            case 19:             //20 avg series 6g
                str = context.getString(R.string.AVG_SERIES_6G);
                break;
            case 20:                // 21 low series 6g
                str = context.getString(R.string.LOW_SERIES_6G);
                break;
            case 21:                // 22 clean games
                str = context.getString(R.string.CLEAN_GAME);
                break;
            case 22:                // 23 perfect games
                str = context.getString(R.string.Perfect_game);
                break;
            case 23:                // 24 first ball average
                str = context.getString(R.string.First_ball_avg);
                break;
            case 24:                // 25  no. of strikes
                str = context.getString(R.string.NO_OF_STRIKE);
                break;
            case 25:                // 26 strike percent
                str = context.getString(R.string.STRIKE);
                break;
            case 26:                // 27 spare percent
                str = context.getString(R.string.SPARE);
                break;
            case 27:                // 28 open frame %
                str = context.getString(R.string.OPEN_FRAME);
                break;
            case 28:                // 29 Split
                str = context.getString(R.string.SPLIT);
                break;
            case 29:                // 30 Split Convert %
                str = context.getString(R.string.SPLIT_CONVERT);
                break;
            case 30:            // 31 makeable spare %
                str = context.getString(R.string.makeable_spare);
                break;
            case 31:        // 32  Foul
                str = context.getString(R.string.Foul);
                break;
        }
        return str;
    }

    /**
     * Indexes 0 to 3, 5 to 8, 21, 22 and 24 print plain counts and ignore roundup. Indexes 9 to 20
     * go through formatIntValue or formatDoubleValue so that -1 shows as "---". The rest pass
     * roundup on to an average or rate formatter.
     */
    public String getStatValue(Context context, int idx, boolean roundup) {
        /*[Explanation]
        - return the statistic value of an item. call formatXXXXX() function
         */
        String str = "";
        switch (idx) {
            case 0:             //1 no. of games
                str = formatGameCount();
                break;
            case 1:             //2 total score
                str = formatTotalScore();
                break;
            case 2:             //3 best score
                str = formatBestScore();
                break;
            case 3:             //4 worst score
                str = formatWorstScore();
                break;
            case 4:             //5 Avg score
                str = formatAverageScore(roundup);
                break;
            case 5:             //6 down 150
                str = formatDn150Count();
                break;
            case 6:             //7 up 150
                str = formatUp150Count();
                break;
            case 7:             //8 up 200
                str = formatUp200Count();
                break;
            case 8:             //9 up 250
                str = formatUp250Count();
                break;
            case 9:             //10 high series 3g
                str = formatIntValue(highSeries3G, roundup);
                break;
            case 10:             //11 avg series 3g
                // Series averages are doubles and get whole-number rounding, while series highs
                // and lows are ints printed unchanged.
                str = formatDoubleValue(avgSeries3G, roundup);
                break;
            case 11:             //12 low series 3g
                str = formatIntValue(lowSeries3G, roundup);
                break;
            case 12:             //13 high series 4g
                str = formatIntValue(highSeries4G, roundup);
                break;
            case 13:             //14 avg series 4g
                str = formatDoubleValue(avgSeries4G, roundup);
                break;
            case 14:             //15 low series 4g
                str = formatIntValue(lowSeries4G, roundup);
                break;

            case 15:             //16 high series 5g
                str = formatIntValue(highSeries5G, roundup);
                break;
            case 16:             //17 avg series 5g
                str = formatDoubleValue(avgSeries5G, roundup);
                break;
            case 17:             //18 low series 5g
                str = formatIntValue(lowSeries5G, roundup);
                break;

            case 18:             //19 high series 6g
                str = formatIntValue(highSeries6G, roundup);
                break;
            case 19:             //20 avg series 6g
                str = formatDoubleValue(avgSeries6G, roundup);
                break;
            case 20:                // 21 low series 6g
                str = formatIntValue(lowSeries6G, roundup);
                break;
            case 21:                // 22 clean games
                str = formatCleanGames();
                break;
            case 22:                // 23 perfect games
                str = formatPerfectGames();
                break;
            case 23:                // 24 first ball average
                str = formatFirstBallAverage(roundup);
                break;
            case 24:                // 25  no. of strikes
                str = formatStrikeTotal();
                break;
            case 25:                // 26 strike percent
                str = formatStrikePercent(roundup);
                break;
            case 26:                // 27 spare percent
                str = formatSparePercent(roundup);
                break;
            case 27:                // 28 open frame %
                str = formatOpenFramePercent(roundup);
                break;
            case 28:                // 29 Split
                str = formatSplitPercent(roundup);
                break;

            case 29:                // 30 Split Convert %
                str = formatSplitConvertPercent(roundup);
                break;

            case 30:            // 31 makeable spare %
                str = formatMakeableSparePercent(roundup);
                break;
            case 31:        // 32  Foul
                str = formatFoulPercent(roundup);
                break;
        }
        return str;
    }

    public String formatIntValue(int a, boolean roundup) {

        // A negative value is treated as no data, since the series fields start at -1; roundup has
        // no effect on an int.
        if (a < 0) return "---";

        String s;
        s = String.format("%d", a);
        return s;
    }

    public String formatDoubleValue(double a, boolean roundup) {
        String s;

        if (a < 0) return "---";

        // Rounded to a whole number before printing: 412.6 gives 413 with roundup and 412 without.
        a = Rounding.roundToInt(a, roundup);
        s = String.format("%d", (int) a);
        return s;
    }

    public String buildReport(Context context, String bowler_name, boolean roundup) {
        /*[Explanation]
        - bowler information and his statistics.
         */
        StringBuilder sb = new StringBuilder();
        // The header line joins the localized bowler label and the name with a tab, and the
        // following empty line separates it from the statistics.
        sb.append(context.getString(R.string.BOWLER) + "\t" + bowler_name + "\r\n");
        sb.append("\r\n");
        // Walks every index below getStatCount, so the report lists all 32 statistics in switch
        // order, one tab-separated label and value per CRLF-ended line.
        for (int i = 0; i < getStatCount(); i++) {
            sb.append(getStatLabel(context, i) + "\t" + getStatValue(context, i, roundup) + "\r\n");
        }
        return sb.toString();
    }
}
