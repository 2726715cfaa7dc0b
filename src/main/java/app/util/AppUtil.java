package app.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class AppUtil {
    /**
     * The launch count (pref "app_info") at which the rating prompt appears.
     */
    static final int RATING_LAUNCH_COUNT = 5;

    /**
     * Returns def for null, empty or non-numeric text.
     */
    public static int parseInt(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Value of the roll mark at index: '0'..'9' give 0..9 and ':' gives 10. Anything else gives 0.
     */
    public static int digitAt(String s, int index) {
        if (s == null || index < 0 || index >= s.length()) return 0;
        char c = s.charAt(index);
        if (c >= '0' && c <= ':') return c - '0';
        return 0;
    }

    public static double parseDouble(String s, double def) {
        if (s == null) return def;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * True once the launch count has reached RATING_LAUNCH_COUNT and the app is not rated yet.
     */
    public static boolean shouldAskForRating(Context cnt) {
        return !PrefsHelper.isRated(cnt) && PrefsHelper.getAppInfo(cnt) >= RATING_LAUNCH_COUNT;
    }

    /**
     * Restarts the launch count, so the prompt comes back after RATING_LAUNCH_COUNT more launches.
     */
    public static void remindRatingLater(Context cnt) {
        PrefsHelper.setAppInfo(cnt, 0);
    }

    /**
     * Creates the file if it is missing. False when it could not be created.
     */
    public static boolean createEmptyFile(String path) {
        File file = new File(path);
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
