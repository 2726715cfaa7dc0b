/*
 * Shows one checkbox for the `inputRemainPin` flag kept on the `Myapp` application object, loading
 * it into the checkbox in `onCreate` and writing it back when the Back key goes down.
 * `saveAndFinish` copies the checkbox state to `Myapp`, calls `savePreferences` and finishes with
 * `RESULT_OK`. `attachBaseContext` wraps the base context in the stored locale unless the language
 * preference is -1, so strings are already localized when `onCreate` runs.
 */
package com.norritec.Activity_setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.Locale;

public class Activity_setting extends AppCompatActivity {
    Context context = this;
    String logTag = "Bowling";

    //views
    CheckBox remainCheckBox;

    //model
    Myapp app;

    private void initViews() {
        remainCheckBox = findViewById(R.id.cb_remain);
    }

    @Override
    protected void attachBaseContext(Context base) {
        //apply locale to context during attaching
        PreferenceData pref = new PreferenceData(base);
        // A language value of -1 keeps the context unchanged, so the system locale applies.
        if (pref.getLanguage() == -1) {
            super.attachBaseContext(base);
        } else {
            Locale locale1 = LocaleHelper.applyLocale(base);

            Configuration config = base.getResources().getConfiguration();
            // On API 25 and up a new configuration context is attached and the method returns
            // early. API 24 and below attach the original context and then push the edited
            // configuration into the activity's resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale1);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    base = base.createConfigurationContext(config);
                    super.attachBaseContext(base);
                    return;
                }
            } else {
                config.locale = locale1;
            }

            super.attachBaseContext(base);

            //This is required for Android 7.0 (API24) or lower version
            //this refers to activity
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the down event saves and finishes; any other action on Back, such as the up
                // event, goes on to `super.dispatchKeyEvent`.
                if (action == KeyEvent.ACTION_DOWN) {
                    saveAndFinish();
                    return true;
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    public void saveAndFinish() {
        // The checkbox value must reach `Myapp` before `savePreferences` runs, or the old flag
        // would be stored.
        app.inputRemainPin = remainCheckBox.isChecked();
        app.savePreferences(this, context);

        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void loadSettings() {
        remainCheckBox.setChecked(app.inputRemainPin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(logTag, "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        double android_ver = AndroidVersion.getVersion(this);
        // Versions below 7.0 are locked to portrait.
        if (android_ver < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.SETTING));
        initViews();
        // The result stays `CANCELED` unless `saveAndFinish` later replaces it with `RESULT_OK`.
        setResult(Activity.RESULT_CANCELED);
        // `app` must be assigned before `loadSettings`, which reads `app.inputRemainPin` and would
        // throw on a null field.
        app = (Myapp) context.getApplicationContext();

        loadSettings();

    }
}
