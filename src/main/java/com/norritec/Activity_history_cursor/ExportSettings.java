/*
 * Holds two export options, XLS and pin, in memory and stores them as booleans in the "pref"
 * shared preferences file under the keys EXPORT_DATA_XLS and EXPORT_DATA_PIN. The constructor
 * loads them at once, and the setters change only the in-memory values until saveSettings is
 * called.
 */
package com.norritec.Activity_history_cursor;

import android.content.Context;
import android.content.SharedPreferences;

public class ExportSettings {
    final static String PREF_EXPORT = "EXPORT_DATA";
    private boolean exportXls, exportPin;

    /***
     * constructor
     */
    public ExportSettings(Context activity) {
        loadSettings(activity);
    }

    /***
     * load settings from shared preference
     */
    public void loadSettings(Context activity) {
        final String PREF_FILE = "pref";
        SharedPreferences settings = activity.getSharedPreferences(PREF_FILE, 0);
        // Missing keys read as false, so both options start off until something is saved.
        exportXls = settings.getBoolean(PREF_EXPORT + "_XLS", false);
        exportPin = settings.getBoolean(PREF_EXPORT + "_PIN", false);
    }

    /***
     * save  settings to shared preference
     */
    public void saveSettings(Context activity) {
        final String PREF_FILE = "pref";
        SharedPreferences settings = activity.getSharedPreferences(PREF_FILE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(PREF_EXPORT + "_XLS", exportXls);
        editor.putBoolean(PREF_EXPORT + "_PIN", exportPin);
        // commit writes synchronously, so a later loadSettings sees the new values.
        editor.commit();
    }

    public boolean getExportPin() {
        return exportPin;
    }

    public void setExportPin(boolean exportPin) {
        this.exportPin = exportPin;
    }

    public boolean getExportXls() {
        return exportXls;
    }

    public void setExportXls(boolean exportXls) {
        this.exportXls = exportXls;
    }
}
