package com.norritec.Activity_main;

import android.content.Context;

import app.util.PrefsHelper;

import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

/**
 * Decides whether to show the "what's new" notes by comparing the level stored in preferences with
 * latestLevel.
 */
public class WhatsNewHelper {
    int level = 0;
    /**
     * When raising this, add a matching "if (level < N)" block in getWhatsNewItems so the new
     * notes are listed.
     */
    static int latestLevel = 1;

    public WhatsNewHelper(Context context) {
        loadLevel(context);
    }

    /**
     * check if version number in preference is less than latest version
     *
     * @return true if preference value is less than newer version
     */
    public boolean shouldShowWhatsNew() {

        return level < latestLevel;
    }

    /**
     * get whats new text string
     *
     * @param context
     * @return
     */
    public String getWhatsNewText(Context context) {
        ArrayList<String> sList = getWhatsNewItems(context);
        StringBuilder sb = new StringBuilder();

        for (String s : sList) {
            sb.append(s);
        }

        return sb.toString();
    }

    /**
     * Get level value from preferences file
     *
     * @param context
     */
    public void loadLevel(Context context) {
        // A missing key reads as 0, so a fresh install counts as below every level.
        level = PrefsHelper.getInt2(context, "WhatnewLevel", 0);
    }

    /**
     * save latest level to preferences
     *
     * @param context
     */
    public void saveLevel(Context context) {
        // This stores latestLevel, not the loaded level, and leaves the in-memory level unchanged
        // until the next loadLevel.
        PrefsHelper.setInt(context, "WhatnewLevel", latestLevel);


    }

    /**
     * get whats new items
     *
     * @param context
     * @return
     */
    public ArrayList<String> getWhatsNewItems(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();

        if (level >= latestLevel) {
            return arrayList;
        }


        // The blocks add up: a user stored at level 0 gets every block whose number is above 0.
        if (level < 1) {
            arrayList.add("* " + context.getString(R.string.WHATSNEW_SHARE_SCORESHEET) + "\r\n");
        }

        return arrayList;
    }
}
