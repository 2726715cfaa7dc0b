/*
 * Reads platform and screen facts: the release as a number for version checks, the physical
 * diagonal, the pixel width, and a dp-to-pixel conversion. Each method reads afresh from Build or
 * from the context's display metrics, and nothing is cached.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class AndroidVersion {
    public static class SCREEN_SIZE {
        public int width;       // pixels
    }

    /**
     * Android release as a number: "7.1.2" gives 7.1, "14" gives 14.0, and an unreadable release 0.
     */
    public static double getVersion(Context cnt) {
        // Only the first two dotted parts count, so "7.1.2" parses as "7.1". A release without a
        // dot splits into one part.
        String[] parts = Build.VERSION.RELEASE.split("\\.");
        try {
            String s = parts[0];
            if (parts.length > 1) s += "." + parts[1];
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Diagonal of the screen in inches, from its pixel size and dpi.
     */
    public static double getScreenInches(Context cnt) {
        DisplayMetrics dm = cnt.getResources().getDisplayMetrics();
        // Inches per axis are pixels divided by dots per inch: 1080 px at 420 dpi is about 2.57
        // in.
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    public static SCREEN_SIZE getScreenInfo(Activity a) {
        SCREEN_SIZE size = new SCREEN_SIZE();
        size.width = a.getResources().getDisplayMetrics().widthPixels;
        return size;
    }

    public static float dpToPx(Context cnt, int dp) {
        // Scales by the display density, e.g. 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, cnt.getResources().getDisplayMetrics());
    }
}
