/*
 * Shows the games of one summary for one user, with a total and average line, and lets the user
 * add, edit, delete and annotate them. The list itself lives in the shared app.gameList, which
 * GameScoreAdapter reads for every row, so each change to it is followed by notifyDataSetChanged
 * and updateSummary. onCreate takes setting and user id from the saved bundle or the launching
 * intent, and onResume reloads the games from the database by setting.settingId. Add and edit
 * start Activity_score2_add_edit with request 1003, settings edit uses 1002 and the adapter's note
 * editor uses 1004, all answered in onActivityResult. Leaving goes through a Yes/No dialog that
 * clears the shared list and returns RESULT_OK.
 */
package com.norritec.Activity_input2_single_score;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.DbQueries;
import app.bowling.db.GameTable;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.Logger;

import app.bowling.listener.PinListener;

import com.norritec.Activity_preferences.PreferenceData;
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

public class Activity_score2 extends AppCompatActivity {
    Myapp app;
    Context context = this;
    TextView summaryView;               //summary
    ListView listView;
    long userId;
    GameScoreAdapter adapter;
    /**
     * Carried only through the instance-state bundle under the key "myArray".
     */
    ArrayList<String> stringArray = new ArrayList<>();
    SettingData setting;
    /**
     * Saved and restored under the key "scoreData"; rows build their own ScoreData in the adapter.
     */
    ScoreData scoreData = new ScoreData();


    private void initViews() {
        summaryView = findViewById(R.id.tv_summary);
        listView = findViewById(R.id.listView1);
    }

    /**
     * Reads back exactly the keys onSaveInstanceState writes; app.restoreFromBundle rebuilds the
     * shared game list before the adapter is told to redraw.
     */
    public void restoreState(final Bundle savedInstanceState) {
        app.restoreFromBundle(savedInstanceState);
        Log.v("bowlapp", "Activity_score2 : Restore from bundle : gameList.size()=" + app.gameList.size());
        stringArray = savedInstanceState.getStringArrayList("myArray");
        scoreData = savedInstanceState.getParcelable("scoreData");
        setting = savedInstanceState.getParcelable("setting");

        userId = savedInstanceState.getLong("user_id");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData pref = new PreferenceData(newBase);
        int index = pref.getLanguage();
        // A language index of -1 keeps the system context untouched; any other value applies the
        // stored locale.
        if (index == -1) {
            super.attachBaseContext(newBase);
        } else {
            // other values, use LOCALE
            Locale loc = LocaleHelper.applyLocale(newBase);
            Configuration conf = newBase.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                conf.setLocale(loc);
                // Above API 24 a new configuration context replaces newBase and the method
                // returns; at exactly 24 and below, the base context is attached unchanged and the
                // resources are updated in place afterwards.
                if (Build.VERSION.SDK_INT > 24) {
                    super.attachBaseContext(newBase.createConfigurationContext(conf));
                    return;
                }
            } else {
                conf.locale = loc;
            }
            super.attachBaseContext(newBase);
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        }
    }

    public void confirmDeleteGame(final int position) {
        // position is zero-based but shown one-based, so tapping delete on the first row asks
        // about game 1.
        String strMsg = String.format(getString(R.string.DELETE_GAME), position + 1);

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(strMsg)
                .setPositiveButton(getString(R.string.YES),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                deleteGame(position);

                            }
                        })
                .setNegativeButton(getString(R.string.NO),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();
                            }
                        })
                .setCancelable(false).show();
    }

    public void deleteGame(int index) {
        // index must be a valid position in app.gameList; the game row and its pin rows are both
        // deleted by the same gd.summaryId.
        GameData gd = app.gameList.get(index);
        // Remove game from database
        DbQueries.deleteByCondition(context, "game", "id=" + gd.summaryId);
        Log.d("bowlapp", "deleteGameData: by id =" + gd.summaryId);

        //delete pin record
        DbQueries.deleteByCondition(context, "pin", "GAME_ID=" + gd.summaryId);

        // The list entry is removed only after the database rows, then saveSettings recomputes the
        // summary statistics over the remaining games so the stored summary matches the list.
        app.gameList.remove(index);
        adapter.notifyDataSetChanged();
        saveSettings();
        updateSummary();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is caught on key-down and consumed with true, so the default finish never runs and
        // the exit dialog decides instead; key-up and other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    requestExit();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void requestExit() {
        showExitDialog();
    }


    /**
     * Sums gd.total over all games and rounds total divided by count with Rounding.roundToInt,
     * whose mode depends on app.isPrefFlagSet(); for totals 100, 120 and 131 it shows 3 games,
     * score 351, average 117.
     */
    public void updateSummary() {
        int gameCnt = app.gameList.size();
        int total = 0;
        int avg = 0;
        String strGame = getString(R.string.GAME);
        String strScore = getString(R.string.SCORE);
        String strAvg = getString(R.string.AVG);

        //user name
        TextView tvUser = (TextView) findViewById(R.id.tv_user);
        tvUser.setText(UserTable.getUserName(context, userId));

        //user_picture
        CircleImageView ivIcon = (CircleImageView) findViewById(R.id.iv_icon);
        ivIcon.setImageBitmap(UserTable.getThumbnailById(context, userId));

        // With no games the zero line is shown and the method returns before the division, so the
        // count is never zero when dividing.
        if (gameCnt == 0) {
            summaryView.setText(String.format("%s : 0   %s : 0   %s : 0", strGame, strScore, strAvg));
            return;
        }

        for (int i = 0; i < gameCnt; i++) {
            GameData gd = app.gameList.get(i);
            total += gd.total;
        }
        if (gameCnt != 0) {
            avg = Rounding.roundToInt((double) total / gameCnt, app.isPrefFlagSet());
            summaryView.setText(String.format("%s : %d   %s : %d   %s : %d", strGame, gameCnt, strScore, total, strAvg, avg));
        } else {
            summaryView.setText(String.format("%s : %d   %s : %d   %s : 0", strGame, gameCnt, strScore, total, strAvg));
        }
    }

    /**
     * A fresh GameData with GameIndex -1 and add_mode true tells the edit screen to create rather
     * than change a game.
     */
    public void addGame() {
        GameData gd = new GameData();
        Bundle bundle = new Bundle();
        bundle.putParcelable("setting", setting);
        bundle.putLong("user_id", userId);
        bundle.putBoolean("add_mode", true);
        bundle.putInt("GameIndex", -1);
        bundle.putParcelable("GameData", gd);

        Intent intent = new Intent(context, Activity_score2_add_edit.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1003);
    }

    public void showExitDialog() {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        String msg = getString(R.string.EXIT_INPUT_GAME);
        ad.setTitle(getString(R.string.MESSAGE));
        ad.setIcon(R.drawable.ic_launcher);
        ad.setMessage(msg);
        ad.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.YES), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Yes is the only path that reports RESULT_OK to the caller.
                finishWithResult();
            }
        });
        ad.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ad.dismiss();
            }
        });
        ad.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Request 1002 returns the edited summary under "ReturnSummary" and replaces setting.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                setting = bundle.getParcelable("ReturnSummary");
            }
        }
        // After add or edit the list is redrawn here; onResume then reloads the games from the
        // database as well.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                setting = bundle.getParcelable("setting");
            }
            adapter.notifyDataSetChanged();
            updateSummary();
        }
        // The note screen returns the list position and new text; the entry is changed in place
        // and written back with GameTable.updateGame under the current settingId.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int i = bundle.getInt("gameIndex");
                String str = bundle.getString("strNote");
                GameData gd = app.gameList.get(i);
                gd.note = str;
                app.gameList.set(i, gd);

                //update note into database
                GameTable.updateGame(context, setting.settingId, gd);
            }
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.logVerbose("bowlapp", "");
        super.onCreate(bundle);
        setContentView(R.layout.activity_score2);

        // Screens of 7 inches or more keep the default orientation; smaller ones are locked to
        // portrait.
        if (AndroidVersion.getScreenInches(this) >= 7) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
        setTitle(getString(R.string.SCORE));
        // Default result is RESULT_CANCELED, so any exit other than finishWithResult reports a
        // cancel.
        setResult(RESULT_CANCELED);
        // app must be set before the adapter is built or state restored, since both use the shared
        // game list.
        app = (Myapp) (context.getApplicationContext());

        adapter = new GameScoreAdapter(context, this);
        listView.setAdapter(adapter);

        // A saved bundle means re-creation and wins over the intent extras; only a first start
        // reads setting and user_id from the intent.
        if (bundle != null) {
            restoreState(bundle);
            adapter.notifyDataSetChanged();
        } else {        //new startup
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                setting = extras.getParcelable("setting");
                userId = extras.getLong("user_id");
                Log.d("bowlapp", "Activity_score : onCreate: user_id=" + userId);
            }
        }

        updateSummary();
        //edit or delete gamedata
        adapter.setListener(new PinListener() {
            @Override
            public void onDeleteClick(int position) {
                Log.d("bowlapp", "del_click: " + position);
                confirmDeleteGame(position);
            }

            @Override
            public void onEditClick(int position) {
                Log.d("bowlapp", "edit_click: " + position);
                GameData gd = app.gameList.get(position);

                editGame(gd, position);
            }

            @Override
            public void onItemClick(int pos) {

            }
        });
    }

    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_score2, menu);
        return true;
    }

    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add and Done return true after handling; unknown items go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_add:         //add game
                addGame();
                break;
            case R.id.menu_done:        //done
                requestExit();       //ask before exit
                break;
            case R.id.menu_edit:       //edit setting
                editSettings(context);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after every return from a child screen, so the list always
        // reflects the database; setting must already be set here.
        reloadGames();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The shared game list is saved with the activity state so restoreState can rebuild it.
        app.saveToBundle(outState);
        outState.putStringArrayList("myArray", stringArray);
        outState.putParcelable("scoreData", scoreData);
        outState.putParcelable("setting", setting);
        outState.putLong("user_id", userId);
    }

    public void finishWithResult() {
        // Clearing the shared list means the next screen using app.gameList does not see this
        // summary's games.
        app.gameList.clear();
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    public void reloadGames() {
        // Replaces the app.gameList reference; the adapter reads app.gameList on every call, so it
        // picks up the new list once notified.
        app.gameList = GameTable.queryGames(context, "where summary_id=" + setting.settingId, "", "", "", true);
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    public void saveSettings() {
        // Statistics come from the current list, and userId is set before the summary row is
        // updated so it stays tied to this user.
        setting.computeStatistics(context, app.gameList);
        setting.userId = userId;
        SummaryDao.updateSummary(context, setting);
    }

    /**
     * The summary goes out under "SelectedSummary" and comes back under "ReturnSummary" with
     * request 1002.
     */
    public void editSettings(Context context) {
        Bundle b = new Bundle();
        b.putParcelable("SelectedSummary", setting);
        Intent in = new Intent(context, Activity_setting_edit_ex2.class);
        in.putExtras(b);
        startActivityForResult(in, 1002);
    }

    public void editGame(GameData gd, int index) {
        Bundle bundle = new Bundle();
        // Gives the game a separate String object holding the same characters before it is sent as
        // a parcelable.
        gd.scoreCode = new String(gd.scoreCode);


        bundle.putParcelable("setting", setting);
        bundle.putLong("user_id", userId);
        bundle.putBoolean("add_mode", false);
        // The list position lets the edit screen say which entry it changed; -1 is used for a new
        // game.
        bundle.putInt("GameIndex", index);
        bundle.putParcelable("GameData", gd);

        Intent intent = new Intent(context, Activity_score2_add_edit.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1003);
    }
}
