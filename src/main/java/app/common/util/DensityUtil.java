/*
 * Converts pixels to dp with rounding, e.g. 300 px at density 2.0 gives 150 dp.
 */
package app.common.util;

import android.content.Context;

public class DensityUtil {
    public static int pxToDp(Context cnt, int px) {
        return Math.round(px / ScreenUtil.getDensity(cnt));
    }
}
