/*
 * Reads and writes values in the private SharedPreferences file "pref". Every setter uses
 * commit(), which writes synchronously, and its boolean result is ignored.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

public class PrefsHelper {
    public static void setLaunchCount(Context cnt, int n) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        pref.edit().putInt("LaunchCount", n).commit();
    }

    public static int getLaunchCount(Context cnt) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        // Defaults to 1 when no count has been stored.
        return pref.getInt("LaunchCount", 1);
    }

    public static void clearPrefs(Context cnt) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        // Removes every key in the file, including the launch count, the rating flag and any
        // setInt keys.
        pref.edit().clear().commit();
    }

    public static String dumpPrefs(Context cnt) {
        StringBuilder sb = new StringBuilder();
        SharedPreferences p = cnt.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The TreeMap sorts entries by key, so the dump order is stable. Each line is key : value
        // followed by CRLF, for example LaunchCount : 3.
        Map<String, ?> allEntries = new TreeMap<String, Object>(p.getAll());
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String s = entry.getKey() + " : " + entry.getValue().toString();
            sb.append(s + "\r\n");
        }
        return sb.toString();
    }

    public static int getAppInfo(Context cnt) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        // Defaults to 0 when unset.
        return pref.getInt("app_info", 0);
    }

    public static void setAppInfo(Context cnt, int n) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        pref.edit().putInt("app_info", n).commit();
    }

    public static boolean isRated(Context cnt) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        // Stays false until setRated stores a value.
        return pref.getBoolean("RateApp", false);
    }

    public static void setRated(Context cnt, boolean b) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        pref.edit().putBoolean("RateApp", b).commit();
    }


    /**
     * Gives generic access to the same file, so setInt(cnt, "LaunchCount", n) equals
     * setLaunchCount(cnt, n). getInt2 throws ClassCastException if the key holds a non-int.
     */
    public static void setInt(Context cnt, String key,  int val)
    {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        pref.edit().putInt(key, val).commit();
    }

    public static int getInt2(Context cnt, String key, int defval) {
        SharedPreferences pref = cnt.getSharedPreferences("pref", 0); // 0 - for private mode
        return pref.getInt(key, defval);
    }
}
