/*
 * Turns one row of a summary cursor into SettingData, either fully, with only its start time, or
 * as just its id. Each reader first moves the cursor to the given position and, for a null cursor,
 * returns null or -1 without reading.
 */
package app.bowling.db;

import android.content.Context;
import android.database.Cursor;

import com.norritec.data.SettingData;

public class SettingCursorReader {
    /**
     * Reads every session field from row i, so the cursor must carry all the columns named here,
     * including MIN_SCORE, LANE, ACTIVITY_ID, OIL_ID and BALL_ID. Activity, oil, ball and location
     * names are looked up by id through their table helpers, four further lookups per call.
     */
    public static SettingData readSetting(Context context, Cursor cursor, int i){
        SettingData sdata ;
        if (cursor != null) {
            cursor.moveToPosition(i);

            double ts = cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS"));
            sdata = new SettingData("", ts, cursor.getInt(cursor.getColumnIndex("NO_OF_GAME")), cursor.getInt(cursor.getColumnIndex("TOTAL_SCORE")), cursor.getInt(cursor.getColumnIndex("BALL")), cursor.getInt(cursor.getColumnIndex("STRIKE")), cursor.getString(cursor.getColumnIndex("NOTE")), cursor.getInt(cursor.getColumnIndex("MAX_SCORE")), cursor.getInt(cursor.getColumnIndex("OPEN_FRAME")), cursor.getInt(cursor.getColumnIndex("SPARE")), cursor.getInt(cursor.getColumnIndex("SPARE_FRAME")));
            int idx = cursor.getColumnIndex("id");
            sdata.userId = cursor.getLong(cursor.getColumnIndex("USER_ID"));
            sdata.settingId = cursor.getInt(cursor.getColumnIndex("id"));
            sdata.minScore = cursor.getInt(cursor.getColumnIndex("MIN_SCORE"));
            sdata.lane = cursor.getString(cursor.getColumnIndex("LANE"));
            // A null LANE becomes an empty string so callers can use the lane text without a null
            // check.
            if (sdata.lane == null) {
                sdata.lane = "";
            }
            sdata.activity.id = cursor.getLong(cursor.getColumnIndex("ACTIVITY_ID"));
            sdata.activity.name = ActivityTable.getNameById(context, sdata.activity.id);
            sdata.inputMethod = cursor.getInt(cursor.getColumnIndex("INPUT_METHOD"));
            sdata.oil.id = cursor.getLong(cursor.getColumnIndex("OIL_ID"));
            sdata.oil.name = OilStore.getOilName(context, sdata.oil.id);
            sdata.ball.id = cursor.getInt(cursor.getColumnIndex("BALL_ID"));
            sdata.ball.name = BallTable.getBallName(context, sdata.ball.id);
            sdata.location.id = cursor.getInt(cursor.getColumnIndex("LOCATION_ID"));
            sdata.location.name = PlaceStore.getPlaceName(context, sdata.location.id);
            sdata.setTimeFromString(cursor.getString(cursor.getColumnIndex("STARTTIME")));
        } else {
            sdata = null;
        }
        return sdata;
    }

    /**
     * Lighter reader for lists that need only the time: it builds SettingData from STARTTIME_MS,
     * then sets the time from STARTTIME, leaving other fields as the one-argument constructor sets
     * them.
     */
    public static SettingData readSettingStartTime(Context context, Cursor cursor, int i){
        SettingData sdata ;
        if (cursor != null) {
            cursor.moveToPosition(i);

            double ts = cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS"));
            sdata = new SettingData(ts);
            sdata.setTimeFromString(cursor.getString(cursor.getColumnIndex("STARTTIME")));
        } else {
            sdata = null;
        }
        return sdata;
    }

    /**
     * Returns the id column of row i, or -1 when the cursor is null.
     */
    public static int readSettingId(Context context, Cursor cursor, int i){
        int id;
        if (cursor != null) {
            cursor.moveToPosition(i);
            id = cursor.getInt(cursor.getColumnIndex("id"));
        } else {
            id = -1;
        }
        return id;
    }
}
