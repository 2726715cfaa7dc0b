/*
 * Holds one history filter for bowling summaries: eight on/off switches plus the value each switch
 * tests, and turns them into SQL over the summary and game tables. The live filter is read from
 * and written to the "pref" SharedPreferences under fixed keys, while numbered history slots use
 * the same keys with "_" and the slot index appended. Both save paths are skipped when isChanged
 * finds no difference from the live stored filter. The object also moves between components as a
 * Parcelable. buildSelectQuery and buildWhereClause first stretch the dates to whole days, then
 * add one condition per enabled switch, using getDateWhereClause for the date part, which can
 * overwrite dateStart and dateEnd.
 */
package com.norritec.Activity_filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.bowling.db.ActivityTable;
import app.bowling.db.BallTable;
import app.bowling.db.OilStore;
import app.bowling.db.PlaceStore;
import app.bowling.db.SummaryDao;
import app.util.DateUtil;

import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FilterData implements Parcelable {

    /**
     * Switch indexes are 0 date, 1 score, 2 place, 3 note, 4 ball, 5 lane, 6 activity, 7 oil
     * pattern. getFilterTitle, getFilterValue and both query builders use the same numbering.
     */
    public static int filterCount = 8;
    /**
     * One switch per filter, indexed as listed above. The array length is fixed from filterCount
     * when the object is built, and every loop over it runs to filterCount.
     */
    public boolean[] filterOn = new boolean[filterCount];
    /**
     * Epoch milliseconds. Several methods rewrite this field and dateEnd as a side effect:
     * expandToWholeDays moves them to day bounds, and getDateWhereClause replaces them in the
     * last-days and last-games modes.
     */
    public long dateStart;                  // 過濾時間 Start
    public long dateEnd;                    // 過濾時間 End
    /**
     * getDateWhereClause compares dateMode with this value and with dateModeLastGames. Any other
     * mode value, such as 1, takes its last-N-days branch.
     */
    public int dateModeCustom = 0;          // 日期模式=自定義日期
    public int dateMode;                    // 日期模式: 0=自定義日期, 1=最近幾天, 2=最近幾場
    public int lastNDays;                   // 最近幾天
    public int lastNGames;                  // 最近幾場
    public int dateModeLastGames = 2;       // 日期模式=最近幾場

    /**
     * With scoreMax, an inclusive bound on game.score. normalizeScoreRange swaps the pair if it is
     * reversed.
     */
    public int scoreMin;                    // 過濾分數 Min
    public int scoreMax;                    // 過濾分數 Max
    /**
     * Preferences give -1 when no location is stored.
     */
    public long locationId;                 // 過濾位置ID
    public String note;                     // 過濾 Note
    /**
     * Stored, parceled and copied, but the queries and the displayed ball value use ballId, not
     * this name.
     */
    public String ballName;                     // 某支保齡球

    public long ballId;                 // 某支保齡球


    public String lane;                 // 保齡球 lane
    /**
     * Preferences default this to 1, not -1 like the other ids.
     */
    public long activityId;             // 過濾 活動ID
    public long oilId;                  // 過濾 油型ID

    /**
     * Fields are read in exactly the order writeToParcel writes them. readBooleanArray needs the
     * parceled array to have the same length as filterOn, or it throws.
     */
    public FilterData(Parcel in) {
        dateStart = in.readLong();
        dateEnd = in.readLong();
        scoreMin = in.readInt();
        scoreMax = in.readInt();
        locationId = in.readLong();
        note = in.readString();
        in.readBooleanArray(filterOn);
        ballName = in.readString();
        lane = in.readString();
        activityId = in.readLong();
        oilId = in.readLong();
        ballId = in.readLong();
        dateMode = in.readInt();
        lastNDays = in.readInt();
        lastNGames = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dateStart);
        dest.writeLong(dateEnd);
        dest.writeInt(scoreMin);
        dest.writeInt(scoreMax);
        dest.writeLong(locationId);
        dest.writeString(note);
        dest.writeBooleanArray(filterOn);
        dest.writeString(ballName);
        dest.writeString(lane);
        dest.writeLong(activityId);
        dest.writeLong(oilId);
        dest.writeLong(ballId);
        dest.writeInt(dateMode);
        dest.writeInt(lastNDays);
        dest.writeInt(lastNGames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this Creator to rebuild FilterData objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FilterData> CREATOR = new Parcelable.Creator<FilterData>() {

        @Override
        public FilterData createFromParcel(Parcel source) {
            return new FilterData(source);
        }

        @Override
        public FilterData[] newArray(int size) {
            return new FilterData[size];
        }

    };

    /**
     * Loads the live filter. An absent key falls back to these defaults: both dates set to now,
     * all switches off, scores 0 to 300, location, oil and ball -1, activity 1, custom date mode,
     * 7 days and 10 games.
     */
    public FilterData(Context ctx) {
        SharedPreferences sf = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

        dateStart = sf.getLong("DATE_START", System.currentTimeMillis());
        dateEnd = sf.getLong("DATE_END", System.currentTimeMillis());
        locationId = sf.getLong("LOCATION_ID_LONG", -1);
        note = sf.getString("NOTE", "");
        for (int i = 0; i < filterCount; i++) {
            filterOn[i] = sf.getBoolean("FILTER_ON" + i, false); // default false = disabled
        }
        scoreMin = sf.getInt("SCORE_MIN", 0);
        scoreMax = sf.getInt("SCORE_MAX", 300);
        ballName = sf.getString("FILTER_BALLNAME", "");
        lane = sf.getString("FILTER_LANE", "");
        activityId = sf.getLong("ACTIVITY_ID", 1L);
        oilId = sf.getLong("OIL_ID", -1);
        ballId = sf.getLong("BALL_ID", -1);
        dateMode = sf.getInt("spin_date_idx", 0);
        lastNDays = sf.getInt("last_n_days", 7);
        lastNGames = sf.getInt("last_n_games", 10);

    }

    /**
     * save history filter to sharedPreference, only if the filter is changed
     *
     * @param ctx
     * @param idx history index
     */
    public void saveToSlot(Context ctx, int idx) {
        // The check compares this object with the live keys read by FilterData(ctx), not with what
        // slot idx already holds. If the live filter is unchanged, the slot is left as it is, even
        // when its contents differ.
        if (!isChanged(ctx))
            return;

        SharedPreferences sf = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();

        editor.putLong("DATE_START_" + idx, dateStart);
        editor.putLong("DATE_END_" + idx, dateEnd);
        editor.putLong("LOCATION_ID_LONG_" + idx, locationId);
        editor.putInt("SCORE_MIN_" + idx, scoreMin);
        editor.putInt("SCORE_MAX_" + idx, scoreMax);
        editor.putString("NOTE_" + idx, note);
        for (int i = 0; i < filterCount; i++) {
            // For example, switch 3 saved into slot 2 goes under the key "FILTER_ON3_2".
            editor.putBoolean("FILTER_ON" + i + "_" + idx, filterOn[i]);
        }
        editor.putString("FILTER_BALLNAME_" + idx, ballName);
        editor.putString("FILTER_LANE_" + idx, lane);
        editor.putLong("ACTIVITY_ID_" + idx, activityId);
        editor.putLong("OIL_ID_" + idx, oilId);
        editor.putLong("BALL_ID_" + idx, ballId);
        editor.putInt("spin_date_idx_" + idx, dateMode);
        editor.putInt("last_n_days_" + idx, lastNDays);
        editor.putInt("last_n_games_" + idx, lastNGames);

        // commit writes synchronously, so the slot is stored by the time this returns.
        editor.commit();
    }

    public void save(Context ctx) {
        // isChanged does not compare ballName, so a change to ballName alone is not written here.
        if (!isChanged(ctx))
            return;

        SharedPreferences sf = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();

        editor.putLong("DATE_START", dateStart);
        editor.putLong("DATE_END", dateEnd);
        editor.putLong("LOCATION_ID_LONG", locationId);
        editor.putInt("SCORE_MIN", scoreMin);
        editor.putInt("SCORE_MAX", scoreMax);
        editor.putString("NOTE", note);
        for (int i = 0; i < filterCount; i++) {
            editor.putBoolean("FILTER_ON" + i, filterOn[i]);
        }
        editor.putString("FILTER_BALLNAME", ballName);
        editor.putString("FILTER_LANE", lane);
        editor.putLong("ACTIVITY_ID", activityId);
        editor.putLong("OIL_ID", oilId);
        editor.putLong("BALL_ID", ballId);
        editor.putInt("spin_date_idx", dateMode);
        editor.putInt("last_n_days", lastNDays);
        editor.putInt("last_n_games", lastNGames);

        editor.commit();
    }


    /**
     * load history filter from sharedPreference
     *
     * @param ctx
     * @param idx history index
     */
    public FilterData(Context ctx, int idx) {
        // Missing slot keys fall back to the same defaults as the live constructor, so an unused
        // slot index gives a default filter.
        SharedPreferences sf = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

        dateStart = sf.getLong("DATE_START_" + idx, System.currentTimeMillis());
        dateEnd = sf.getLong("DATE_END_" + idx, System.currentTimeMillis());
        locationId = sf.getLong("LOCATION_ID_LONG_" + idx, -1);
        note = sf.getString("NOTE_" + idx, "");
        for (int i = 0; i < filterCount; i++) {
            filterOn[i] = sf.getBoolean("FILTER_ON" + i + "_" + idx, false); // default false = disabled
        }
        scoreMin = sf.getInt("SCORE_MIN_" + idx, 0);
        scoreMax = sf.getInt("SCORE_MAX_" + idx, 300);
        ballName = sf.getString("FILTER_BALLNAME_" + idx, "");
        lane = sf.getString("FILTER_LANE_" + idx, "");
        activityId = sf.getLong("ACTIVITY_ID_" + idx, 1L);
        oilId = sf.getLong("OIL_ID_" + idx, -1);
        ballId = sf.getLong("BALL_ID_" + idx, -1);
        dateMode = sf.getInt("spin_date_idx_" + idx, 0);
        lastNDays = sf.getInt("last_n_days_" + idx, 7);
        lastNGames = sf.getInt("last_n_games_" + idx, 10);
    }

    public FilterData copyFilter(Context ctx) {
        // Starting from FilterData(ctx) means any field not assigned below keeps the stored live
        // value. filterOn is one of them, so the copy carries the saved switches rather than this
        // object's.
        FilterData fd = new FilterData(ctx);
        fd.dateStart = dateStart;
        fd.dateEnd = dateEnd;
        fd.scoreMin = scoreMin;
        fd.scoreMax = scoreMax;
        fd.locationId = locationId;

        // Each string field is copied into a new String object.
        fd.note = new String(note);
        fd.ballName = new String(ballName);
        fd.lane = new String(lane);
        fd.activityId = activityId;
        fd.oilId = oilId;
        fd.ballId = ballId;
        fd.dateMode = dateMode;
        fd.lastNGames = lastNGames;
        fd.lastNDays = lastNDays;

        return fd;
    }

    public String formatStartTimestamp() {
        // The stamp uses fixed-width digits, so comparing two stamps as text follows time order.
        // It is formatted in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(dateStart);
    }

    public String formatEndTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(dateEnd);
    }

    public String formatStartDate() {
        // This day-only form is used for the display labels in getFilterValue and
        // getDateModeLabel.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(dateStart);
    }

    public String formatEndDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(dateEnd);
    }


    /***
     * Swap filter start and End date if startDate>endDate
     */
    public void normalizeDateRange() {
        // Equal values are left as they are, and the swap keeps both instants.
        if (dateStart > dateEnd) {
            long temp;
            temp = dateStart;
            dateStart = dateEnd;
            dateEnd = temp;
        }
    }

    /***
     * Swap Score min and max if min >max
     */
    public void normalizeScoreRange() {
        // For example, scoreMin 250 and scoreMax 150 become 150 and 250, so the query range is not
        // empty.
        if (scoreMin > scoreMax) {
            int temp;
            temp = scoreMin;
            scoreMin = scoreMax;
            scoreMax = temp;
        }
    }

    /**
     * Return filterName at index
     *
     * @param ctx
     * @param index
     * @return
     */
    public String getFilterTitle(Context ctx, int index) {
        String result = "";

        // An index outside 0..filterCount-1 returns an empty string rather than throwing.
        if ((index < 0) || (index >= filterCount))
            return result;

        // The case numbers follow the switch index table above filterCount.
        switch (index) {
            case 0:
                result = ctx.getString(R.string.DATE);
                break; // date
            case 1:
                result = ctx.getString(R.string.SCORE);
                break; // score
            case 2:
                result = ctx.getString(R.string.PLACE);
                break; // place
            case 3:
                result = ctx.getString(R.string.NOTE);
                break;  // note
            case 4:
                result = ctx.getString(R.string.BALL);
                break; // ball
            case 5:
                result = ctx.getString(R.string.LANE);
                break; // lane
            case 6:
                result = ctx.getString(R.string.Activity);
                break; // activity
            case 7:
                result = ctx.getString(R.string.OIL_PATTERN);
                break; // Oil pattern
        }

        return result;
    }

    /**
     * return filter data at index, "---" if that filter is off
     *
     * @param ctx
     * @param index
     * @return
     */
    public String getFilterValue(Context ctx, int index) {
        String result = "";
        // An out-of-range index gives an empty string, the same as in getFilterTitle.
        if ((index < 0) || (index >= filterCount))
            return result;

        // Ball, activity and oil look up a name without checking their switch, so they show a name
        // even when that filter is off. The other cases show "---" when their switch is off.
        switch (index) {
            case 0: // date
                if (filterOn[index]) {
                    result = String.format("%s - %s", formatStartDate(), formatEndDate());
                } else {
                    result = "---";
                }
                break;
            case 1: // score
                if (filterOn[index]) {
                    result = String.format("%d - %d", scoreMin, scoreMax);
                } else {
                    result = "---";
                }
                break;
            case 2: // place
                if (filterOn[index]) {
                    // The stored location id is turned into a display name through PlaceStore.
                    result = PlaceStore.getPlaceName(ctx, locationId);
                } else {
                    result = "---";
                }
                break;
            case 3: // Note
                if (filterOn[index]) {
                    result = note;
                } else {
                    result = "---";
                }
                break;
            case 4: // Ball
                result = BallTable.getBallName(ctx, ballId);
                break;
            case 5: // Lane
                if (filterOn[index]) {
                    result = lane;
                } else {
                    result = "---";
                }
                break;
            case 6: // Activity
                result = ActivityTable.getNameById(ctx, activityId);
                break;
            case 7:// Oil pattern
                result = OilStore.getOilName(ctx, oilId);
                break;
        }
        return result;
    }

    /**
     * return String(timeBegin ~ timeEnd), or the last n days / last n games text
     *
     * @return
     */
    public String getDateModeLabel(Context ctx) {
        String sRet = "";

        // Mode 0 is the custom range, 1 is the last N days and 2 is the last N games. Any other
        // value returns an empty string.
        if (dateMode == 0) {
            sRet = String.format("%s ~ %s", formatStartDate(), formatEndDate());
        } else if (dateMode == 1) {
            // The format string comes from resources and receives the count as its single
            // argument.
            sRet = String.format(ctx.getString(R.string.Last_n_days_format), lastNDays);
        } else if (dateMode == 2) {
            sRet = String.format(ctx.getString(R.string.Last_n_games_format), lastNGames);
        }
        return sRet;
    }

    /***
     * Set filter start date to 00:00:00 and end date to 23:59:59
     */
    public void expandToWholeDays() {
        //  Limit filter start date 00:00:00
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the bounds fall at local midnight.
        c.setTimeInMillis(dateStart);
        // Calendar.MONTH counts from 0, so +1 gives the 1 to 12 month passed along with the year
        // and day.
        dateStart = DateUtil.toTimeMillis(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        //  Limit filter end date 23:59:59
        c = Calendar.getInstance();
        c.setTimeInMillis(dateEnd);
        // With second precision and the yyyyMMddHHmmss stamps, 23:59:59 covers every start time on
        // the last day.
        dateEnd = DateUtil.toTimeMillis(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);
    }

    /**
     * Return the sql query to fetch all filtered summaries
     *
     * @param ctx
     * @param useFilter
     * @param userId
     */
    public String buildSelectQuery(Context ctx, boolean useFilter, long userId) {
        String sql = "";

        // This runs before either branch, so dateStart and dateEnd are moved to whole-day bounds
        // even when useFilter is false.
        expandToWholeDays();
        if (useFilter == false) {
            // Without a filter, the query returns all of this user's summaries, newest first, with
            // no join to game.
            sql = "select * from summary "
                    + String.format("where summary.USER_ID=%d ", userId)
                    + "order by starttime desc ";
        } else {

            String whereaddon = "";
            // filterCnt counts the conditions already added. The first opens with " where" and
            // later ones with " and". For example, with date off and score and place on, the text
            // is " where game.score>=0 and game.score<=300  and  summary.LOCATION_ID=5 ".
            int filterCnt = 0;

            // Handle Date
            if (filterOn[0]) {
                // The date condition comes from getDateWhereClause so that it can follow dateMode.
                // It is passed filterCnt to pick its prefix.
                whereaddon += getDateWhereClause(ctx, filterCnt);
                filterCnt++;
            }

            // Handle score
            if (filterOn[1]) {
                // Through the join, the score is tested per game. A summary matches when at least
                // one of its games lies in the range, and both ends are included.
                whereaddon += String.format("%s game.score>=%d and game.score<=%d ",
                        (filterCnt == 0) ? " where" : " and",
                        scoreMin,
                        scoreMax
                );
                filterCnt++;
            }

            // Handle place
            if (filterOn[2]) {
                // This uses the same prefix rule, only with extra spaces around the keyword.
                whereaddon += String.format("%s summary.LOCATION_ID=%d ",
                        (filterCnt == 0) ? " where " : " and ",
                        locationId);
                filterCnt++;
            }

            // Handle note
            if (filterOn[3]) {
                // An empty note adds nothing and leaves filterCnt unchanged, so this switch on
                // with empty text filters nothing.
                if (note.length() != 0) {
                    // %% in the format becomes a literal %, so the note oil gives summary.note
                    // like "%oil%". Double quotes inside the note are doubled to stay inside the
                    // literal; for example, 7"10 becomes "%7""10%".
                    whereaddon += String.format("%s summary.note like \"%%%s%%\" ",
                            (filterCnt == 0) ? " where" : " and",
                            note.replace("\"", "\"\""));
                    filterCnt++;
                }
            }

            // handle ball
            if (filterOn[4]) {
                // This matches on the ball id, so ballName plays no part here.
                whereaddon += String.format("%s summary.ball_id=%d ",
                        (filterCnt == 0) ? " where" : " and",
                        ballId);
                filterCnt++;
            }

            // handle lane
            if (filterOn[5]) {
                // Like the note, an empty lane text adds no condition and does not advance
                // filterCnt.
                if (lane.length() != 0) {
                    whereaddon += String.format("%s summary.lane like \"%%%s%%\" ",
                            (filterCnt == 0) ? " where" : " and",
                            lane.replace("\"", "\"\""));
                    filterCnt++;
                }
            }

            // handle activity
            if (filterOn[6]) {
                whereaddon += String.format("%s summary.activity_id=%d ",
                        (filterCnt == 0) ? " where" : " and",
                        activityId);
                filterCnt++;
            }

            // handle Oil pattern
            if (filterOn[7]) {
                // This is the same prefix choice with the test reversed: " and" when a condition
                // is already present.
                whereaddon += String.format("%s summary.oil_id=%d ",
                        (filterCnt != 0) ? " and" : " where",
                        oilId);
                filterCnt++;
            }

            // The user condition is always added last, so the filtered query always has a where
            // clause. filterCnt only decides its keyword.
            whereaddon += String.format("%s summary.USER_ID=%d ",
                    (filterCnt != 0) ? " and " : " where ",
                    userId
            );

            // All selected columns come from summary, so distinct collapses the rows from the join
            // with game to one per summary, even when several of its games pass the score test.
            sql = "select  distinct(summary.id), summary.user_id, summary.starttime_ms, summary.starttime, summary.location_id,  summary.no_of_game, summary.total_score, summary.ball, summary.strike, summary.note, summary.max_score, summary.open_frame , summary.spare , summary.SPARE_FRAME , summary.MIN_SCORE, summary.LANE, summary.ACTIVITY_ID, summary.OIL_ID, summary.INPUT_METHOD , summary.ball_id  from summary join game on summary.id = game.summary_id "
                    + whereaddon
                    + " order by summary.starttime desc";
        }
        return sql;
    }

    // Return the where clause of the filter
    public String buildWhereClause(Context ctx, boolean useFilter, long userId) {
        // Builds the same conditions as the filtered branch of buildSelectQuery but returns only
        // the where text. The score condition names game, so the caller's from clause has to
        // include game.
        String sql = "";

        // This has the same side effect on dateStart and dateEnd as in buildSelectQuery.
        expandToWholeDays();
        if (useFilter == false) {
            // Without a filter, only the user condition is returned.
            sql = String.format("where summary.user_id=%d ", userId);
        } else {

            String whereaddon = "";
            int filterCnt = 0;

            // Handle Date
            if (filterOn[0]) {
                whereaddon += getDateWhereClause(ctx, filterCnt);
                filterCnt++;
            }

            // Handle score
            if (filterOn[1]) {
                whereaddon += String.format("%s game.score>=%d and game.score<=%d ",
                        (filterCnt == 0) ? " where" : " and",
                        scoreMin,
                        scoreMax
                );
                filterCnt++;
            }

            // Handle place
            if (filterOn[2]) {
                whereaddon += String.format("%s summary.LOCATION_ID=%d ",
                        (filterCnt == 0) ? " where " : " and ",
                        locationId);
                filterCnt++;
            }

            // Handle note
            if (filterOn[3]) {
                if (note.length() != 0) {
                    whereaddon += String.format("%s summary.note like \"%%%s%%\" ",
                            (filterCnt == 0) ? " where" : " and",
                            note.replace("\"", "\"\""));
                    filterCnt++;
                }
            }

            // handle ball
            if (filterOn[4]) {
                whereaddon += String.format("%s summary.ball_id=%d ",
                        (filterCnt == 0) ? " where" : " and",
                        ballId);
                filterCnt++;
            }

            // handle lane
            if (filterOn[5]) {
                if (lane.length() != 0) {
                    whereaddon += String.format("%s summary.lane like \"%%%s%%\" ",
                            (filterCnt == 0) ? " where" : " and",
                            lane.replace("\"", "\"\""));
                    filterCnt++;
                }
            }

            // handle activity
            if (filterOn[6]) {
                // This is the same activity test as in buildSelectQuery, with the column name
                // written in upper case.
                whereaddon += String.format("%s summary.ACTIVITY_ID=%d ",
                        (filterCnt == 0) ? " where " : " and ",
                        activityId);
                filterCnt++;
            }

            // handle Oil pattern
            if (filterOn[7]) {
                whereaddon += String.format("%s summary.oil_id=%d ",
                        (filterCnt != 0) ? " and" : " where",
                        oilId);
                filterCnt++;
            }

            whereaddon += String.format("%s summary.USER_ID=%d ",
                    (filterCnt != 0) ? " and " : " where ",
                    userId
            );

            // The filtered text starts with a space before where. The unfiltered text starts
            // directly with where.
            sql = whereaddon;
        }
        return sql;
    }


    /***
     * Get the date part of the filter's where clause
     *
     * @param index : number of clauses before this one, 0 starts with "where"
     * @return
     */
    public String getDateWhereClause(Context ctx, int index) {
        String sql;
        // The custom mode uses the current dateStart and dateEnd, which both query builders have
        // already stretched to whole days.
        if (dateMode == dateModeCustom) {
            sql = String.format("%s summary.starttime>='%s' and summary.starttime<='%s' ",
                    (index == 0) ? " where" : " and",
                    formatStartTimestamp(),
                    formatEndTimestamp());
        } else if (dateMode == dateModeLastGames) {
            // This fetches at most lastNGames summaries, newest first. The first entry is the
            // newest and the last is the oldest.
            ArrayList<SettingData> data_arraylist = SummaryDao.listSummaries(ctx, "bowling.db", "", "order by starttime_ms desc", "limit " + lastNGames, "");
            if (data_arraylist.size() == 0) {
                // A column never differs from itself, so this condition holds for no row and the
                // query returns nothing when no summaries exist.
                sql = String.format("%s summary.starttime != summary.starttime", (index == 0) ? " where" : " and");
                Log.v("bowlapp", "[history] size=0");
            } else {
                SettingData latestData = data_arraylist.get(0);
                SettingData oldestData = data_arraylist.get(data_arraylist.size() - 1);
                // The object's dates are overwritten with the exact start times of the oldest and
                // newest fetched summary. They are not stretched to whole days, because
                // expandToWholeDays ran before this call. If lastNGames is 10 and only 4 summaries
                // exist, the range spans those 4.
                dateStart = (long) oldestData.timeMillis;
                dateEnd = (long) latestData.timeMillis;
                sql = String.format("%s summary.starttime>='%s' and summary.starttime<='%s' ",
                        (index == 0) ? " where" : " and",
                        DateUtil.formatTimestamp(dateStart),
                        DateUtil.formatTimestamp(dateEnd));
            }
        } else {
            // The start is set lastNDays-1 days before now and then stretched. With lastNDays 7 on
            // the 10th of a month, the range runs from the 4th at 00:00:00 to the 10th at
            // 23:59:59, seven calendar days including today. With lastNDays 1 it covers today
            // only.
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(now.getTimeInMillis());
            start.add(Calendar.DAY_OF_MONTH, (lastNDays - 1) * -1);
            dateStart = start.getTimeInMillis();
            dateEnd = now.getTimeInMillis();
            expandToWholeDays();
            sql = String.format("%s summary.starttime>='%s' and summary.starttime<='%s' ",
                    (index == 0) ? " where" : " and",
                    DateUtil.formatTimestamp(dateStart),
                    DateUtil.formatTimestamp(dateEnd));
        }
        return sql;
    }


    /***
     * check if filter is changed
     *
     * @param ctx
     * @return true if changed
     */
    public boolean isChanged(Context ctx) {
        // Reads the live stored filter fresh from preferences and compares it field by field. note
        // and lane are compared ignoring case, so changing only their letter case counts as
        // unchanged. ballName is not compared.
        FilterData fd = new FilterData(ctx);
        if (
                (fd.filterOn[0] != filterOn[0]) ||
                        (fd.filterOn[1] != filterOn[1]) ||
                        (fd.filterOn[2] != filterOn[2]) ||
                        (fd.filterOn[3] != filterOn[3]) ||
                        (fd.filterOn[4] != filterOn[4]) ||
                        (fd.filterOn[5] != filterOn[5]) ||
                        (fd.filterOn[6] != filterOn[6]) ||
                        (fd.filterOn[7] != filterOn[7]) ||
                        (fd.scoreMin != scoreMin) ||
                        (fd.scoreMax != scoreMax) ||
                        (fd.dateStart != dateStart) ||
                        (fd.dateEnd != dateEnd) ||
                        (fd.locationId != locationId) ||
                        !(fd.note.equalsIgnoreCase(note)) ||
                        !(fd.lane.equalsIgnoreCase(lane)) ||
                        (fd.activityId != activityId) ||
                        (fd.oilId != oilId) ||
                        (fd.ballId != ballId) ||
                        (fd.dateMode != dateMode) ||
                        (fd.lastNDays != lastNDays) ||
                        (fd.lastNGames != lastNGames)

        )
            return true;
        else
            return false;
    }
}
