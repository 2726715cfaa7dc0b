/*
 * Edits the note text of one game. The text and game index come from the intent, or the index from
 * saved state after recreation. Done and Back both send them back with RESULT_OK, so leaving by
 * either path keeps the edits.
 */
package com.norritec.Activity_note;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AndroidVersion;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.R;

import java.util.Locale;

/**
 * Edits one game note. Takes "gameIndex" and "strNote" and, on Done or Back, returns the same keys
 * with RESULT_OK, the note being the edited text.
 */
public class Activity_note extends AppCompatActivity {
    Context context = this;
    EditText noteEdit;
    int gameIndex;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (new PreferenceData(newBase).getLanguage() == -1) {
            super.attachBaseContext(newBase);
        } else {
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration config = newBase.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    super.attachBaseContext(newBase.createConfigurationContext(config));
                    return;
                }
            } else {
                config.locale = locale;
            }
            super.attachBaseContext(newBase);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        // Versions below 7.0 are held in portrait.
        if (!(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getString(R.string.NOTE));
        // Default result, so any finish other than finishWithResult reports cancel and the caller
        // keeps the old note.
        setResult(RESULT_CANCELED);
        noteEdit = (EditText) findViewById(R.id.et_note);

        // The EditText keeps its own text across recreation; only the index needs saving.
        if (savedInstanceState != null) {
            gameIndex = savedInstanceState.getInt("gameIndex");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Without extras the index stays 0 and the field stays empty.
                gameIndex = extras.getInt("gameIndex");
                String note = extras.getString("strNote");
                // A null note shows as an empty field, so the returned note is never null.
                noteEdit.setText(note == null ? "" : note);
                // Puts the cursor after the existing text so typing appends.
                noteEdit.setSelection(noteEdit.getText().length());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("gameIndex", gameIndex);
    }

    public void finishWithResult() {
        Bundle b = new Bundle();
        b.putInt("gameIndex", gameIndex);
        // Sent even when unchanged, so the caller always gets the current text.
        b.putString("strNote", noteEdit.getText().toString());
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down is handled, so one Back press gives one result. Returning true stops
        // the default Back, which would finish with RESULT_CANCELED.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            finishWithResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
