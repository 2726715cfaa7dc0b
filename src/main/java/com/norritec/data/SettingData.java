/*
 * Holds one bowling session's settings (time, lane, note, input method, activity, oil pattern,
 * balls, location) together with statistics totalled over its games, and turns them into display
 * text, a plain-text report and saved preferences. computeStatistics or computeMulti must run on
 * the session's game list before the text, percent and average getters, because those read only
 * the stored counters. The input method chooses the path: mode 0 sums final scores only, while any
 * other mode parses each game's score code through ScoreData. The last-used choices go in and out
 * of the "pref" SharedPreferences through savePreferences and loadPreferences. The whole object
 * passes between components as a Parcelable, whose write order and read order must match.
 */
package com.norritec.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;

import app.bowling.db.ActivityTable;
import app.bowling.db.BallTable;
import app.bowling.db.OilStore;
import app.bowling.db.PlaceStore;
import app.util.AppUtil;
import app.util.DateUtil;

import com.norritec.duckpinbowling.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SettingData implements Parcelable {
    /**
     * Starts at -1 in every constructor except the Parcel one, which restores the sent value.
     */
    public int settingId;
    /**
     * Milliseconds kept as a double. The constructors and setup take seconds and multiply by 1000,
     * so 1.5 s is stored as 1500.0; getTimeMillis truncates it to a long.
     */
    public double timeMillis;
    public String lane;
    /**
     * Defaults to "" here, and setup and the constructors also turn a missing note into "", so
     * getDetailValue and copyFields normally see a non-null string.
     */
    public String note = "";
    /**
     * total through spareChances are sums or extremes that the compute methods rebuild from a game
     * list; they are zeroed at the start of each pass rather than kept up to date.
     */
    public int total;
    public boolean flagged;
    public int strikes;
    public int gameCount;
    public int openFrames;
    public int spares;
    /**
     * In the score-code paths this is the sum of result.rollCount over all games, not a count of
     * marks.
     */
    public int markTotal;
    public int maxScore;
    /**
     * Not a constructor argument; only the compute methods, the Parcel constructor and copyFields
     * set it.
     */
    public int minScore;
    public long userId;
    /**
     * Values 0, 1 and 2 are tested by isInputMode0/1/2. Only the test for 0 changes how statistics
     * are computed and which text is shown.
     */
    public int inputMethod;
    public int spareChances;
    public int extra;
    public int extraCount = 0;
    public ActivityData activity;
    public OilData oil;
    public BallData ball;
    public BallData spareBall;
    public LocationData location;
    /**
     * Shared tag for the Log.d calls in the bowler methods; savePreferences writes the same tag as
     * a literal.
     */
    public static String logTag = "bowlapp";
    /**
     * Required by Parcelable. Both methods hand off to the Parcel constructor, or allocate an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<SettingData> CREATOR = new Parcelable.Creator<SettingData>() {
        @Override
        public SettingData createFromParcel(Parcel parcel) {
            return new SettingData(parcel);
        }

        @Override
        public SettingData[] newArray(int size) {
            return new SettingData[size];
        }
    };

    /**
     * Leaves inputMethod and userId at Java's default 0. The no-argument constructor sets
     * them to 1 and -1 instead.
     */
    public SettingData(String lane, double seconds, int gameCount, int total, int markTotal, int strikes, String note, int maxScore, int openFrames, int spares, int spareChances) {
        // Only activity is created here. setup, called next, replaces oil, ball, spareBall and
        // location, so every nested reference is non-null afterwards.
        this.settingId = -1;
        this.activity = new ActivityData();
        this.setup(lane, seconds, gameCount, total, markTotal, strikes, note, maxScore, openFrames, spares, spareChances);
    }

    public void computeStatistics(Context context, ArrayList<GameData> games) {
        // Mode 0 takes only gameCount, total, maxScore and minScore from the games and leaves
        // every other counter at 0. Any other mode reads full score codes.
        if (this.isInputMode0()) {
            this.computeStats(context, games);
        } else {
            this.computeScoreStats(context, games);
        }

    }

    /**
     * Same dispatch as computeStatistics, for GameMultiData lists.
     */
    public void computeMulti(ArrayList<GameMultiData> games) {
        if (this.isInputMode0()) {
            this.computeMultiStats(games);
        } else {
            this.computeMultiScoreStats(games);
        }

    }

    /**
     * Casting truncates any fraction of a millisecond.
     */
    public long getTimeMillis() {
        return (long)this.timeMillis;
    }

    /**
     * Indexes 0 to 4 pair with getDetailValue: ball, spare ball, lane, note, oil pattern. Any
     * other index returns "".
     */
    public String getLabel(Context context, int index) {
        String label = "";
        switch(index) {
            case 1:
                label = context.getString(R.string.spare_ball);
                break;
            case 2:
                label = context.getString(R.string.LANE);
                break;
            case 3:
                label = context.getString(R.string.NOTE);
                break;
            case 4:
                label = context.getString(R.string.OIL_PATTERN);
                break;
            case 0:
                label = context.getString(R.string.BALL);
        }

        return label;
    }

    /**
     * Reads the names of the nested objects directly, so it depends on ball, spareBall and oil
     * being non-null; index order matches getLabel.
     */
    public String getDetailValue(Context context, int index) {
        String value = "";
        switch(index) {
            case 1:
                value = this.spareBall.name;
                break;
            case 2:
                value = this.lane;
                break;
            case 3:
                value = this.note;
                break;
            case 4:
                value = this.oil.name;
                break;
            case 0:
                value = this.ball.name;
        }

        return value;
    }

    /**
     * Starts with id -1, userId -1, input method 1, empty strings and new nested objects, so
     * no reference field is null.
     */
    public SettingData() {
        this.settingId = -1;
        this.lane = "";
        this.note = "";
        this.userId = -1L;
        this.inputMethod = 1;
        this.activity = new ActivityData();
        this.oil = new OilData();
        this.ball = new BallData();
        this.spareBall = new BallData();
        this.location = new LocationData();
    }

    /**
     * Overwrites every scalar passed in, but not minScore, userId or inputMethod. It replaces oil,
     * ball, spareBall and location with new objects, discarding any earlier selections, and leaves
     * activity untouched.
     */
    public void setup(String lane, double seconds, int gameCount, int total, int markTotal, int strikes, String note, int maxScore, int openFrames, int spares, int spareChances) {
        this.note = note;
        // Seconds become milliseconds here, e.g. 90 s gives 90000.0.
        this.timeMillis = seconds * 1000.0D;
        this.gameCount = gameCount;
        this.total = total;
        this.markTotal = markTotal;
        this.strikes = strikes;
        this.maxScore = maxScore;
        this.openFrames = openFrames;
        this.spares = spares;
        this.spareChances = spareChances;
        this.lane = (lane == null) ? "" : lane;
        if (note == null) {
            this.note = "";
        }

        this.oil = new OilData();
        this.ball = new BallData();
        this.spareBall = new BallData();
        this.location = new LocationData();
    }

    // Input method 0 records only the final score of each game.
    private void computeStats(Context context, ArrayList<GameData> games) {
        // Every counter is reset first so that a repeated call does not add onto the previous
        // results.
        this.gameCount = games.size();
        this.markTotal = 0;
        this.total = 0;
        this.strikes = 0;
        this.maxScore = 0;
        this.openFrames = 0;
        this.spares = 0;
        this.spareChances = 0;
        this.minScore = 0;

        for(int index = 0; index < games.size(); ++index) {
            GameData game = games.get(index);
            this.total += game.total;
            // The first game seeds both extremes, so scores below 0 or above the reset value are
            // handled. Totals 120, 95 and 140 give max 140 and min 95. An empty list leaves both
            // at 0.
            if (index == 0) {
                this.maxScore = game.total;
                this.minScore = game.total;
            } else {
                if (game.total > this.maxScore) {
                    this.maxScore = game.total;
                }

                if (game.total < this.minScore) {
                    this.minScore = game.total;
                }
            }
        }

    }

    /**
     * Score-code path for GameMultiData: each game's code is normalized, then scored into one
     * reused ScoreResult whose fields are read right after each call.
     */
    private void computeMultiScoreStats(ArrayList<GameMultiData> games) {
        this.gameCount = games.size();
        this.markTotal = 0;
        this.total = 0;
        this.strikes = 0;
        this.maxScore = 0;
        this.openFrames = 0;
        this.spares = 0;
        this.spareChances = 0;
        this.minScore = 0;
        // The same ScoreResult object is passed for every game.
        ScoreResult result = new ScoreResult();

        for(int index = 0; index < games.size(); ++index) {
            GameMultiData game = games.get(index);
            String scoreCode = ScoreData.normalizeScore(game.scoreString);
            ScoreData.computeScore(scoreCode, result);
            this.markTotal += result.rollCount;
            this.total += result.score;
            this.strikes += result.strikeCount;
            // openFrames, spares and spareChances come from the game's own helpers, not from
            // ScoreResult.
            this.openFrames += game.getScore();
            this.spares += game.countSpareMarks();
            this.spareChances += game.countNonStrikes();
            // Extremes track result.score, the value computed from the score code, not a stored
            // total.
            if (index == 0) {
                this.maxScore = result.score;
                this.minScore = result.score;
            } else {
                if (result.score > this.maxScore) {
                    this.maxScore = result.score;
                }

                if (result.score < this.minScore) {
                    this.minScore = result.score;
                }
            }
        }

    }

    /**
     * Same steps as computeMultiScoreStats, but reads GameData.scoreCode and the GameData helpers
     * calcScore and countSpares.
     */
    private void computeScoreStats(Context context, ArrayList<GameData> games) {
        this.gameCount = games.size();
        this.markTotal = 0;
        this.total = 0;
        this.strikes = 0;
        this.maxScore = 0;
        this.openFrames = 0;
        this.spares = 0;
        this.spareChances = 0;
        this.minScore = 0;
        ScoreResult result = new ScoreResult();

        for(int index = 0; index < games.size(); ++index) {
            GameData game = games.get(index);
            String scoreCode = ScoreData.normalizeScore(game.scoreCode);
            ScoreData.computeScore(scoreCode, result);
            this.markTotal += result.rollCount;
            this.total += result.score;
            this.strikes += result.strikeCount;
            this.openFrames += game.calcScore();
            this.spares += game.countSpares();
            this.spareChances += game.countNonStrikes();
            if (index == 0) {
                this.maxScore = result.score;
                this.minScore = result.score;
            } else {
                if (result.score > this.maxScore) {
                    this.maxScore = result.score;
                }

                if (result.score < this.minScore) {
                    this.minScore = result.score;
                }
            }
        }

    }

    /**
     * Mode 0 path for GameMultiData: each game's lane field is used as its score for the total and
     * the extremes. All other counters stay 0.
     */
    private void computeMultiStats(ArrayList<GameMultiData> games) {
        this.gameCount = games.size();
        this.markTotal = 0;
        this.total = 0;
        this.strikes = 0;
        this.maxScore = 0;
        this.openFrames = 0;
        this.spares = 0;
        this.spareChances = 0;
        this.minScore = 0;

        for(int index = 0; index < games.size(); ++index) {
            GameMultiData game = games.get(index);
            this.total += game.lane;
            if (index == 0) {
                this.maxScore = game.lane;
                this.minScore = game.lane;
            } else {
                if (game.lane > this.maxScore) {
                    this.maxScore = game.lane;
                }

                if (game.lane < this.minScore) {
                    this.minScore = game.lane;
                }
            }
        }

    }

    public String dateString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // DateFormat.format accepts a Number and treats its long value as epoch milliseconds, so
        // the double is used without conversion. Output uses the default time zone.
        String text = format.format(this.timeMillis);
        return text;
    }

    public String timeText(Context context) {
        String text;
        SimpleDateFormat format;
        // Follows the device's 12- or 24-hour setting; 14:05 becomes "14 : 05", or "02 : 05" plus
        // the locale's PM marker.
        if (DateFormat.is24HourFormat(context)) {
            format = new SimpleDateFormat("HH : mm");
            text = format.format(this.timeMillis);
        } else {
            format = new SimpleDateFormat("hh : mm aa");
            text = format.format(this.timeMillis);
        }

        return text;
    }

    public String dateTimeString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String text = format.format(this.timeMillis);
        return text;
    }

    /**
     * Digits and an underscore only, with no separators, so the result can go into a file name.
     */
    public String fileNameTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmm");
        String text = format.format(this.timeMillis);
        return text;
    }

    /**
     * "MMM" yields the locale's short month name, so the output changes with locale.
     */
    public String monthString() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)this.timeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MMM");
        String text = format.format(calendar.getTime());
        return text;
    }

    /**
     * Same output as dateString; getFieldValue uses this one for the date field.
     */
    public String dateLabel() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String text = format.format(this.timeMillis);
        return text;
    }

    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)this.timeMillis);
        // Calendar field 1 is YEAR.
        int year = calendar.get(1);
        calendar.get(2);
        return year;
    }

    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)this.timeMillis);
        calendar.get(1);
        // Calendar field 2 is MONTH, which counts from 0, so the first month returns 0.
        int month = calendar.get(2);
        return month;
    }

    public String compactTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String text = format.format(this.timeMillis);
        return text;
    }

    /**
     * Builds a fresh object from the stored preferences and compares the saveable fields. Lane and
     * note are compared ignoring case, so a change only in letter case is not seen as a change.
     * Loading also looks up names through the database helpers.
     */
    private boolean hasChanged(Context context) {
        SettingData saved = new SettingData();
        saved.loadPreferences(context);
        boolean changed = saved.location.id != this.location.id || saved.lane.compareToIgnoreCase(this.lane) != 0 || saved.note.compareToIgnoreCase(this.note) != 0 || saved.inputMethod != this.inputMethod || saved.activity.id != this.activity.id || saved.oil.id != this.oil.id || saved.ball.id != this.ball.id || saved.spareBall.id != this.spareBall.id;
        return changed;
    }

    public void savePreferences(Context context) {
        // Skips the write when nothing differs, which avoids a commit on every call.
        if (!this.hasChanged(context)) {
            Log.d("bowlapp", "save_pref_multi_user: no change");
        } else {
            Log.d("bowlapp", "save_pref_multi_user: change & save");
            // Mode 0 of getSharedPreferences is private to the app. Only ids are stored;
            // loadPreferences looks the names up again.
            SharedPreferences.Editor editor = context.getSharedPreferences("pref", 0).edit();
            editor.putString("g_lane", this.lane);
            editor.putString("g_note", this.note);
            editor.putInt("input_method", this.inputMethod);
            editor.putLong("g_activity_id", this.activity.id);
            editor.putLong("g_oil_id", this.oil.id);
            editor.putLong("g_ball_id", this.ball.id);
            editor.putLong("g_spare_ball_id", this.spareBall.id);
            editor.putInt("g_location", this.location.id);
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    /**
     * Fills this object's nested activity, oil, ball, spareBall and location, so they must be
     * non-null, as every constructor except the Parcel one ensures. Missing keys give lane and
     * note "", input method 1, activity id 1, and -1 for the other ids.
     */
    public void loadPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref", 0);
        this.lane = preferences.getString("g_lane", "");
        this.note = preferences.getString("g_note", "");
        this.inputMethod = preferences.getInt("input_method", 1);
        this.activity.id = preferences.getLong("g_activity_id", 1L);
        this.activity.name = ActivityTable.getNameById(context, this.activity.id);
        this.oil.id = preferences.getLong("g_oil_id", -1L);
        this.oil.name = OilStore.getOilName(context, this.oil.id);
        this.ball.id = preferences.getLong("g_ball_id", -1L);
        this.ball.name = BallTable.getBallName(context, this.ball.id);
        this.spareBall.id = preferences.getLong("g_spare_ball_id", -1L);
        this.spareBall.name = BallTable.getBallName(context, this.spareBall.id);
        this.location.id = preferences.getInt("g_location", -1);
        this.location.name = PlaceStore.getPlaceName(context, this.location.id);
    }

    /**
     * Stores the user ids as one comma-separated string, e.g. ids 4 and 7 give "4,7". An empty
     * list writes nothing, so the earlier listing stays in place.
     */
    public void saveBowlers(Context context, ArrayList<UserTeamData> bowlers) {
        int count = 0;
        if (bowlers.size() == 0) {
            Log.d(logTag, "save_bowler:  no bowlers selected");
        } else {
            StringBuilder listing = new StringBuilder();

            for(UserTeamData bowler : bowlers) {
                Log.d(logTag, "save_bowler: " + bowler.userName + " id=" + bowler.userId);
                // The comma goes before every id except the first, so there is no trailing
                // separator.
                if (count != 0) {
                    listing.append(",");
                }

                listing.append(bowler.userId);
                ++count;
            }

            Log.d(logTag, "save_bowler listing = " + listing.toString());
            SharedPreferences.Editor editor = context.getSharedPreferences("pref", 0).edit();
            editor.putString("g_last_bowlers", listing.toString());
            editor.commit();
        }
    }

    /**
     * Returns the ids saved by saveBowlers. When the key is missing the default "1" gives {1}; a
     * stored empty string gives an empty array.
     */
    public int[] loadLastBowlers(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref", 0);
        String listing = preferences.getString("g_last_bowlers", "1");
        if (listing.length() == 0) {
            return new int[0];
        } else {
            // String.split drops trailing empty parts, so "4,7," yields two ids. Each part is
            // parsed with -1 passed as the fallback.
            String[] parts = listing.split(",");
            int[] ids = new int[parts.length];

            for(int index = 0; index < parts.length; ++index) {
                Log.d(logTag, "load_last_bowler: [" + index + "]=" + parts[index]);
                ids[index] = AppUtil.parseInt(parts[index], -1);
            }

            return ids;
        }
    }

    public double getTimeSeconds() {
        return this.timeMillis / 1000.0D;
    }

    public String gameCountText(Context context) {
        String text = String.format("%s : %d", context.getString(R.string.NO_OF_GAME), this.gameCount);
        return text;
    }

    /**
     * Shows "---" when there are no games or the method is mode 0. Otherwise the percent is
     * strikes over twelve chances per game: 6 strikes in 2 games is 600 / 24 = 25.0.
     */
    public String strikeText(Context context, boolean withLabel, boolean rounding) {
        String text = "";
        if (this.gameCount == 0) {
            text = "---";
            if (withLabel) {
                text = context.getString(R.string.STRIKE) + " : " + text;
            }
        } else if (this.isInputMode0()) {
            text = "---";
            if (withLabel) {
                text = context.getString(R.string.STRIKE) + " : " + text;
            }
        } else if (!this.isInputMode0()) {
            double percent = Rounding.roundToTenth(this.strikes * 100.0D / (this.gameCount * 12.0D), rounding);
            // The label and " : " are prepended only when withLabel is set; String.format uses the
            // default locale, so the decimal separator can differ.
            text = String.format("%s%.1f%%", withLabel ? context.getString(R.string.STRIKE) + " : " : "", percent);
        }

        return text;
    }

    /**
     * The guard tests spareChances rather than gameCount, which also prevents dividing by zero
     * below. 3 spares in 12 chances gives 25.0.
     */
    public String spareText(Context context, boolean withLabel, boolean rounding) {
        String text = "";
        if (this.spareChances == 0) {
            String placeholder = "---";
            if (withLabel) {
                placeholder = context.getString(R.string.SPARE) + " : " + placeholder;
            }

            text = placeholder;
        } else if (this.isInputMode0()) {
            text = "---";
            if (withLabel) {
                text = context.getString(R.string.SPARE) + " : " + text;
            }
        } else if (!this.isInputMode0()) {
            double percent = Rounding.roundToTenth(this.spares * 100.0D / this.spareChances, rounding);
            text = String.format("%s%.1f%%", withLabel ? context.getString(R.string.SPARE) + " : " : "", percent);
        }

        return text;
    }

    /**
     * The percent counts ten frames per game: 5 open frames in 2 games is 5 / 20 * 100 = 25.0. The
     * double in the divisor keeps the division from becoming integer division.
     */
    public String openFrameText(Context context, boolean withLabel, boolean rounding) {
        String text = "";
        if (this.gameCount == 0) {
            text = "---";
            if (withLabel) {
                text = context.getString(R.string.OPEN_FRAME) + " : " + text;
            }
        } else if (this.isInputMode0()) {
            text = "---";
            if (withLabel) {
                text = context.getString(R.string.OPEN_FRAME) + " : " + text;
            }
        } else if (!this.isInputMode0()) {
            double percent = Rounding.roundToTenth(this.openFrames / (this.gameCount * 10.0D) * 100.0D, rounding);
            text = String.format("%s%.1f%%", withLabel ? context.getString(R.string.OPEN_FRAME) + " : " : "", percent);
        }

        return text;
    }

    public String totalText(Context context) {
        String text = String.format("%s : %d", context.getString(R.string.TOTAL), this.total);
        return text;
    }

    public String maxText(Context context) {
        String text = String.format("%s : %d", context.getString(R.string.MAX), this.maxScore);
        return text;
    }

    /**
     * With no games the text shows a literal 0 instead of dividing by zero.
     */
    public String averageText(Context context, boolean rounding) {
        if (this.gameCount != 0) {
            int average = Rounding.roundToInt((double)this.total / (double)this.gameCount, rounding);
            String text = String.format("%s : %d", context.getString(R.string.AVG), average);
            return text;
        } else {
            String text = String.format("%s : 0", context.getString(R.string.AVG));
            return text;
        }
    }

    /**
     * Puts game count, max and integer average on one line. With no games the average is written
     * as "0.0", unlike the integer shown otherwise.
     */
    public String gameSummary(Context context, boolean rounding) {
        if (this.gameCount != 0) {
            int average = Rounding.roundToInt((double)this.total / (double)this.gameCount, rounding);
            String text = String.format("%s : %d   %s: %d   %s : %d", context.getString(R.string.NO_OF_GAME), this.gameCount, context.getString(R.string.MAX), this.maxScore, context.getString(R.string.AVG), average);
            return text;
        } else {
            String text = String.format("%s : 0  %s: 0   %s : 0.0", context.getString(R.string.NO_OF_GAME), context.getString(R.string.MAX), context.getString(R.string.AVG));
            return text;
        }
    }

    /**
     * Numeric form of spareText without the mode-0 check; returns 0.0 when there are no spare
     * chances.
     */
    public double getSparePercent(boolean rounding) {
        if (this.spareChances == 0) {
            return 0.0D;
        } else {
            double percent = this.spares * 100.0D / this.spareChances;
            return Rounding.roundToTenth(percent, rounding);
        }
    }

    /**
     * Uses the same twelve strike chances per game as strikeText, but gives a number even in mode
     * 0.
     */
    public double getStrikePercent(boolean rounding) {
        if (this.gameCount == 0) {
            return 0.0D;
        } else {
            double percent = this.strikes * 100.0D / (this.gameCount * 12.0D);
            return Rounding.roundToTenth(percent, rounding);
        }
    }

    /**
     * Uses the same ten frames per game as openFrameText; 0.0 when there are no games.
     */
    public double getOpenFramePercent(boolean rounding) {
        if (this.gameCount == 0) {
            return 0.0D;
        } else {
            double percent = this.openFrames / (this.gameCount * 10.0D) * 100.0D;
            return Rounding.roundToTenth(percent, rounding);
        }
    }

    public String maxString() {
        String text = String.format("%d", this.maxScore);
        return text;
    }

    public String minString() {
        String text = String.format("%d", this.minScore);
        return text;
    }

    /**
     * E.g. total 250 over 2 games gives 125.0 before rounding.
     */
    public double getAverage(boolean rounding) {
        if (this.gameCount != 0) {
            double average = (double)this.total / (double)this.gameCount;
            return Rounding.roundToTenth(average, rounding);
        } else {
            return 0.0D;
        }
    }

    /**
     * Returns "0" with no decimal when there are no games, but one decimal place otherwise.
     */
    public String averageString(boolean rounding) {
        if (this.gameCount != 0) {
            double average = (double)this.total / (double)this.gameCount;
            double rounded = Rounding.roundToTenth(average, rounding);
            String text = String.format("%.1f", rounded);
            return text;
        } else {
            return "0";
        }
    }

    public String averageIntString(boolean rounding) {
        if (this.gameCount != 0) {
            double average = (double)this.total / (double)this.gameCount;
            int rounded = Rounding.roundToInt(average, rounding);
            String text = String.format("%d", rounded);
            return text;
        } else {
            return "0";
        }
    }

    public String gameCountString() {
        String text = String.format("%d", this.gameCount);
        return text;
    }

    public String totalString() {
        String text = String.format("%d", this.total);
        return text;
    }

    /**
     * The order here must match the Parcel constructor exactly; adding a field means adding it at
     * the same place in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.settingId);
        parcel.writeDouble(this.timeMillis);
        parcel.writeInt(this.total);
        parcel.writeInt(this.markTotal);
        parcel.writeInt(this.strikes);
        parcel.writeInt(this.gameCount);
        parcel.writeString(this.note);
        parcel.writeInt(this.maxScore);
        // The boolean is sent as a byte, 1 or 0, and read back as "not 0".
        parcel.writeByte((byte)(this.flagged ? 1 : 0));
        parcel.writeInt(this.openFrames);
        parcel.writeInt(this.spares);
        parcel.writeInt(this.spareChances);
        parcel.writeInt(this.extra);
        parcel.writeInt(this.extraCount);
        parcel.writeInt(this.minScore);
        parcel.writeString(this.lane);
        parcel.writeLong(this.userId);
        parcel.writeInt(this.inputMethod);
        // Nested objects are written with their own Parcelable code, so each of those types must
        // implement it.
        parcel.writeParcelable(this.activity, flags);
        parcel.writeParcelable(this.oil, flags);
        parcel.writeParcelable(this.ball, flags);
        parcel.writeParcelable(this.spareBall, flags);
        parcel.writeParcelable(this.location, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Nested objects are rebuilt through each
     * type's own class loader.
     */
    public SettingData(Parcel parcel) {
        this.settingId = parcel.readInt();
        this.timeMillis = parcel.readDouble();
        this.total = parcel.readInt();
        this.markTotal = parcel.readInt();
        this.strikes = parcel.readInt();
        this.gameCount = parcel.readInt();
        this.note = parcel.readString();
        this.maxScore = parcel.readInt();
        this.flagged = parcel.readByte() != 0;
        this.openFrames = parcel.readInt();
        this.spares = parcel.readInt();
        this.spareChances = parcel.readInt();
        this.extra = parcel.readInt();
        this.extraCount = parcel.readInt();
        this.minScore = parcel.readInt();
        this.lane = parcel.readString();
        this.userId = parcel.readLong();
        this.inputMethod = parcel.readInt();
        this.activity = (ActivityData)parcel.readParcelable(ActivityData.class.getClassLoader());
        this.oil = (OilData)parcel.readParcelable(OilData.class.getClassLoader());
        this.ball = (BallData)parcel.readParcelable(BallData.class.getClassLoader());
        this.spareBall = (BallData)parcel.readParcelable(BallData.class.getClassLoader());
        this.location = (LocationData)parcel.readParcelable(LocationData.class.getClassLoader());
    }

    /**
     * Sets the time from seconds and creates every nested object. userId stays at 0, unlike the
     * no-argument constructor, which sets -1.
     */
    public SettingData(double seconds) {
        this.timeMillis = seconds * 1000.0D;
        this.lane = "";
        this.note = "";
        this.inputMethod = 1;
        this.activity = new ActivityData();
        this.settingId = -1;
        this.oil = new OilData();
        this.ball = new BallData();
        this.spareBall = new BallData();
        this.location = new LocationData();
    }

    /**
     * Starts from the no-argument constructor and then overwrites every field with this object's
     * values.
     */
    public SettingData copy() {
        SettingData result = new SettingData();
        this.copyFields(result, this);
        return result;
    }

    /**
     * Copies from source into target and ignores the object it is called on. new String throws on
     * null, so source's note and lane must be non-null, as must every nested object, because each
     * one's copy() is called.
     */
    public void copyFields(SettingData target, SettingData source) {
        target.settingId = source.settingId;
        target.timeMillis = source.timeMillis;
        target.total = source.total;
        target.markTotal = source.markTotal;
        target.strikes = source.strikes;
        target.gameCount = source.gameCount;
        target.note = new String(source.note);
        target.maxScore = source.maxScore;
        target.flagged = source.flagged;
        target.openFrames = source.openFrames;
        target.spares = source.spares;
        target.spareChances = source.spareChances;
        target.extra = source.extra;
        target.extraCount = source.extraCount;
        target.minScore = source.minScore;
        target.lane = new String(source.lane);
        target.userId = source.userId;
        target.inputMethod = source.inputMethod;
        target.activity = source.activity.copy();
        target.oil = source.oil.copy();
        target.ball = source.ball.copy();
        target.spareBall = source.spareBall.copy();
        target.location = source.location.copy();
    }

    /**
     * DateUtil parses the text; the result replaces timeMillis directly as milliseconds.
     */
    public void setTimeFromString(String text) {
        this.timeMillis = DateUtil.parseTimestamp(text);
    }

    /**
     * Indexes 0 to 8 pair with getFieldValue: date, time, place, ball, spare ball, lane, note,
     * activity, oil pattern. Any other index returns "".
     */
    public String getFieldLabel(Context context, int index) {
        String label = "";
        switch(index) {
            case 0:
                label = context.getString(R.string.DATE);
                break;
            case 1:
                label = context.getString(R.string.TIME);
                break;
            case 2:
                label = context.getString(R.string.PLACE);
                break;
            case 3:
                label = context.getString(R.string.BALL);
                break;
            case 4:
                label = context.getString(R.string.spare_ball);
                break;
            case 5:
                label = context.getString(R.string.LANE);
                break;
            case 6:
                label = context.getString(R.string.NOTE);
                break;
            case 7:
                label = context.getString(R.string.Activity);
                break;
            case 8:
                label = context.getString(R.string.OIL_PATTERN);
        }

        return label;
    }

    /**
     * Date and time come from the formatting methods; the others are stored names, so nested
     * objects must be non-null.
     */
    public String getFieldValue(Context context, int index) {
        String value = "";
        switch(index) {
            case 0:
                value = this.dateLabel();
                break;
            case 1:
                value = this.timeText(context);
                break;
            case 2:
                value = this.location.name;
                break;
            case 3:
                value = this.ball.name;
                break;
            case 4:
                value = this.spareBall.name;
                break;
            case 5:
                value = this.lane;
                break;
            case 6:
                value = this.note;
                break;
            case 7:
                value = this.activity.name;
                break;
            case 8:
                value = this.oil.name;
        }

        return value;
    }

    /**
     * Totals and averages come from the stored counters, not from games, so the statistics should
     * be computed from the same list first. Lines end in CRLF.
     */
    public String buildReport(Context context, ArrayList<GameData> games, boolean rounding) {
        StringBuilder report = new StringBuilder();
        report.append(this.dateTimeString() + "\r\n");
        // Mode 0 lists only each game's score; other modes also show the frames and add strike and
        // spare lines.
        if (this.isInputMode0()) {
            for(int index = 0; index < games.size(); ++index) {
                GameData game = games.get(index);
                report.append("#" + (index + 1) + " " + context.getString(R.string.SCORE) + ":" + game.total + "\r\n");
            }

            report.append(this.totalText(context) + "\r\n");
            report.append(this.averageText(context, rounding) + "\r\n");
        } else {
            for(int index = 0; index < games.size(); ++index) {
                GameData game = games.get(index);
                report.append("#" + (index + 1) + " " + game.formatFrames() + " " + context.getString(R.string.SCORE) + " : " + game.total + "\r\n");
            }

            report.append(this.strikeText(context, true, rounding) + "\r\n");
            report.append(this.spareText(context, true, rounding) + "\r\n");
            report.append(this.totalText(context) + "\r\n");
            report.append(this.averageText(context, rounding) + "\r\n");
        }

        return report.toString();
    }

    /**
     * Switches to the final-score-only mode, so later statistics skip strike, spare and open-frame
     * counts.
     */
    public void resetInputMethod() {
        this.inputMethod = 0;
    }

    /**
     * The test that every statistics and text method uses to choose its path.
     */
    public boolean isInputMode0() {
        boolean result = this.inputMethod == 0;
        return result;
    }

    public boolean isInputMode1() {
        boolean result = this.inputMethod == 1;
        return result;
    }

    public boolean isInputMode2() {
        boolean result = this.inputMethod == 2;
        return result;
    }
}
