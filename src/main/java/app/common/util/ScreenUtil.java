/*
 * Reads the display density factor, e.g. 2.0 where 1 dp spans 2 pixels.
 */
package app.common.util;

import android.content.Context;

public class ScreenUtil {
    /**
     * Pixels per dp.
     */
    public static float getDensity(Context cnt) {
        return cnt.getResources().getDisplayMetrics().density;
    }
}
