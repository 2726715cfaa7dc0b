package app.bowling.db;

import android.content.Context;

import com.norritec.data.RecordInfo;

/**
 * Looks up integer values by row name in the local database, falling back to a default.
 */
public class Settings {
    public static int defaultValue = 1;
    public static int FALLBACK_BUILD_NUMBER = 1;
    // Nothing ever raises BUILD_NUM, so the latest version is the seeded fallback.
    public static final int DATABASE_VERSION_LATEST = 1;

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
