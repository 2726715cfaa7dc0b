/*
 * Holds one set of eight on/off query filters (date, score, place, note, ball, lane, activity, oil
 * pattern), indexed 0 to 7 in filterOn, together with the values each filter uses and the user id
 * that queries are always limited to. Values load from and save to the private SharedPreferences
 * file "pref", either under plain keys or under keys suffixed with a slot number, and the object
 * moves between components as a Parcelable. buildWhereClause turns the active filters into a SQL
 * where string over the summary and game tables, querying the user's sessions for the preset date
 * modes. describeFilter, getDateLabel and getFilterName give display text for the same indexes,
 * and save and saveToSlot both skip writing when hasChanged finds no difference from the plain-key
 * values.
 */
package com.norritec.Activity_filterEx;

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

public class FilterExData implements Parcelable {
    public long dateStart;             //  Start [long]
    public long dateEnd;               //  End   [long]
    public long locationId;               //  Location Id
    public String note;                //  Note 
    public String ballName;            //  Ball Name
    public String lane;                //  Lane
    public int scoreMin;              //  score min
    public int scoreMax;              //  score max
    /**
     * One flag per filter, length filterCount, in the order used by getFilterName, describeFilter
     * and buildWhereClause: 0 date, 1 score, 2 place, 3 note, 4 ball, 5 lane, 6 activity, 7 oil.
     */
    public boolean[] filterOn;
    public long userId;
    public long activityId;
    public long oilId;
    public long ballId;
    /**
     * False uses dateStart to dateEnd; true uses the preset at dateIndex, which buildWhereClause
     * reads as 0 today, 1 to 4 the last 10, 20, 30 or 50 sessions, and 5 to 7 month, quarter and
     * year.
     */
    public boolean useDateHistory;
    public int dateIndex;
    /**
     * Sizes every filterOn array and bounds every flag loop, including those that build preference
     * keys and the parcel array, so changing it changes the stored and parceled layout.
     */
    public static int filterCount = 8;



    public FilterExData(Context context) {
        // Defaults apply when a key is missing: both dates now, ids -1, scores 0 to 300, activity
        // id 1, all filters off.
        SharedPreferences pref = context.getSharedPreferences("pref", 0); // 0 - for private mode
        filterOn = new boolean[filterCount];

        dateStart = pref.getLong("DATE_START", System.currentTimeMillis());
        dateEnd = pref.getLong("DATE_END", System.currentTimeMillis());

        locationId = pref.getLong("LOCATION_ID_LONG", -1);
        note = pref.getString("NOTE", "");
        for (int i = 0; i < filterCount; i++) {
            filterOn[i] = pref.getBoolean("FILTER_ON" + i, false);
        }

        scoreMin = pref.getInt("SCORE_MIN", 0);
        scoreMax = pref.getInt("SCORE_MAX", 300);
        ballName = pref.getString("FILTER_BALLNAME", "");
        lane = pref.getString("FILTER_LANE", "");

        // Stored as an int where 1 means true, matching what save writes.
        useDateHistory = (pref.getInt("bUseDateHistory", 0) == 1);
        dateIndex = pref.getInt("spinner_date_idx", 0);
        userId = pref.getLong("FILTER_USER_ID", -1);
        activityId = pref.getLong("FILTER_ACTIVITY_ID", 1);

        oilId = pref.getLong("OIL_ID", -1);
        ballId = pref.getLong("BALL_ID", -1);


    }


    public String getDateStartText() {

        // SimpleDateFormat uses the default time zone, the same zone Calendar.getInstance uses
        // elsewhere in this class.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(this.dateStart);
    }

    public String getDateEndText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(this.dateEnd);
    }

    public String getDateStartStamp() {
        // Fixed-width digits with the year first, so comparing two stamps as strings gives the
        // same order as comparing the times; buildWhereClause compares summary.starttime against
        // these stamps.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(this.dateStart);
    }

    public String getDateEndStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(this.dateEnd);
    }

    public void orderDates() {
        long temp;
        // Swaps only when start is after end; equal values stay as they are.
        if (dateStart > dateEnd) {
            temp = dateStart;
            dateStart = dateEnd;
            dateEnd = temp;
        }
    }

    public void orderScores() {
        int temp;
        // Example: min 250 and max 100 become 100 to 250.
        if (scoreMin > scoreMax) {
            temp = scoreMin;
            scoreMin = scoreMax;
            scoreMax = temp;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in FilterExData(Parcel) field by field; a new
        // field has to go at the same position in both.
        parcel.writeLong(dateStart);
        parcel.writeLong(dateEnd);
        parcel.writeInt(scoreMin);
        parcel.writeInt(scoreMax);
        parcel.writeLong(locationId);
        parcel.writeString(note);
        // Written together with its length; reading it back into an array of a different length
        // fails, so both sides need the same filterCount.
        parcel.writeBooleanArray(filterOn);
        parcel.writeString(ballName);
        parcel.writeString(lane);
        // The boolean travels as an int, 1 for true.
        parcel.writeInt(useDateHistory ? 1 : 0);
        parcel.writeInt(dateIndex);
        parcel.writeLong(userId);
        parcel.writeLong(activityId);
        parcel.writeLong(oilId);
        parcel.writeLong(ballId);
    }

    public static final Parcelable.Creator<FilterExData> CREATOR = new Parcelable.Creator<FilterExData>() {
        public FilterExData createFromParcel(Parcel in) {
            return new FilterExData(in);
        }

        public FilterExData[] newArray(int size) {
            return new FilterExData[size];
        }
    };

    /*
        Describe the value of filter index; "---" when that filter is off.
     */
    public String describeFilter(Context context, int index) {
        String s = "";

        // Out-of-range indexes give an empty string, while in-range filters that are off give
        // "---".
        if (index < 0 || index >= filterCount) {
            return s;
        }
        s = "---";
        switch (index) {
            case 0: {
                if (useDateHistory == false) {
                    if (filterOn[index]) {
                        s = String.format("%s ~ %s", getDateStartText(), getDateEndText());
                    }
                } else {
                    // In preset mode dateIndex selects the label from this string array, so the
                    // array needs an entry for every preset index in use.
                    String[] arr = context.getResources().getStringArray(R.array.COMPARE_SESSION_ARRAY);
                    if (filterOn[index]) {
                        s = arr[dateIndex];
                    }
                }
            }
            break;
            case 1: {
                if (filterOn[index]) {
                    s = String.format("%d - %d", scoreMin, scoreMax);
                }
            }
            break;
            case 2: {
                if (filterOn[index]) {
                    s = PlaceStore.getPlaceName(context, locationId);
                }
            }
            break;

            case 3: {
                if (filterOn[index]) {
                    s = this.note;
                }
            }
            break;
            case 4: {
                if (filterOn[index]) {
                    // Described by ballId looked up through BallTable, not by the ballName field.
                    s = BallTable.getBallName(context, ballId);
                }
            }
            break;

            case 5: {
                if (filterOn[index]) {
                    s = this.lane;
                }
            }
            break;
            case 6: {
                if (filterOn[index]) {
                    s = ActivityTable.getNameById(context, activityId);
                }
            }
            break;
            case 7: {
                if (filterOn[index]) {
                    s = OilStore.getOilName(context, oilId);
                }
            }
            break;
        }
        return s;
    }

    public String getDateLabel(Context context) {
        String s;
        // Unlike describeFilter case 0, this ignores filterOn[0] and always returns a label.
        if (useDateHistory == false) {
            s = String.format("%s ~ %s", getDateStartText(), getDateEndText());
        } else {
            String[] arr = context.getResources().getStringArray(R.array.COMPARE_SESSION_ARRAY);
            s = arr[dateIndex];
        }
        return s;
    }

    public String getFilterName(Context context, int index) {
        String s = "";
        if (index < 0 || index >= filterCount) {
            return s;
        }
        // Names follow the same index order as filterOn.
        switch (index) {
            case 0:
                s = context.getString(R.string.DATE);
                break;
            case 1:
                s = context.getString(R.string.SCORE);
                break;
            case 2:
                s = context.getString(R.string.PLACE);
                break;
            case 3:
                s = context.getString(R.string.NOTE);
                break;
            case 4:
                s = context.getString(R.string.BALL);
                break;
            case 5:
                s = context.getString(R.string.LANE);
                break;
            case 6:
                s = context.getString(R.string.Activity);
                break;
            case 7:
                s = context.getString(R.string.OIL_PATTERN);
                break;
        }
        return s;
    }

    /*
       Load filter from the shared preference slot indx
     */
    public FilterExData(Context context, int indx) {
        SharedPreferences pref = context.getSharedPreferences("pref", 0); // 0 - for private mode

        filterOn = new boolean[filterCount];

        // Same fields and defaults as the plain constructor, with keys suffixed by the slot: slot
        // 2 reads "DATE_START_2", and the flag keys put the filter number first, so flag 5 of slot
        // 2 is "FILTER_ON5_2".
        dateStart = pref.getLong("DATE_START_" + indx, System.currentTimeMillis());
        dateEnd = pref.getLong("DATE_END_" + indx, System.currentTimeMillis());
        locationId = pref.getLong("LOCATION_ID_LONG_" + indx, -1);
        note = pref.getString("NOTE_" + indx, "");
        for (int i = 0; i < filterCount; i++) {
            filterOn[i] = pref.getBoolean("FILTER_ON" + i + "_" + indx, false);
        }
        scoreMin = pref.getInt("SCORE_MIN_" + indx, 0);
        scoreMax = pref.getInt("SCORE_MAX_" + indx, 300);
        ballName = pref.getString("FILTER_BALLNAME_" + indx, "");
        lane = pref.getString("FILTER_LANE_" + indx, "");
        useDateHistory = (pref.getInt("bUseDateHistory_" + indx, 0) == 1);
        dateIndex = pref.getInt("spinner_date_idx_" + indx, 0);
        userId = pref.getLong("FILTER_USER_ID_" + indx, -1);
        activityId = pref.getLong("FILTER_ACTIVITY_ID_" + indx, 1);

        oilId = pref.getLong("OIL_ID_" + indx, -1);
        ballId = pref.getLong("BALL_ID_" + indx, -1);

    }


    /**
     * Return a new FilterExData with the same value as this filter
     * @param context
     * @return new FilterExData object.
     */

    public FilterExData copy(Context context) {
        // Starts from an object loaded from the plain preference keys, then overwrites every
        // field, so the result does not depend on what is stored; note, ballName and lane must be
        // non-null here.
        FilterExData rtn = new FilterExData(context);
        for (int i = 0; i < filterCount; i++) {
            rtn.filterOn[i] = this.filterOn[i];
        }
        rtn.dateStart = this.dateStart;
        rtn.dateEnd = this.dateEnd;
        rtn.scoreMin = this.scoreMin;
        rtn.scoreMax = this.scoreMax;
        rtn.locationId = this.locationId;
        rtn.note = new String(this.note);
        rtn.ballName = new String(ballName);
        rtn.lane = new String(this.lane);
        rtn.useDateHistory = this.useDateHistory;
        rtn.dateIndex = this.dateIndex;
        rtn.userId = this.userId;
        rtn.activityId = this.activityId;
        rtn.oilId = this.oilId;
        rtn.ballId = this.ballId;
        return rtn;
    }


    /**
     * build DB SQL where string
     *
     * @param context
     * @return where string
     */
    public String buildWhereClause(Context context, boolean bUserFilter) {
        // condition_no picks the joiner: the first active condition starts with " where", every
        // later one with " and".
        int condition_no = 0;
        String sql_str = "";
        String tmp_str;

        // Without user filtering only the user condition is returned, with no leading space and
        // none of the other filters.
        if (bUserFilter == false) {
            tmp_str = String.format("where summary.user_id=%d", userId);
            return tmp_str;
        }

        //	1.	Date
        if (filterOn[0])   //  Date
        {
            if (useDateHistory == false) {
                // Side effect: dateStart moves to 00:00:00 and dateEnd to 23:59:59 in this object,
                // so the inclusive range covers the whole end day.
                this.normalizeDates();
                // Example: when both dates fall on the same day, starttime is compared against
                // that day's stamp ending in 000000 and the one ending in 235959, both inclusive.
                tmp_str = String.format("%s summary.starttime>='%s' and summary.starttime<=" +
                                "" +
                                "'%s' ",
                        (condition_no == 0) ? " where" : " and", getDateStartStamp(), this.getDateEndStamp());
                condition_no++;
                sql_str += tmp_str;
                Log.v("bowlapp", String.format("[date] %s ~ %s", getDateStartStamp(), this.getDateEndStamp()));

            } else {
                boolean bOK = true;

                // Only the filter user's newest session is fetched; its start time is the reference
                // point for "Today", month, quarter and year.
                ArrayList<SettingData> a_summary = SummaryDao.listSummaries(context, "bowling.db", "where USER_ID=?", new String[]{String.valueOf(userId)}, "order by starttime_ms desc", "limit 1", "");
                if (a_summary.size() == 0) {
                    // A column compared with itself by != is never true in SQL, so a user with no
                    // sessions gets no rows instead of an unfiltered date.
                    tmp_str = String.format("%s summary.starttime != summary.starttime", (condition_no == 0) ? " where" : " and");
                    condition_no++;
                    sql_str += tmp_str;
                    Log.v("bowlapp", String.format("[history] size=0"));
                } else {
                    Calendar calStart = Calendar.getInstance();
                    calStart.setTimeInMillis(0);
                    Calendar calEnd = Calendar.getInstance();
                    Calendar calLatest = Calendar.getInstance();
                    calLatest.setTimeInMillis((long) a_summary.get(0).timeMillis);

                    switch (dateIndex) {
                        case 0: //  Today
                            // The whole day of the newest session, 00:00:00 to 23:59:59.
                            calStart.set(calLatest.get(Calendar.YEAR), calLatest.get(Calendar.MONTH), calLatest.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                            calEnd.set(calLatest.get(Calendar.YEAR), calLatest.get(Calendar.MONTH), calLatest.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                            bOK = true;
                            break;
                        case 1: //  last 10 session
                        case 2: //  last 20 session
                        case 3: //  last 30 session
                        case 4: //  last 50 session
                            // Runs its own query; for dateIndex 2 it fetches up to 21 sessions.
                            bOK = computeHistoryRange(context, calStart, calEnd);
                            break;
                        case 5: //  last month (the one before the newest session's month)
                        case 6: //  last quarter
                        case 7: //  last year
                            bOK = adjustCalendars(context, calLatest, calStart, calEnd);
                            break;
                        // A dateIndex outside 0 to 7 falls through to the no-match clause below.
                        default:
                            bOK = false;
                            break;
                    }

                    if (bOK) {
                        // The same inclusive starttime comparison as the custom range, with the
                        // calendar times formatted by DateUtil.formatTimestamp.
                        tmp_str = String.format("%s summary.starttime>='%s' and summary.starttime<=" +
                                        "" +
                                        "'%s' ",
                                (condition_no == 0) ? " where" : " and", DateUtil.formatTimestamp(calStart.getTimeInMillis()), DateUtil.formatTimestamp(calEnd.getTimeInMillis()));
                        condition_no++;
                        sql_str += tmp_str;
                        Log.v("bowlapp", String.format("[history] %s ~ %s", DateUtil.formatTimestamp(calStart.getTimeInMillis()), DateUtil.formatTimestamp(calEnd.getTimeInMillis())));
                    } else {
                        // The same no-match clause as the empty case, used when a preset range
                        // cannot be computed, such as when computeHistoryRange finds only one
                        // session.
                        tmp_str = String.format("%s summary.starttime != summary.starttime", (condition_no == 0) ? " where" : " and");
                        condition_no++;
                        sql_str += tmp_str;
                        Log.v("bowlapp", String.format("[history] size=0"));
                    }
                }
            }

        }

        //	2.	Score
        if (filterOn[1]) {
            // Refers to game.score, so the query that uses this string must include a table named
            // game alongside summary.
            tmp_str = String.format("%s game.score>=%d and game" +
                            ".score<=%d ",
                    (condition_no == 0) ? " where" : " and", scoreMin, scoreMax);
            condition_no++;
            sql_str += tmp_str;
        }

        //	3.	Place
        if (filterOn[2]) {
            // Ids are inserted with %d, so they need no quoting.
            tmp_str = String.format("%s summary.LOCATION_ID=%d ",
                    (condition_no == 0) ? " where " : " and ", locationId);
            condition_no++;
            sql_str += tmp_str;
        }

        //	4.	Note
        if (filterOn[3]) {
            // An empty note adds nothing even when the filter is on, and condition_no stays
            // unchanged.
            if (note.length() != 0) {
                // %% yields literal % wildcards, so the text can appear anywhere in summary.note;
                // each embedded double quote is doubled to stay inside the quoted pattern, so ab"c
                // becomes "%ab""c%".
                tmp_str = String.format("%s summary.note like " +
                                "\"%%%s%%\" ",
                        (condition_no == 0) ? " where" : " and", note.replace("\"", "\"\""));
                condition_no++;
                sql_str += tmp_str;
            }
        }

        //	5.	Ball Selection
        if (filterOn[4]) {
            tmp_str = String.format("%s summary.ball_id=%d ",
                    (condition_no == 0) ? " where" : " and", ballId);
            condition_no++;
            sql_str += tmp_str;
        }

        //	6.	Lane
        if (filterOn[5]) {
            // Same empty-value skip and quote doubling as the note filter.
            if (lane.length() != 0) {

                tmp_str = String.format("%s summary.lane like \"%%%s%%\" ",
                        (condition_no == 0) ? " where" : " and", lane.replace("\"", "\"\""));
                condition_no++;
                sql_str += tmp_str;
            }
        }

        //  7. Activity
        if (filterOn[6]) {
            tmp_str = String.format("%s summary.ACTIVITY_ID=%d " +
                            "",
                    (condition_no == 0) ? " where " : " and ", activityId);
            condition_no++;
            sql_str += tmp_str;
        }

        if (filterOn[7]) {
            tmp_str = String.format("%s summary.oil_id=%d " +
                            "",
                    (condition_no == 0) ? " where" : " and", oilId);
            condition_no++;
            sql_str += tmp_str;
        }

        //  User
        {
            // Added on every call, so with bUserFilter true the result is never empty and always
            // opens with a where.
            tmp_str = String.format("%s summary.USER_ID=%d ",
                    (condition_no == 0) ? " where " : " and ", userId);
            condition_no++;
            sql_str += tmp_str;
        }


        return sql_str;
    }

    /**
     * Compute start, end calendars of history range (past 10, 20, 30, 50 sessions)
     *
     * @param context
     * @param calStart  start calendar [out]
     * @param calEnd    end calendar [out]
     * @return true : OK;   false : fail.
     */
    public boolean computeHistoryRange(Context context, Calendar calStart, Calendar calEnd) {
        // Session counts per dateIndex; entry 0 is never read, because dateIndex 0 is rejected
        // below.
        int[] num_past_session = new int[]{0, 10, 20, 30, 50};
        if (this.dateIndex < 1 || this.dateIndex > 4) {
            return false;
        }

        // One extra row, because the newest session is left out of the range: dateIndex 3 asks for
        // 31 rows.
        String lim_str = String.format("limit %d", num_past_session[dateIndex] + 1);

        ArrayList<SettingData> a_summary = SummaryDao.listSummaries(context, "bowling.db", "where USER_ID=?", new String[]{String.valueOf(userId)}, "order by starttime_ms desc", lim_str, "");
        if (a_summary.size() == 0) {
            return false;
        }

        // With only the newest session there is no earlier session to form a range.
        if (a_summary.size() == 1) {
            return false; // only one, cannot compute history
        }

        // Rows come newest first, so the end is the second newest session and the start is the
        // oldest fetched. With 21 rows for dateIndex 2, rows 1 to 20 give the 20 sessions before
        // the newest; with fewer rows the range covers all of them.
        calEnd.setTimeInMillis((long) a_summary.get(1).timeMillis);
        calStart.setTimeInMillis((long) a_summary.get(a_summary.size() - 1).timeMillis);
        return true;
    }

    /**
     * Compute start,end calendar dates
     *
     * @param context
     * @param calToday //  reference date
     * @param calStart //  start calendar  [out]
     * @param calEnd   //  end calendar. [out]
     * @return true:OK; false:fail
     */
    public boolean adjustCalendars(Context context, Calendar calToday, Calendar calStart, Calendar calEnd) {

        // The bounds come from DateUtil with calToday as the reference. Any dateIndex other than 5
        // or 6 takes the year branch, and buildWhereClause only calls this for 5, 6 and 7; every
        // path returns true.
        if (dateIndex == 5) {
            DateUtil.setMonthRange(calToday, calStart, calEnd);
        } else if (dateIndex == 6) {
            DateUtil.setQuarterRange(calToday, calStart, calEnd);
        } else {
            DateUtil.setYearRange(calToday, calStart, calEnd);
        }
        return true;
    }


    /**
     * Save FilterEx data to shared preference, skip if there is no change
     *
     * @param context
     */
    public void save(Context context) {
        // hasChanged compares against the plain keys, so an object equal to them writes nothing.
        if (hasChanged(context) == false) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("pref", 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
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

        editor.putInt("bUseDateHistory", this.useDateHistory ? 1 : 0);
        editor.putInt("spinner_date_idx", this.dateIndex);
        editor.putLong("FILTER_USER_ID", this.userId);
        editor.putLong("FILTER_ACTIVITY_ID", this.activityId);

        editor.putLong("OIL_ID", this.oilId);
        editor.putLong("BALL_ID", this.ballId);

        // commit writes synchronously before returning.
        editor.commit();
    }

    /*
        Save FilterEx data to shared preference slot indx, skip if there is no change
        @param context
        @param indx slot index
     */
    public void saveToSlot(Context context, int indx) {
        // The skip test compares with the plain-key values through hasChanged, not with slot indx,
        // so nothing is written to the slot whenever this filter equals the plain-key values.
        if (hasChanged(context) == false) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("pref", 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("DATE_START_" + indx, dateStart);
        editor.putLong("DATE_END_" + indx, dateEnd);

        editor.putLong("LOCATION_ID_LONG_" + indx, locationId);
        editor.putInt("SCORE_MIN_" + indx, scoreMin);
        editor.putInt("SCORE_MAX_" + indx, scoreMax);
        editor.putString("NOTE_" + indx, note);
        for (int i = 0; i < filterCount; i++) {
            editor.putBoolean("FILTER_ON" + i + "_" + indx, filterOn[i]);
        }
        editor.putString("FILTER_BALLNAME_" + indx, ballName);
        editor.putString("FILTER_LANE_" + indx, lane);
        editor.putInt("bUseDateHistory_" + indx, this.useDateHistory ? 1 : 0);
        editor.putInt("spinner_date_idx_" + indx, this.dateIndex);
        editor.putLong("FILTER_USER_ID_" + indx, this.userId);

        editor.putLong("FILTER_ACTIVITY_ID_" + indx, this.activityId);
        editor.putLong("OIL_ID_" + indx, this.oilId);
        editor.putLong("BALL_ID_" + indx, this.ballId);

        editor.commit();
    }

    /*
        Return true if there is any change in filter data compared with the saved preference.
     */
    public boolean hasChanged(Context context) {
        // Loads the plain-key values fresh on each call, so every check reads SharedPreferences.
        FilterExData db = new FilterExData(context);
        // The flag checks cover indexes 0 to 7, one per current filter.
        if (db.filterOn[0] != this.filterOn[0]) {
            return true;
        }
        if (db.filterOn[1] != this.filterOn[1]) {
            return true;
        }
        if (db.filterOn[2] != this.filterOn[2]) {
            return true;
        }
        if (db.filterOn[3] != this.filterOn[3]) {
            return true;
        }
        if (db.filterOn[4] != this.filterOn[4]) {
            return true;
        }
        if (db.filterOn[5] != this.filterOn[5]) {
            return true;
        }
        if (db.filterOn[6] != this.filterOn[6]) {
            return true;
        }
        if (db.filterOn[7] != this.filterOn[7]) {
            return true;
        }

        if (db.scoreMin != this.scoreMin) {
            return true;
        }
        if (db.scoreMax != this.scoreMax) {
            return true;
        }
        if (db.dateStart != this.dateStart) {
            return true;
        }
        if (db.dateEnd != this.dateEnd) {
            return true;
        }
        if (db.locationId != this.locationId) {
            return true;
        }
        // note and lane are compared ignoring case and ballName is not compared, so a change only
        // in letter case or only in ballName counts as unchanged and the save methods skip it.
        if (db.note.equalsIgnoreCase(this.note) == false) {
            return true;
        }
        if (db.lane.equalsIgnoreCase(this.lane) == false) {
            return true;
        }

        if (db.useDateHistory != this.useDateHistory) {
            return true;
        }
        if (db.dateIndex != this.dateIndex) {
            return true;
        }
        if (db.userId != this.userId) {
            return true;
        }
        if (db.activityId != this.activityId) {
            return true;
        }

        if (db.oilId != this.oilId) {
            return true;
        }
        if (db.ballId!= this.ballId) {
            return true;
        }

        return false;
    }


    /*
    Set start and end date to valid range (start: 0:00, end 23:59)
     */
    public void normalizeDates() {

        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(dateStart);
        // Calendar months are 0 to 11, while toTimeMillis takes 1 to 12 as the date pickers pass
        // it, hence the +1.
        this.dateStart = DateUtil.toTimeMillis(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH) + 1, calStart.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(dateEnd);
        // The end moves to 23:59:59 of its day, so a range ending on a day includes sessions later
        // that same day.
        this.dateEnd = DateUtil.toTimeMillis(calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH) + 1, calEnd.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; filterOn is allocated first
     * because readBooleanArray fills an existing array.
     */
    public FilterExData(Parcel in) {
        filterOn = new boolean[filterCount];
        dateStart = in.readLong();
        dateEnd = in.readLong();
        scoreMin = in.readInt();
        scoreMax = in.readInt();
        locationId = in.readLong();
        note = in.readString();
        in.readBooleanArray(filterOn);
        ballName = in.readString();
        lane = in.readString();
        useDateHistory = (in.readInt() == 1);
        dateIndex = in.readInt();
        userId = in.readLong();
        activityId = in.readLong();

        oilId = in.readLong();
        ballId = in.readLong();

    }
}
