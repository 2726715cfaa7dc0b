package app.common.util;

import android.content.Context;

import app.util.AndroidVersion;

public class ScreenUtil {
    public static int dpToPx(Context cnt, int dp) {
        return Math.round(AndroidVersion.dpToPx(cnt, dp));
    }

    /**
     * Pixels per dp.
     */
    public static float getDensity(Context cnt) {
        return cnt.getResources().getDisplayMetrics().density;
    }
}
