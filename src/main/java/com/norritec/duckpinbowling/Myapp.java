/*
 * Application object that holds state shared by all screens: history filter, remaining-pin input
 * and developer flags, the current user id, the game list and the system locale. The flags and
 * user id are read from and written to the private "pref" SharedPreferences file. The same state,
 * plus the game list and check states, can be copied into a Bundle and back. onCreate applies a
 * chosen app language and creates the share and temp folders under the internal files directory.
 */
package com.norritec.duckpinbowling;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import app.util.FileUtil;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.GameData;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Myapp extends Application {
    public boolean inputRemainPin;
    public boolean historyFilter = false;
    /**
     * Per-row checkbox states for the history filter; onCreate resets it to null, and only the
     * Bundle methods fill or save it.
     */
    public boolean[] historyCheckStates;
    public boolean developerMode = false;
    public long userId;
    public ArrayList<GameData> gameList = new ArrayList<>();
    public Locale systemLocale;
    public PreferenceData prefs;
    Context appContext = this;
    String defaultPathname = "";

    /**
     * This is a wrapper function which read all preferences for this app
     *
     * @param act     Activity
     * @param context context
     */
    public void loadPreferences(Activity act, Context context) {
        SharedPreferences sp;
        // The key names must match those in savePreferences exactly. A missing user id reads as
        // -1, and every missing flag reads as false.
        sp = act.getSharedPreferences("pref", Context.MODE_PRIVATE);

        this.historyFilter = sp.getBoolean("HistoryFilter", false);
        this.inputRemainPin = sp.getBoolean("bInputReaminPin", false);
        this.developerMode = sp.getBoolean("bDeveloperMode", false);
        this.userId = sp.getLong("app_user_id", -1);
    }


    /**
     * This is a wrapper function which saved all preferences for this app
     *
     * @param act     Activity
     * @param context context
     */
    public void savePreferences(Activity act, Context context) {
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        sp = act.getSharedPreferences("pref", Context.MODE_PRIVATE);
        editor = sp.edit();

        editor.putBoolean("HistoryFilter", this.historyFilter);
        editor.putBoolean("bInputReaminPin", this.inputRemainPin);
        editor.putBoolean("bDeveloperMode", this.developerMode);
        editor.putLong("app_user_id", this.userId);
        Log.d("bowlapp", "Save_Preference: last user_id =" + userId);
        // commit writes synchronously, so the values are on disk when confirmExit finishes the
        // activity right after.
        editor.commit();
    }

    /**
     * get default share path
     * Path is <application files>/share
     *
     * @return It is a path
     */
    public String getSharePath() {
        return getSharePathRoot();
    }

    public String getPublicRootPath() {
        return Environment.getExternalStorageDirectory().toString() + "/Duckpin_Bowling";
    }

    /**
     * get application files path
     *
     * @return file path
     */
    public String getFilesPath() {
        File f = appContext.getFilesDir();
        // Returns the empty string when the files directory is unavailable; paths built from it
        // then start directly with "/share".
        if (f == null) return "";
        return f.getAbsolutePath();
    }

    public boolean isPrefFlagSet() {
        // Reads the prefs object created in onCreate; calling it before onCreate has run would
        // find prefs unset.
        return this.prefs.roundUp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        historyCheckStates = null;

        systemLocale = PreferenceData.getSystemLocale(appContext);
        Log.d("bowlapp", "Myapp :  system locale : " + systemLocale.getLanguage() + " , " + systemLocale.getCountry());
        PreferenceData p = new PreferenceData(appContext);
        // A language of -1 leaves the system locale in place; any other value applies the chosen
        // locale to the application context.
        if (p.getLanguage() != -1) {
            p.applyLocale(appContext);
        }

        prefs = new PreferenceData(appContext);
        // The share folder is created before its temp subfolder, in that order.
        FileUtil.createFolderIfMissing(getSharePathRoot());
        FileUtil.createFolderIfMissing(getTempPath());
    }

    /**
     * get share folder path.
     *
     * @return share path. Its path is <application files path>/share
     */
    public String getSharePathRoot() {
        return getFilesPath() + "/share";
    }

    /**
     * restore related data from bundle
     * @param b bundle
     */
    public void restoreFromBundle(Bundle b) {
        Log.v("bowlapp", "Restore myapp from bundle");
        // Each key must match the one written by saveToBundle; a missing boolean or long reads as
        // false or 0.
        defaultPathname = b.getString("strDefaultPathname");
        gameList = b.getParcelableArrayList("gameList");
        historyFilter = b.getBoolean("scbHistoryFilterreData");
        historyCheckStates = b.getBooleanArray("historyCheckBoxArray");
        userId = b.getLong("user_id");
    }

    public String getTempPath() {
        return getFilesPath() + "/share/temp";
    }

    public void saveToBundle(Bundle b) {
        b.putString("strDefaultPathname", defaultPathname);
        b.putParcelableArrayList("gameList", gameList);
        b.putBoolean("scbHistoryFilterreData", historyFilter);
        b.putBooleanArray("historyCheckBoxArray", historyCheckStates);
        b.putLong("user_id", userId);
    }

}
