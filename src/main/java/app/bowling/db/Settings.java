package app.bowling.db;

import android.content.Context;

import com.norritec.data.RecordInfo;

/**
 * Looks up integer values by row name in the local database, falling back to a default.
 */
public class Settings {
    public static int defaultValue = 1;
    public static int fallbackValue = 1;

    public static int getSetting(Context context, String rowname) {
        // Returned unchanged when no row matches rowname. A recordId of -1 marks a missing row.
        int ret = defaultValue;

        RecordInfo row_build = BuildTable.readBuild(context, rowname);
        if (row_build.recordId != -1) {
            ret = row_build.count;
        }
        return ret;
    }
}
