package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags in the private "pref" file that PrefsHelper also uses.
 */
public class PrefUtil {
    public static boolean isDontShowAgain(Context cnt) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        return pref.getBoolean("DontShowAgain", false);
    }

    public static void setDontShowAgain(Context cnt, boolean b) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        pref.edit().putBoolean("DontShowAgain", b).commit();
    }

    /**
     * True until setShouldShowFilterTip stores false.
     */
    public static boolean shouldShowFilterTip(Context cnt) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        return pref.getBoolean("ShowFilterTip", true);
    }

    public static void setShouldShowFilterTip(Context cnt, boolean b) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        pref.edit().putBoolean("ShowFilterTip", b).commit();
    }
}
