/*
 * Shows and edits the score-only games of one summary for one user. The summary (settings) and
 * user id come from the launching intent or, after recreation, from the saved bundle. onCreate
 * then loads that summary's games from the database into gameList. gameList is the same list
 * object the ScoreAdapter renders, so any change to it is followed by notifyDataSetChanged,
 * updateSummary and a database write. Adding, tapping and long-pressing a row open the add, edit
 * and delete dialogs. Leaving always goes through a confirmation dialog, and only confirming it
 * reports RESULT_OK.
 */
package com.norritec.Activity_input_score_only;

import android.app.Activity;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.dialog.DialogListener;
import app.bowling.db.DbQueries;
import app.bowling.db.GameStore;
import app.bowling.db.GameTable;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.Logger;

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

public class Activity_score_only extends AppCompatActivity {
    final Context context = this;
    ListView listView;
    TextView summaryText;
    /**
     * Shared by reference with the adapter; whenever this field is reassigned, adapter.setItems
     * must be called or the list view keeps showing the old list.
     */
    public ArrayList<GameData> gameList = new ArrayList<>();
    ScoreAdapter adapter;
    Myapp app;
    SettingData settings;
    long userId;

    private void initViews() {
        summaryText = findViewById(R.id.tv_summary);
        listView = findViewById(R.id.listView1);
    }

    /**
     * Keys read here must match those written in onSaveInstanceState; the list restored here is
     * replaced later in onCreate by the database query.
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreFromBundle(savedInstanceState);
        Log.v("bowlapp", "Restore from bundle : gameList.size()=" + gameList.size());
        settings = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        gameList = savedInstanceState.getParcelableArrayList("m_gameList");
    }

    /**
     * Wraps the base context in the saved language before any resources are loaded; a language
     * index of -1 leaves the system locale untouched.
     */
    @Override
    protected void attachBaseContext(Context base) {

        PreferenceData pref=new PreferenceData(base);
        int language_index = pref.getLanguage();
        if (language_index == -1)
        {
            super.attachBaseContext(base);
        }
        else
        {
            Locale locale = LocaleHelper.applyLocale(base);
            Configuration configuration = base.getResources().getConfiguration();

            // Above API 24 a new configuration context is attached; on API 24 and older the base
            // is attached first, because getResources only works after attachment, and its
            // configuration is then updated in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    super.attachBaseContext(base.createConfigurationContext(configuration));
                } else {
                    super.attachBaseContext(base);
                    //noinspection deprecation
                    getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
                }
            } else {
                configuration.locale = locale;
                super.attachBaseContext(base);
                //noinspection deprecation
                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * Asks before deleting and shows the game number 1-based, so position 0 appears as game 1; the
     * dialog cannot be dismissed without choosing.
     */
    public void confirmDeleteGame(final int position) {
        String msg = String.format(getString(R.string.DELETE_GAME), position + 1);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGame(position);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Adds a score-only game. It has no frame detail, so the strike, spare, open and pin counts
     * are zeroed and the split string has no marks.
     */
    public void addScore(int main_score) {
        Log.d("bowlapp", "add_score_handler: " + main_score);
        // The timestamp is in seconds (milliseconds divided by 1000).
        GameData gameData = new GameData(-1, System.currentTimeMillis() / 1000, GameData.emptyGame, main_score, 0, 0);
        // rowId is set to the user id, not to a database row.
        gameData.rowId = userId;

        gameData.strikeCount = 0;
        gameData.spareCount = 0;
        gameData.openCount = 0;
        gameData.splitString = ScoreData.DEFAULT_MARKS;
        gameData.pinTotal = 0;

        gameList.add(gameData);
        adapter.notifyDataSetChanged();
        updateSummary();
        // saveGames rewrites every game row of the summary, so the new game is stored together
        // with the existing ones.
        saveGames();
    }


    /**
     * Removes the stored game row whose id equals this game's summaryId, then the list entry; only
     * the summary row is rewritten afterwards, through saveSettings.
     */
    public void deleteGame(int position) {
        GameData A = gameList.get(position);
        DbQueries.deleteByCondition(context, "game", "id=" + A.summaryId);
        Log.d("bowlapp", "deleteGameData: by id =" + A.summaryId);
        gameList.remove(position);
        adapter.notifyDataSetChanged();
        saveSettings();
        updateSummary();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the back key on key-down so the activity is not finished directly; the exit
        // dialog decides instead.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                handleBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The dialog is prefilled with the game's current total and carries the position, which is
     * read back on OK so the edit lands on the same row.
     */
    public void showEditDialog(final int position) {

        GameData g = gameList.get(position);

        final ScoreInputDialog dialog = new ScoreInputDialog();
        dialog.configure(context, this, getString(R.string.EDIT), "", getString(R.string.OK), getString(R.string.CANCEL), 0, g.total, position);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String content, int result) {
                if (result == ScoreInputDialog.resultOk) {
                    int score_new = dialog.getScore();
                    int position = dialog.getPosition();
                    applyEditedScore(score_new, position);
                }
            }
        });
    }


    public void handleBackPressed() {
        showExitDialog();
    }

    public void showAddDialog() {
        final ScoreInputDialog dialog = new ScoreInputDialog();
        // A prefill score of -1 leaves the input empty, and position -1 marks it as an add rather
        // than an edit.
        dialog.configure(context, this, getString(R.string.ADD), "", getString(R.string.OK), getString(R.string.CANCEL), 0, -1, -1);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String content, int result) {
                if (result == ScoreInputDialog.resultOk) {
                    int score_new = dialog.getScore();
                    addScore(score_new);
                }
            }
        });
    }

    /**
     * Refreshes the user name and thumbnail, then the game count, total and average line.
     */
    public void updateSummary() {
        //Update username and image
        TextView tv_name = this.findViewById(R.id.tv_user);
        String name = UserTable.getUserName(context, userId);
        tv_name.setText(name);

        CircleImageView iv = this.findViewById(R.id.iv_icon);
        Bitmap bm = UserTable.getThumbnailById(context, userId);
        iv.setImageBitmap(bm);


        int num_game = gameList.size();
        String game = getString(R.string.GAME);
        String score = getString(R.string.SCORE);
        String avg = getString(R.string.AVG);

        // With no games the average would divide by zero, so zeros are shown and the method
        // returns.
        if (num_game == 0) {
            String s = String.format("%s : 0   %s : 0   %s : 0", game, score, avg);
            summaryText.setText(s);
            return;
        }
        int total = 0;
        for (int i = 0; i < num_game; i++) {
            GameData g = gameList.get(i);
            total += g.total;
        }
        if (num_game != 0) {
            // Example: totals 120 and 135 give 255 / 2 = 127.5, which Rounding.roundToInt turns
            // into an int according to the app preference flag.
            double d = total / (double) (num_game);
            int avg_int = Rounding.roundToInt(d, app.isPrefFlagSet());
            String s = String.format("%s : %d   %s : %d   %s : %d", game, num_game, score, total, avg, avg_int);
            summaryText.setText(s);
        } else {
            String s = String.format("%s : %d   %s : %d   %s : 0", game, num_game, score, total, avg);
            summaryText.setText(s);
        }
    }

    public void showExitDialog() {

        String msg = getString(R.string.EXIT_INPUT_GAME);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.MESSAGE));
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWithResult();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Request code 1000 comes from openSettingsEditor; -1 is Activity.RESULT_OK, and the edited
     * summary replaces settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        switch (requestCode) {
            case 1000:
                if (resultCode == -1) {
                    Bundle extra = returnIntent.getExtras();
                    if (null != extra) {
                        settings = extra.getParcelable("ReturnSummary");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("bowlapp", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_only);

        // Devices under 7 inches are locked to portrait.
        if (!(AndroidVersion.getScreenInches(this) >= 7)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.setTitle(getString(R.string.SCORE));
        initViews();
        // The result stays canceled unless the user confirms the exit dialog.
        setResult(Activity.RESULT_CANCELED);
        app = (Myapp) context.getApplicationContext();


        adapter = new ScoreAdapter(this, gameList);
        listView.setAdapter(adapter);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            adapter.notifyDataSetChanged();
        } else {
            Bundle extra = getIntent().getExtras();
            if (null != extra) {
                settings = extra.getParcelable("setting");
                userId = extra.getLong("user_id");
                Log.d("bowlapp", "Activity_score : onCreate: user_id=" + userId);
            }

        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("bowlapp", "long press position=" + position);
                confirmDeleteGame(position);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showEditDialog(position);
            }

        });
        // This query runs whether or not state was restored, so the stored games of the current
        // summary always become the displayed list.
        String cwhere = "where SUMMARY_ID=" + settings.settingId;
        gameList = GameTable.queryGames(context, cwhere, "", "", "", false);
        adapter.setItems(gameList);
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_input_score_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case R.id.menu_add:
                showAddDialog();
                break;
            case R.id.menu_done:
                handleBackPressed();
                break;
            case R.id.menu_edit:
                openSettingsEditor(context);
                break;
            default:

                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Stores the app state, summary, user id and game list under the keys restoreState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        app.saveToBundle(savedInstanceState);
        savedInstanceState.putParcelable("setting", settings);
        savedInstanceState.putLong("user_id", userId);
        savedInstanceState.putParcelableArrayList("m_gameList", gameList);
    }

    /**
     * The list is cleared before finishing, and an empty intent is returned with RESULT_OK.
     */
    public void finishWithResult() {
        gameList.clear();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Recomputes the summary statistics from the whole list, deletes every stored game row of this
     * summary and writes the summary with all listed games again, so the database mirrors
     * gameList.
     */
    public void saveGames()
    {
        settings.computeStatistics(context, gameList);
        settings.userId = userId;

        String cwhere="summary_id=" + settings.settingId;
        DbQueries.deleteByCondition(context, "game",cwhere);
        GameStore.saveSettingWithGames(context,settings,gameList);
    }
    /**
     * Recomputes statistics and updates only the summary row; game rows are not written.
     */
    public void saveSettings()
    {
        settings.computeStatistics(context, gameList);
        settings.userId = userId;
        SummaryDao.updateSummary(context, settings);
    }
    /**
     * Opens the summary editor with request code 1000; its result arrives in onActivityResult.
     */
    public void openSettingsEditor(Context context) {
        Bundle b = new Bundle();
        b.putParcelable("SelectedSummary", settings);
        Intent i = new Intent(context, Activity_setting_edit_ex2.class);
        i.putExtras(b);
        startActivityForResult(i, 1000);
    }
    /**
     * Changes only the total of the game at the given position, then refreshes the list and
     * summary and rewrites all games.
     */
    public void applyEditedScore(int score_new, int position) {
        Log.d("bowlapp", "edit_score_handler: " + score_new + ",listview_pos=" + position);
        GameData g = gameList.get(position);
        g.total = score_new;
        gameList.set(position, g);
        adapter.notifyDataSetChanged();
        updateSummary();
        saveGames();
    }

}
