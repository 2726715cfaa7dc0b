/*
 * Shows and edits the notes of one bowling game: a game-level note plus one note per frame, listed
 * in a ListView through FrameNoteAdapter. The frame list, note, user id and both game indexes come
 * from the launching Intent on first creation, or from the saved Bundle after recreation, and
 * onSaveInstanceState writes the same values back. Tapping a row opens a GenericTextDialog, and
 * its OK result goes through updateNote, which edits either the game note or one frame and then
 * refreshes the adapter. Pressing back returns the edited frames, game index and note with
 * RESULT_OK. Any other exit leaves the RESULT_CANCELED that onCreate sets.
 */
package com.norritec.Activity_frame_note;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.bowling.dialog.DialogListener;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.LocaleHelper;

import com.norritec.Activity_mult_setting2.GenericTextDialog;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.FramePinData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_frame_note extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    Myapp app;
    ListView listView;
    FrameNoteAdapter adapter;
    /**
     * Frame data shared with the adapter; list row n (1 and up) maps to frames.get(n - 1).
     */
    ArrayList<FramePinData> frames;
    /**
     * Game-level note, shown and edited as row 0.
     */
    String note;
    long userId = -1;
    /**
     * gameIndex is handed back to the caller in the result; globalGameIndex is used only for the
     * zero-based game number shown in the subtitle.
     */
    int gameIndex, globalGameIndex;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        app.saveToBundle(outState);
        // Keys here must match the ones restoreState reads; the Intent extras use a different key
        // ("FramePinDataArray") for the same frame list.
        outState.putParcelableArrayList("array", frames);
        outState.putLong("user_id", userId);
        outState.putString("strNote", note);
        outState.putInt("gameIndex", gameIndex);
        outState.putInt("g_gameIndex", globalGameIndex);
    }

    /**
     * Reads back what onSaveInstanceState wrote. onCreate calls it only when a saved Bundle
     * exists, and only after app is assigned, since app is used first here.
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreFromBundle(savedInstanceState);
        frames = savedInstanceState.getParcelableArrayList("array");
        userId = savedInstanceState.getLong("user_id");
        note = savedInstanceState.getString("strNote");
        gameIndex = savedInstanceState.getInt("gameIndex");
        globalGameIndex = savedInstanceState.getInt("g_gameIndex");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A language index of -1 keeps the system locale; any other value applies the stored
        // locale before the activity attaches.
        int langIndex = new PreferenceData(newBase).getLanguage();
        if (langIndex == -1) {
            super.attachBaseContext(newBase);
        } else {
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration config = newBase.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                // Above API 24 the locale is applied by wrapping the base in a configuration
                // context. On API 24 itself the locale is set on the config and the code falls
                // through to updateConfiguration below; below API 24 the older locale field is set
                // and takes the same path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    super.attachBaseContext(newBase.createConfigurationContext(config));
                    return;
                }
            } else {
                config.locale = locale;
            }
            super.attachBaseContext(newBase);
            // getResources is usable only after super.attachBaseContext, so this update has to
            // follow it.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_note);
        // Only versions below 7, as reported by AndroidVersion, are locked to portrait; the branch
        // for 7 and above does nothing.
        if (AndroidVersion.getVersion(this) >= 7) ;
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Default result, so leaving by any path other than the back key reports cancellation.
        setResult(RESULT_CANCELED);
        app = (Myapp) context.getApplicationContext();
        // The list view must be found before the adapter is attached below.
        initViews();
        if (savedInstanceState != null) {
            // restore the saved state
            restoreState(savedInstanceState);
        } else {

            Bundle extras = getIntent().getExtras();
            // With no extras and no saved state, frames stays null; the adapter reports eleven
            // rows, so it needs at least ten frames.
            if (extras != null) {
                frames = extras.getParcelableArrayList("FramePinDataArray");
                userId = extras.getLong("user_id");
                gameIndex = extras.getInt("gameIndex");
                note = extras.getString("strNote");
                globalGameIndex = extras.getInt("g_gameIndex");

            }
        }
        adapter = new FrameNoteAdapter(context, frames, note);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position doubles as the dialog's request code, so the result is routed
                // back to the same row.
                editNote(position);
            }
        });
        updateTitle();

    }

    public void editNote(final int position) {
        // Row 0 is the game note. Row 3, for example, gets the title "#3" and the text of
        // frames.get(2).
        String title = (position == 0) ? getString(R.string.game_note) : "#" + position;
        String text = (position == 0) ? note : frames.get(position - 1).note;
        final GenericTextDialog dialog = new GenericTextDialog();
        dialog.initWithOptions(context, this, title, text, position, true);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String value, int result) {
                if (result == GenericTextDialog.okCode) {
                    // On OK the dialog's edited text and the row index it was opened with go to
                    // updateNote; other result codes discard the edit.
                    updateNote(dialog.text, dialog.requestCode);
                }
            }
        });
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * Packs the edited frames, game index and game note for the caller; globalGameIndex and userId
     * are not returned.
     */
    public void finishWithResult() {
        Bundle conData = new Bundle();
        conData.putParcelableArrayList("return_FramePinDataArray", frames);
        conData.putInt("gameIndex", gameIndex);
        conData.putString("strNote", note);

        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key-down and consumed, so the default back handling never runs and
        // the result stays RESULT_OK.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finishWithResult();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void updateNote(String text, int index) {
        // Indexes outside 0 to getCount() - 1 (0 to 10) are ignored. Index 0 sets the game note,
        // and 1 to 10 set frames.get(index - 1).note.
        if (index < 0) return;
        if (index >= adapter.getCount()) return;
        if (index == 0) {
            note = text;
        } else {
            FramePinData f = frames.get(index - 1);
            f.note = text;
            frames.set(index - 1, f);
        }
        // The adapter holds its own note reference, so the new String must be passed back to it
        // before redrawing.
        adapter.setData(frames, note);
        adapter.notifyDataSetChanged();
    }

    public void updateTitle() {
        // set user name as title
        setTitle(UserTable.getUserName(context, userId));

        // set action bar game #
        ActionBar actionbar = getSupportActionBar();
        // The subtitle shows the one-based game number, so globalGameIndex 0 appears as "#1".
        actionbar.setSubtitle(getString(R.string.GAME) + " : " + "#" + (globalGameIndex + 1));
    }


    @Override
    public void onClick(View v) {
    }


}
