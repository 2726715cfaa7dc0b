/*
 * Shows and manages the list of games recorded under one summary (setting.settingId) for one user,
 * and keeps a header with the user's name, thumbnail, game count, total score and average. The
 * games live in the shared app.gameList on the Myapp application object, which GameListAdapter
 * reads too, so this activity must replace or change that list and then call notifyDataSetChanged.
 * onResume reloads the list from GameTable each time, so edits made in Activity_pin2_add_modify
 * (request 1002) appear on return. Deleting removes database rows and then recomputes and stores
 * the summary statistics. Back and the Done menu both open an exit dialog whose YES clears the
 * list and finishes with RESULT_OK.
 */
package com.norritec.Activity_input2_single_pin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.DbQueries;
import app.bowling.db.GameTable;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;
import app.bowling.listener.PinListener;
import app.util.AndroidVersion;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_setting.Activity_setting;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.data.GameData;
import com.norritec.data.Rounding;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_pin2 extends AppCompatActivity {
    ListView listView;
    Myapp app;
    /**
     * Activity used as the Context for dialogs, intents and the database helpers.
     */
    Context context = this;

    GameListAdapter adapter;

    SettingData setting;
    /**
     * Only saved and restored with the instance state in this activity.
     */
    ScoreData scoreData = new ScoreData();
    ArrayList<String> patternArray = new ArrayList<>();
    TextView summaryText;
    /**
     * Owner of the games; used for the header name and thumbnail and written onto the summary in
     * saveGames.
     */
    long userId;

    private void initViews() {
        summaryText = findViewById(R.id.tv_summary);
        listView = findViewById(R.id.listView1);
    }

    //restore the activity state saved in onSaveInstanceState
    public void restoreState(Bundle savedInstance) {
        // Restores the shared Myapp state first; the keys read below must match those written in
        // onSaveInstanceState.
        app.restoreFromBundle(savedInstance);
        Log.v("bowlapp", "Restore from bundle");
        scoreData = savedInstance.getParcelable("scoreData");
        setting = savedInstance.getParcelable("setting");
        userId = savedInstance.getLong("user_id");
        patternArray = savedInstance.getStringArrayList("patternArray");
    }

    //apply locale language to context
    @Override
    protected void attachBaseContext(Context baseContext) {
        PreferenceData pref = new PreferenceData(baseContext);
        Context newBase = null;
        // A language preference of -1 attaches the system context unchanged.
        if (pref.getLanguage() == -1) {
            super.attachBaseContext(baseContext);
        } else {
            Locale locale = LocaleHelper.applyLocale(baseContext);
            Configuration config = baseContext.getResources().getConfiguration();
            // API 24 and above take the locale through setLocale; older versions set the locale
            // field directly.
            if (Build.VERSION.SDK_INT >= 24) {

                // Updating locale also updates configuration (Android N or newer)
                config.setLocale(locale);

                // For Android Nougat (7.0) the configuration is updated manually
                if (Build.VERSION.SDK_INT > 24) {
                    // Above API 24 the activity is attached to a new context built from the
                    // changed configuration.
                    newBase = baseContext.createConfigurationContext(config);
                    super.attachBaseContext(newBase);
                } else {
                    // On exactly API 24 the original context is attached first, because
                    // getResources needs an attached base, and its configuration is then updated
                    // in place.
                    super.attachBaseContext(baseContext);
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                }
            } else {
                // Before API 24 the same attach-then-update order applies, using the locale field.
                config.locale = locale;
                super.attachBaseContext(baseContext);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }

    }


    //confirm deleting the game at position
    public void confirmDelete(final int position) {
        // The message shows a one-based number, so position 0 appears as game 1.
        String msg = String.format(getString(R.string.DELETE_GAME), position + 1);
        // The dialog cannot be cancelled, so only YES (delete) or NO closes it.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteGame(position);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void deleteGame(int gameIndex) {
        GameData gameData = app.gameList.get(gameIndex);
        // Both deletes use summaryId: the game row whose id matches it and the pin rows whose
        // game_id matches it.
        DbQueries.deleteByCondition(context, "game", "id=" + gameData.summaryId);      //game
        DbQueries.deleteByCondition(context, "pin", "game_id=" + gameData.summaryId);       //pin
        Log.d("bowlapp", "deleteGameData: by id =" + gameData.summaryId);
        // The game is removed from the list before saveGames, so the recomputed statistics leave
        // it out.
        app.gameList.remove(gameIndex);
        //adapter
        adapter.notifyDataSetChanged();
        //update summary
        saveGames();
        updateSummary();
    }

    //handle BACK key: ask before leaving
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bReturn = false;
        // Only the key-down of BACK is consumed; returning true stops default back handling and
        // the exit dialog opens instead.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                handleBack();
                return true;
            }
        }
        bReturn = super.dispatchKeyEvent(event);
        return bReturn;
    }


    public void handleBack() {
        showExitDialog();
    }


    public void openSettings() {
        Intent intent = new Intent(context, Activity_setting.class);
        startActivity(intent);
    }

    //update UI
    //show no of games, total scores , game average
    public void updateSummary() {
        // The header views are looked up on every call, and the name and thumbnail are read again
        // from UserTable for userId.
        TextView tv_user = findViewById(R.id.tv_user);
        tv_user.setText(UserTable.getUserName(context, userId));

        CircleImageView iv_icon = findViewById(R.id.iv_icon);
        Bitmap thumbnail = UserTable.getThumbnailById(context, userId);
        iv_icon.setImageBitmap(thumbnail);

        int total_game = app.gameList.size();
        // An empty list shows zeros and returns before the division by total_game.
        if (total_game == 0) {
            summaryText.setText(String.format("%s : 0   %s : 0   %s : 0", getString(R.string.GAME), getString(R.string.SCORE), getString(R.string.AVG)));
            return;
        }
        int total_score = 0, score_average = 0;
        for (int i = 0; i < total_game; i++) {
            total_score += app.gameList.get(i).total;
        }
        // Two games of 120 and 135 give 255 / 2 = 127.5, which Rounding.roundToInt turns into an
        // int using app.isPrefFlagSet().
        score_average = Rounding.roundToInt((double) total_score / total_game, app.isPrefFlagSet());
        summaryText.setText(String.format(String.format("%s : %d   %s : %d   %s : %d", getString(R.string.GAME), total_game, getString(R.string.SCORE), total_score, getString(R.string.AVG), score_average)));
    }


    public void addGame() {
        // An empty GameData with GameIndex -1 marks add mode; g_gameIndex is the current list
        // size, the index a game appended at the end would take.
        GameData gameData = new GameData();
        Bundle bundle = new Bundle();
        bundle.putParcelable("setting", setting);
        bundle.putLong("user_id", userId);
        bundle.putBoolean("add_mode", true);
        bundle.putInt("GameIndex", -1);//add mode
        bundle.putParcelable("GameData", gameData);
        bundle.putInt("g_gameIndex", app.gameList.size());      //let the g_gameIndex = app.gameList.size()
        Intent intent = new Intent(context, Activity_pin2_add_modify.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);
    }


    //results of setting edit (1001), pin input (1002) and note (1003)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 returns the edited summary under "ReturnSummary", the counterpart of
        // "SelectedSummary" in openEditSetting.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                setting = bundle.getParcelable("ReturnSummary");
            }
        }

        //Pin input
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The list itself is not read back here; onResume runs after this callback and reloads
            // the games from the database.
            if (data != null && data.getExtras() != null) {
                setting = data.getExtras().getParcelable("setting");
            }
            adapter.notifyDataSetChanged();
            updateSummary();
        }
        //pin input note
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // 1003 returns the note for the game at gameIndex; it is stored in the list entry
                // and written back through GameTable.updateGame.
                int gameIndex = bundle.getInt("gameIndex");
                String strNote = bundle.getString("strNote");
                GameData gameData = app.gameList.get(gameIndex);
                gameData.note = strNote;
                app.gameList.set(gameIndex, gameData);
                GameTable.updateGame(context, setting.settingId, gameData);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("bowlapp", "Activity_pin2 : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin2);

        // Screens of 7 inches or more keep any orientation; smaller ones are locked to portrait.
        if (AndroidVersion.getScreenInches(this) >= 7.0) {

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        // The default result is cancel; only discardAndExit reports RESULT_OK.
        setResult(RESULT_CANCELED);
        setTitle(getString(R.string.PIN)) ;
        // app must be set before the adapter is built, since the adapter's constructor and
        // getCount read it.
        app = (Myapp) this.getApplicationContext();
        adapter = new GameListAdapter(context, this);
        listView.setAdapter(adapter);

        //load from bundle
        if (savedInstanceState != null) {
            // Saved state takes priority over the intent extras after the activity is recreated.
            restoreState(savedInstanceState);
            adapter.notifyDataSetChanged();
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                setting = extras.getParcelable("setting");
                // setting must be set by one of these two paths, because onResume reads
                // setting.settingId.
                userId = extras.getLong("user_id");
            }
        }
        updateSummary();


        //adapter set edit /delete listener
        adapter.setListener(new PinListener() {
            @Override
            public void onDeleteClick(int gameIndex) {
                confirmDelete(gameIndex);

            }

            @Override
            public void onItemClick(int gameIndex) {

            }

            @Override
            public void onEditClick(int gameIndex) {
                GameData gameData = app.gameList.get(gameIndex);
                openEditGame(gameData, gameIndex);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_input_pin2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                addGame();
                break;
            // Done goes through the same exit dialog as the BACK key.
            case R.id.menu_done:
                handleBack();
                break;
            case R.id.menu_edit:
                openEditSetting(context);
                break;
            case R.id.menu_seting:
                openSettings();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so the list always
        // matches the database.
        reloadGames();
    }

    // save all the game configuration
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Shared application state is saved alongside this activity's fields and read back in
        // restoreState.
        app.saveToBundle(bundle);
        bundle.putParcelable("scoreData", scoreData);
        bundle.putParcelable("setting", setting);
        bundle.putLong("user_id", userId);
        bundle.putStringArrayList("patternArray", patternArray);
    }

    //show exit dialog
    public void showExitDialog() {
        AlertDialog simpleDialogue = new AlertDialog.Builder(this).create();

        String s = getString(R.string.EXIT_INPUT_GAME);

        simpleDialogue.setTitle(getString(R.string.MESSAGE));
        simpleDialogue.setIcon(R.drawable.ic_launcher);
        simpleDialogue.setMessage(s);
        simpleDialogue.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                discardAndExit();
            }
        });

        simpleDialogue.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        simpleDialogue.show();
    }

    public void discardAndExit() {
        Intent returnIntent = new Intent();
        // Only the in-memory list is cleared; this method writes nothing to the database.
        app.gameList.clear();       //discard all previous score
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void reloadGames() {
        // Selects the games whose summary_id equals the current summary's id.
        String condition = "where summary_id=" + setting.settingId;
        // This puts a new list object in app.gameList, which the adapter reads through app on
        // every call.
        app.gameList = GameTable.queryGames(context, condition, "", "", "", true);
        adapter.reloadBallData();

        //update list view
        adapter.notifyDataSetChanged();
        updateSummary();

    }

    public void saveGames() {
        //compute summary statistics from the game list
        setting.computeStatistics(context, app.gameList);
        // Statistics are computed from the current list, then the user id is set before the
        // summary row is written.
        setting.userId = userId;
        SummaryDao.updateSummary(context, setting);
    }

    //start Activity_setting_edit_ex2 with summary data
    public void openEditSetting(Context ctx) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedSummary", setting);
        Intent intent = new Intent(ctx, Activity_setting_edit_ex2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    //start Activity_pin2_add_modify with game data
    public void openEditGame(GameData gameData, int game_index) {
        Bundle bundle = new Bundle();
        // These assignments change the GameData that is stored in app.gameList itself, not a
        // separate object.
        gameData.scoreCode = new String(gameData.scoreCode);
        gameData.pinFrames = gameData.copyFrames();
        bundle.putParcelable("setting", setting);
        bundle.putLong("user_id", userId);
        bundle.putBoolean("add_mode", false);
        bundle.putInt("GameIndex", game_index);//edit mode
        bundle.putParcelable("GameData", gameData);
        // In edit mode g_gameIndex equals GameIndex, whereas addGame passes -1 and the list size.
        bundle.putInt("g_gameIndex", game_index);


        Intent intent = new Intent(context, Activity_pin2_add_modify.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);
    }
}
