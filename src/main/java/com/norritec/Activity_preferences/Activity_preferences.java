/*
 * Shows a list of app settings and lets the user change the UI language or toggle options. It
 * applies the saved language before the activity's resources load. Row clicks go to
 * onPreferenceClick, which changes fields of a PreferenceData held in memory. The done menu item
 * saves that object, hands it to the application object and returns RESULT_OK. Picking a language
 * saves at once and restarts the activity so that attachBaseContext applies the new locale.
 */
package com.norritec.Activity_preferences;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.Locale;

public class Activity_preferences extends AppCompatActivity {
    Context context = this;
    Myapp myApp;
    ListView listView;
    /**
     * Row clicks edit this object in place, and the adapter shares it and reads it each time the
     * list redraws.
     */
    PreferenceData preferences;
    PreferenceAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {

        PreferenceData p = new PreferenceData(newBase);
        // -1 means follow the system language, so the base context is used unchanged.
        if (p.getLanguage() == -1) {
            super.attachBaseContext(newBase);
        } else {
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration configuration = newBase.getResources().getConfiguration();
            // Above N a new configuration context replaces the base. On N itself the locale is
            // only set and falls through, and older levels set the deprecated locale field. Both
            // of those paths then push it into the activity's resources with updateConfiguration
            // after the base is attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    newBase = newBase.createConfigurationContext(configuration);
                    super.attachBaseContext(newBase);
                    return;
                }

            } else {
                configuration.locale = locale;
            }

            super.attachBaseContext(newBase);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }
    public void OnCheckBox_Click(View v) {
        int position = (Integer) v.getTag();
        CheckBox cb = (CheckBox) v;

    }

    /**
     * save the setting and restart itself.
     */
    public void applyLanguage(int i) {
        // save also writes any show-ball or orientation toggles made earlier on this screen, since
        // they live in the same object. Restarting with the same intent re-runs attachBaseContext
        // so every string uses the new locale.
        preferences.language = i;
        preferences.applyLocale(context);
        preferences.save(context);
        finish();
        startActivity(getIntent());
    }

    public void onPreferenceClick(int pos) {    // click on a row of listview
        switch (pos) {
            case 0:         // language
                showLanguageDialog();
                break;
            case 1:
                // Toggles change only the in-memory object, and nothing is stored until
                // save_and_exit or applyLanguage. notifyDataSetChanged redraws the row text from
                // getValueText.
                preferences.showBall = !preferences.showBall;
                adapter.notifyDataSetChanged();
                break;
            case 2:
                preferences.portrait = !preferences.portrait;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void initViews() {
        listView = findViewById(R.id.lv);
    }

    public void save_and_exit() {
        preferences.save(context);
        // The application object receives this same instance, holding the values just saved.
        myApp.prefs = preferences;
        setResult(RESULT_OK);
        finish();
    }

    public void showLanguageDialog() {

        final LanguageDialog dialog = new LanguageDialog();
        // The current index, possibly -1 for the system language, preselects the matching radio
        // button.
        dialog.init(context, this, this.getString(R.string.LANGUAGE), preferences.language);
        dialog.show();
        // Setting the listener after show is enough because the dialog reports only when one of
        // its buttons is clicked.
        dialog.setListener(new LanguageListener() {
            @Override
            public void onSelected(String message, int result) {
                if (result == LanguageDialog.resultOk) {
                    applyLanguage(dialog.selected);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("bowlapp", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        if (
                !(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(this.getString(R.string.preference));
        // Back navigation therefore reports cancelled; only save_and_exit switches the result to
        // RESULT_OK.
        setResult(RESULT_CANCELED);

        myApp = (Myapp) context.getApplicationContext();
        initViews();
        preferences = new PreferenceData(context);
        adapter = new PreferenceAdapter(context, preferences);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPreferenceClick(position);
            }
        });

        setTitle(this.getString(R.string.preference));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            save_and_exit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
