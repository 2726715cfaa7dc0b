/*
 * Collects one game per selected bowler for a multi-bowler round and saves them all together. In
 * add mode it builds new games from the user list; in edit mode it takes the existing games and
 * their offset startIdx in the full game list. The edit action on a row opens either the score
 * input or the pin input activity (request 3000), and the result replaces gameList and userList.
 * Done checks that every game is complete, then computes each game's derived fields and merges the
 * games into wholeGameList. Next it recomputes each user's setting from that user's games, writes
 * to the database, and returns wholeGameList and userList. The back key asks before leaving
 * without saving.
 */
package com.norritec.Activity_multi_main2;

import android.app.Activity;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.listener.PinListener;
import app.bowling.db.GameStore;
import app.bowling.db.PinTable;
import app.bowling.db.SummaryDao;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.GameMultiData;
import com.norritec.data.ScoreData;
import com.norritec.data.ScoreResult;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * gameList and userList run in parallel, so game i belongs to user i; buildGames, openGameInput
 * and the completeness message all rely on this.
 */
public class Activity_multi_score_pin extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    ListView listView;
    MultiScoreAdapter adapter;
    /**
     * Holds only the round being added or edited: one game per selected user.
     */
    ArrayList<GameMultiData> gameList = new ArrayList<GameMultiData>();
    ArrayList<UserTeamData> userList = new ArrayList<UserTeamData>(); //user from previous select
    SettingData setting;
    boolean addMode;
    /**
     * With two users and startIdx 4, an edit writes the edited games back into wholeGameList slots
     * 4 and 5.
     */
    int startIdx;  //start index in whole game list when editing
    /**
     * Games are stored round-robin by user: entry k belongs to user k % userList.size().
     * distributeGames and the id loop in saveScores depend on this order.
     */
    ArrayList<GameMultiData> wholeGameList = new ArrayList<GameMultiData>(); // new game list include old games

    /**
     * In the shown code this is only read from the intent, saved and restored.
     */
    int listPos = -1;   //lv position
    boolean pinMode;    //pin mode
    /**
     * Forwarded only to the pin input activity.
     */
    int gameIndex;      //which game index

    /**
     * restore state
     */
    public void restoreState(Bundle b) {
        Log.d("bowlapp", "Activity_multi_score_pin : Restore_state: ");
        // The keys must match the ones written in onSaveInstanceState; otherwise a recreated
        // activity loses its round.
        this.userList = b.getParcelableArrayList("sel_userList");
        this.setting = b.getParcelable("m_golbal_setting");
        this.addMode = b.getBoolean("bAddMode");
        this.startIdx = b.getInt("startIdx");
        this.gameList = b.getParcelableArrayList("gameList");
        this.wholeGameList = b.getParcelableArrayList("whole_gameList");
        this.listPos = b.getInt("lv_pos");
        this.pinMode = b.getBoolean("bPinMode");
        this.gameIndex = b.getInt("g_gameIndex");
    }

    /**
     * Apply the user-selected language to the base context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // getLanguage returns -1 when no language has been chosen, and then the context is
        // attached unchanged.
        PreferenceData preferenceData = new PreferenceData(newBase);
        int lang = preferenceData.getLanguage();
        if (lang == -1) {
            super.attachBaseContext(newBase);
            return;
        }
        Locale locale = LocaleHelper.applyLocale(newBase);
        Configuration config = newBase.getResources().getConfiguration();
        // Above API 24 a configuration context is attached. On API 24 exactly and below it, the
        // plain context is attached, and the resources are updated afterwards with the locale set
        // on the shared configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                Context ctx = newBase.createConfigurationContext(config);
                super.attachBaseContext(ctx);
                return;
            }
        } else {
            config.locale = locale;
        }
        super.attachBaseContext(newBase);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Open corresponding  score input2 activity
     */
    public void openGameInput(int pos) {
        // pos serves as both the user index and the game index because the two lists run in
        // parallel.
        UserTeamData team = userList.get(pos);

        Bundle conData = new Bundle();
        conData.putParcelable("setting", this.setting);
        conData.putLong("user_id", team.userId);
        conData.putBoolean("add_mode", addMode);
        conData.putParcelable("GameMultiData", gameList.get(pos));
        conData.putInt("GameIndex", pos);
        // Both whole lists are sent so the input activity can send back updated copies, which
        // onActivityResult then puts in place of these.
        conData.putInt("user_idx", pos);
        conData.putParcelableArrayList("sel_userList", userList);
        conData.putParcelableArrayList("gameList", gameList);
        Intent intent = null;
        // Only pin mode also forwards gameIndex.
        if (!pinMode) {
            intent = new Intent(context, Activity_multi_score_input2.class);
        } else {
            conData.putInt("g_gameIndex", gameIndex);
            intent = new Intent(context, Activity_multi_pin_input2.class);
        }
        intent.putExtras(conData);
        // The request code must match the 3000 case in onActivityResult, or the edits made in the
        // input activity are dropped.
        startActivityForResult(intent, 3000);

    }

    /**
     * Capture the back key
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back press is consumed when the key goes down, so the activity is never closed
        // straight away; only the dialog's YES closes it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    confirmDiscard();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * init ListView
     */
    public void initListView() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * confirm to discard data
     */
    public void confirmDiscard() {
        // Not cancelable, so the user must choose YES or NO; touching outside or pressing back
        // cannot dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is still the RESULT_CANCELED set in onCreate, so the caller
                        // receives no games.
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setCancelable(false);
        builder.show();
    }

    /**
     * Save Scores
     */
    public void saveScores() {
        // Every game is checked first. The first incomplete bowler shows a message and returns
        // before any game, wholeGameList or the database is touched, so a retry starts clean.
        for (int i = 0; i < gameList.size(); i++) {
            // Each score string is normalized before it is loaded, the same way it is in the
            // compute loop, so both loops judge the same data.
            ScoreData s = new ScoreData();
            s.loadPinString(ScoreData.normalizeScore(gameList.get(i).scoreString));
            if (!s.isComplete()) {
                String error_str = String.format(getString(R.string.BOWLER_NOT_COMPLETE_PARA), userList.get(i).userName);
                DialogHelper.showAlert(context, getString(R.string.MESSAGE), error_str);
                return;
            }
        }
        for (int i = 0; i < gameList.size(); i++) {
            GameMultiData g = gameList.get(i);
            String scoreStr = ScoreData.normalizeScore(g.scoreString);

            ScoreData s = new ScoreData();
            s.loadPinString(scoreStr);
            ScoreResult res = new ScoreResult();
            // computeScore works on the raw string of the freshly loaded ScoreData and writes into
            // res.
            ScoreData.computeScore(s.getRawString(), res);

            //copy calculation results to the game
            g.lane = res.score;
            // The computed score goes into lane, the roll count into pairNo and the strike count
            // into squadNo; the log line below reports lane as the score.
            g.pairNo = res.rollCount;
            g.squadNo = res.strikeCount;
            g.strikeCount = g.getScore();
            g.splitCount = g.countSpareMarks();
            g.openCount = g.countNonStrikes();
            // Logs pinTotal before computePinTotal runs below, so it shows the value from before
            // this save.
            Log.d("bowlapp", "OnButtonDone_handler : , 1st_ball_avg=" + g.pinTotal + ", split_str=" + g.splitString);

            // The mode comes from the shared round setting and not from each game's own copied
            // settings, so every game in the round is processed in the same 1-ball or 2-ball mode.
            boolean is_two_ball_mode = setting.isInputMode2(); // general setting 1 ball or 2 ball

            //add frames for add mode
            g.addFrames(is_two_ball_mode, addMode, 1);

            // compute pin total
            g.computePinTotal();
            // The frame steps run in a fixed sequence on the same game object: frames are added
            // first, then pin totals, frame refresh, frame balls and splits, followed by the
            // counters.
            g.refreshFrames(is_two_ball_mode);
            g.loadFrameBalls(is_two_ball_mode, addMode);
            g.updateSplits();
            g.logFrames("M" + i);

            g.updatePinCount();
            g.checkFullyMarked();
            g.countFouls();

            //update spare and extra count
            g.spareCount = g.countSpares();
            g.extraCount = g.countOpenFirstBalls();

            gameList.set(i, g);
        }

        //append to or replace in whole_gameList
        for (int i = 0; i < gameList.size(); i++) {
            // In add mode the games are appended in userList order, which keeps the round-robin
            // layout of wholeGameList. Edit mode overwrites them in place from startIdx.
            if (addMode) {
                wholeGameList.add(gameList.get(i));
            } else {
                // This needs startIdx + gameList.size() <= wholeGameList.size(); a larger offset
                // throws IndexOutOfBoundsException.
                wholeGameList.set(startIdx + i, gameList.get(i));
            }
        }

        //distribute new game to users
        distributeGames();

        //update DB , update summary ,insert or update all same games
        saveToDatabase();

        //assign ids and log all games
        for (int i = 0; i < wholeGameList.size(); i++) {
            GameMultiData g = wholeGameList.get(i);
            // The user for entry i follows the round-robin layout. With 3 users, entry 4 belongs
            // to user 1.
            UserTeamData user = userList.get(i % userList.size());
            int user_id = user.setting.settingId;

            // The game's id is overwritten with its user's settingId, after the database step has
            // already run.
            g.id = user_id;

            Log.d("bowlapp", "OnButtonDone_handler: game=" + (i + 1) + " STR=" + ScoreData.normalizeScore(g.scoreString) + ", score=" + g.lane + ", game_id=" + g.summaryId + ", summary_id=" + g.id + ", user_id=" + g.team.userId + ", user=" + g.team.userName);
        }

        // pass all games to the intent and return
        Bundle conData = new Bundle();
        // The whole list is returned, not just this round, so the caller gets old and new games in
        // one list.
        conData.putParcelableArrayList("multGameList", wholeGameList);
        conData.putParcelableArrayList("sel_userList", userList);
        Intent intent = new Intent();
        intent.putExtras(conData);
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    public void buildGames() {
        // Called only on a fresh add-mode start, when gameList is still the empty initial list, so
        // it holds exactly one game per user afterwards.
        for (UserTeamData u : userList) {
            GameMultiData g = new GameMultiData();
            g.team = u;
            // Each game receives its own settings from copy() instead of sharing the user's
            // setting object.
            g.settings = u.setting.copy();
            // In pin mode the frames are reset and the game is marked finished at creation.
            if (pinMode) {
                g.resetFrames();
                g.finished = true;
            }
            gameList.add(g);
        }

        //Pin Mode w adding
        if (addMode && pinMode) {
            // Only when adding in pin mode is each game loaded with pin values for its user's ball
            // and spare ball ids. This relies on setting.ball and setting.spareBall being
            // non-null.
            for (int i = 0; i < gameList.size(); i++) {
                gameList.get(i).setPinValues(userList.get(i).setting.ball.id,
                        userList.get(i).setting.spareBall.id);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("bowlapp", "Activity_multi_score_pin : onActivityResult: ");
        // Cancelled or failed input leaves the current round as it is.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 3000:   //update score
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The input activity must return the games under "GameMultData_array", which
                    // is a different key from the "gameList" used to send them.
                    this.gameList = extras.getParcelableArrayList("GameMultData_array");
                    this.userList = extras.getParcelableArrayList("sel_userList");
                    // The adapter still holds the old list reference, so it is given the new list
                    // before it is told to redraw.
                    adapter.setGameList(gameList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("bowlapp", "Activity_multi_score_pin : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_score_edit);
        if (AndroidVersion.getVersion(this) >= 7.0) {

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setResult(Activity.RESULT_CANCELED);
        initListView();
        setTitle(getString(R.string.SCORE));
        Myapp myapp = (Myapp) context.getApplicationContext();


        // If there are no extras and no saved state, add mode is used.
        addMode = true;  //default to add mode
        // A restored activity takes its games from saved state and skips buildGames, so games are
        // not built a second time.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            //step 1 extract bundle data
            Bundle b = getIntent().getExtras();
            if (b != null) {
                this.setting = b.getParcelable("GlobalSetting");            //save the setting for all games
                this.userList = b.getParcelableArrayList("sel_userList");

                this.addMode = b.getBoolean("bAddMode");
                this.startIdx = b.getInt("startIdx");
                this.wholeGameList = b.getParcelableArrayList("whole_gameList"); // new game list include old games
                this.pinMode = b.getBoolean("bPinMode");
                this.gameIndex = b.getInt("g_gameIndex");
                Log.d("bowlapp", "Activity_multi_score_pin : onCreate: g_gameIndex=" + this.gameIndex);
                // Add mode builds fresh games from userList. Edit mode receives the existing games
                // under "sel_gameList".
                if (addMode) {
                    buildGames();
                } else {
                    this.gameList = b.getParcelableArrayList("sel_gameList");
                    this.listPos = b.getInt("lv_pos");
                }
            }
        }
        updateTitle();
        // The adapter is built with the list references as they are now; later replacements must
        // go through setGameList.
        adapter = new MultiScoreAdapter(context, this.setting, this.gameList, this.addMode);
        listView.setAdapter(adapter);


        // Only the edit action does anything; row taps and delete are ignored.
        adapter.setListener(new PinListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onEditClick(int position) {
                // position indexes both gameList and userList, since the adapter lists gameList.
                openGameInput(position);
            }

            @Override
            public void onDeleteClick(int position) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("bowlapp", "Activity_multi_score_pin : onDestroy: ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Any other menu item keeps its default handling; only done saves.
        if (id != R.id.menu_done) {
            return super.onOptionsItemSelected(item);
        }
        saveScores();
        return true;
    }

    /**
     * Save instance state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("bowlapp", "Activity_multi_score_pin : onSaveInstanceState: ");
        // The setting is saved under "m_golbal_setting", which restoreState reads back. A fresh
        // start reads "GlobalSetting" from the intent instead.
        outState.putParcelableArrayList("sel_userList", this.userList);
        outState.putParcelable("m_golbal_setting", this.setting);
        outState.putBoolean("bAddMode", this.addMode);
        outState.putInt("startIdx", this.startIdx);
        outState.putParcelableArrayList("gameList", this.gameList);
        outState.putParcelableArrayList("whole_gameList", this.wholeGameList);
        outState.putInt("lv_pos", this.listPos);
        outState.putBoolean("bPinMode", this.pinMode);
        outState.putInt("g_gameIndex", this.gameIndex);


    }

    /**
     * distribute games from the whole game list to each user
     */
    public void distributeGames() {
        // num is the step that separates one user's games in the round-robin wholeGameList.
        int num = this.userList.size();

        for (int i = 0; i < this.userList.size(); i++) {
            //go through user list, start from userlist[0] and increment by userlist count
            UserTeamData u = userList.get(i);
            ArrayList<GameMultiData> d = new ArrayList<GameMultiData>();

            // With 2 users and 5 entries, user 0 gets entries 0, 2 and 4, and user 1 gets entries
            // 1 and 3.
            for (int idx = i; idx < wholeGameList.size(); idx += num) {
                GameMultiData g = wholeGameList.get(idx);
                d.add(g);
            }
            // Runs before saveToDatabase, so whatever computeMulti stores in each user's setting
            // is in place when the summary update reads userList.
            u.setting.computeMulti(d);
        }
    }

    /**
     * Saving to database
     * 1. Update summary
     * 2. Add or update all games and their pins
     */
    public void saveToDatabase() {
        // Summaries are written for every user before the games, in both add mode and edit mode.
        SummaryDao.updateSummaryBatch(context, this.userList);       //update summary data

        //Add to db and distribute the game ids to all the games
        if (addMode) {

            // After the insert, the loop reads summaryId from each game as its game id, so the
            // frame ids depend on the value insertGames leaves in that field.
            GameStore.insertGames(context, this.gameList);         //insert new games to game database

            int game_id;

            for (int idx = 0; idx < this.gameList.size(); idx++) {
                GameMultiData g = this.gameList.get(idx);
                // Each game's frames are tagged with its own user's settingId, matched by the
                // shared index.
                game_id = g.summaryId;

                gameList.set(idx, g);

                //assign ids to the frames
                g.setFrameIds(this.userList.get(idx).setting.settingId, game_id, 1);
            }

            // Pins are inserted only after the frame ids have been set on every game.
            PinTable.insertPinsMulti(context, this.gameList);

        } else {  //put all updated game data back to db
            // Edit mode updates both the games and their pins in place; no new ids are assigned.
            GameStore.updateGames(context, this.gameList);
            PinTable.updatePinsMulti(context, this.gameList);
        }
        Log.d("bowlapp", "save_in_db: ");
        for (int i = 0; i < this.gameList.size(); i++) {
            GameMultiData g = this.gameList.get(i);
            g.logFrames("F" + i);
        }
    }

    /**
     * Update Title
     */
    public void updateTitle() {
        // The title joins the mode and the action, for example the pin-mode string, " : ", then
        // the edit string.
        int res_id = pinMode ? R.string.PIN_MODE : R.string.SCORE_MODE;
        setTitle(getString(res_id) + " : " + getString((addMode ? R.string.ADD : R.string.EDIT)));
    }
}
