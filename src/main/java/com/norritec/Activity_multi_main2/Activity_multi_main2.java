/*
 * Runs a multiplayer game session: it lists every recorded game for the selected bowlers and keeps
 * one summary per bowler up to date. Games are kept in one flat list, in blocks of users.size()
 * entries in bowler order. So index / users.size() is the game number and index % users.size() is
 * the bowler, and adding, editing and deleting all work on whole blocks. Score-only mode edits in
 * place through dialogs. The other modes pass the lists to Activity_multi_score_pin and take
 * replacements back in onActivityResult. saveAllData recomputes the bowler summaries and writes
 * them to the database.
 */
package com.norritec.Activity_multi_main2;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.dialog.DialogListener;
import app.bowling.listener.PinListener;
import app.bowling.db.DbQueries;
import app.bowling.db.GameStore;
import app.bowling.db.SummaryDao;
import app.util.AndroidVersion;
import app.util.LocaleHelper;

import com.norritec.Activity_input_score_only.ScoreInputDialog;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.GameData;
import com.norritec.data.GameMultiData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_multi_main2 extends AppCompatActivity {


    MultiMainAdapter gameAdapter;
    ListView gameListView;
    Context context = this;
    ArrayList<GameMultiData> games = new ArrayList<>();     //whole game list with all users
    ArrayList<UserTeamData> users = new ArrayList<>();      //users selected for this multiplayer game
    SettingData settings;
    UserTeamAdapter userAdapter;
    ListView userListView;
    LinearLayout userLayout;

    /**
     * onCreate calls this after the activity is recreated. The keys must match the ones written in
     * onSaveInstanceState, spelling included.
     */
    public void restoreFromBundle(Bundle savedInstanceState) {
        Log.v("bowlapp", "Activity_multi_main : Restore from bundle...");

        // restore data from savedinstancestate
        games = savedInstanceState.getParcelableArrayList("mult_gameList");
        users = savedInstanceState.getParcelableArrayList("sel_userList");
        settings = savedInstanceState.getParcelable("m_golbal_setting");
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // apply new language settings
        PreferenceData preferenceData = new PreferenceData(newBase);
        int lang = preferenceData.getLanguage();
        if (lang == -1) {       // follow system default
            super.attachBaseContext(newBase);
            return;
        }

        // API 24 exactly sets the locale and then falls through to the plain attach and
        // updateConfiguration below. Above 24, a configuration context replaces the base and the
        // method returns. Below 24, the older locale field is set instead.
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
        // Updating the resources after attaching is how the locale reaches API 24 and older.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public void showDeleteConfirm(int index) {
        String message;
        int game_no;
        AlertDialog.Builder builder;

        // Turns a list index into a game number counted from 1. With 3 bowlers, index 7 is in
        // block 2 and is shown as game 3. users must be non-empty, or the division throws.
        game_no = (int) (index / users.size()) + 1;
        message = String.format(getString(R.string.DELETE_GAME), game_no);
        builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Deletion happens only on YES. NO just closes the dialog, which cannot be
                        // cancelled any other way.
                        deleteGame(index);
                    }
                }).setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void deleteGame(int index) {
        int first_game_index, summary_id;
        GameMultiData game;

        // With 3 bowlers, index 7 gives 7 - 1 = 6, the first entry of its block.
        first_game_index = index - (index % users.size());   // get first index of this multi-game

        // Removing from the last entry of the block back to the first keeps the lower indices
        // valid while the list shrinks.
        for (int i = users.size() - 1; i >= 0; i--) {
            game = games.get(first_game_index + i);
            summary_id = game.summaryId;
            // game, pin table delete
            DbQueries.deleteByCondition(context, "game", "id=" + summary_id);
            DbQueries.deleteByCondition(context, "pin", "game_id=" + summary_id);
            //update mult_gameList, remove the delete game from list
            games.remove(first_game_index + i);
        }
        gameAdapter.notifyDataSetChanged();
        // Summaries are recomputed from the shortened list and saved.
        saveAllData();
        logGames("deleteGameData");
    }

    public void editGame(int index) {
        int start_index;
        Bundle mybundle;
        ArrayList<GameMultiData> mySublist;
        Intent myintent;

        Log.d("bowlapp", "edit_multi_score: ");


        // If this is score only mode, popup edit score dialog
        if (settings.isInputMode0()) {
            editScoreOnly(index);
            return;
        }

        //prepare data
        mybundle = new Bundle();
        mybundle.putParcelable("GlobalSetting", settings);
        mybundle.putParcelableArrayList("sel_userList", users);
        mybundle.putBoolean("bAddMode", false);
        mybundle.putParcelableArrayList("whole_gameList", games);
        mySublist = new ArrayList<>();
        start_index = index - index % users.size();                   //index of first game in this multi game
        for (int i = start_index; i < start_index + users.size(); i++) {
            mySublist.add(games.get(i));
        }
        // The editor receives both the whole list and this block. startIdx says where the block
        // starts in the whole list, and lv_pos is the row that was tapped.
        mybundle.putInt("startIdx", start_index);
        mybundle.putParcelableArrayList("sel_gameList", mySublist);
        mybundle.putInt("lv_pos", index);

        // Score and pin modes open the same activity and differ in bPinMode and the request code,
        // 1000 or 1001. Pin mode also gets the game number: index 7 with 3 bowlers gives 2.
        if (settings.isInputMode1()) {
            mybundle.putBoolean("bPinMode", false);
            //launch edit activity
            myintent = new Intent(context, Activity_multi_score_pin.class);
            myintent.putExtras(mybundle);
            startActivityForResult(myintent, 1000);
        } else {
            mybundle.putBoolean("bPinMode", true);
            mybundle.putInt("g_gameIndex", (int) (index / users.size()));  //current game index
            //launch edit activity
            myintent = new Intent(context, Activity_multi_score_pin.class);
            myintent.putExtras(mybundle);
            startActivityForResult(myintent, 1001);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key down and sent through saveAndFinish, so leaving always goes
        // either through the empty-session cleanup or through the exit confirmation.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public void editScoreOnly(int index) {
        GameMultiData game;
        ScoreInputDialog dlg;

        game = games.get(index);
        dlg = new ScoreInputDialog();
        // The dialog receives the game's current lane value and its list index. The callback below
        // reads the score and position back for updateScore.
        dlg.configure(context, this, getString(R.string.EDIT), "", getString(R.string.OK), getString(R.string.CANCEL), 0, game.lane, index);
        dlg.show();

        // The callback is set after show() and acts only on the OK result.
        dlg.setCallback(
                new DialogListener() {
                    @Override
                    public void onResult(String strEvent, int nResultIdx) {
                        if (nResultIdx == ScoreInputDialog.resultOk)   //OK
                        {
                            updateScore(dlg.getScore(), dlg.getPosition());
                        }
                    }
                }
        );
    }

    public void addScoreOnly() {
        ArrayList<GameMultiData> gameTemp = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            // One new game per bowler, in bowler order, so the new block lines up with users. Each
            // game gets -1, the current time in seconds, empty marks and zero counts.
            GameMultiData g = new GameMultiData(-1, System.currentTimeMillis() / 1000, GameData.emptyGame, 0, 0, 0);
            g.strikeCount = 0;
            g.splitCount = 0;
            g.openCount = 0;
            g.splitString = ScoreData.DEFAULT_MARKS;
            g.pinTotal = 0;
            g.team = users.get(i);
            gameTemp.add(g);
        }
        // The games go to the database before they are appended to the list.
        GameStore.insertGames(context, gameTemp);
        for (GameMultiData g : gameTemp) {
            games.add(g);
        }
        saveAllData();
        gameAdapter.notifyDataSetChanged();
        logGames("Add_score_only");
    }

    public void bindViews() {
        gameListView = findViewById(R.id.lv);
        userListView = findViewById(R.id.lv_user);
        userLayout = findViewById(R.id.ll_user);
    }

    public void addScoreGame() {
        Bundle myBundle;
        Intent myintent;

        Log.d("bowlapp", "OnAddScorePin: ");

        if (settings.isInputMode0()) {  //score only mode do not use a activity
            addScoreOnly();
            return;
        }

        //put data into bundle
        myBundle = new Bundle();
        myBundle.putParcelable("GlobalSetting", settings);
        myBundle.putParcelableArrayList("sel_userList", users);
        myBundle.putBoolean("bAddMode", true);
        myBundle.putInt("startIdx", -1);    //new mult_gameList, so no gamelist pass to activity
        myBundle.putParcelableArrayList("whole_gameList", games);


        // Modes 1 and 2 differ in bPinMode, the request code and, for pin mode, the next game
        // number: 6 games with 3 bowlers give 2. Any other mode starts nothing.
        if (settings.isInputMode1()) {
            myBundle.putBoolean("bPinMode", false);
            myintent = new Intent(context, Activity_multi_score_pin.class);
            myintent.putExtras(myBundle);
            startActivityForResult(myintent, 1000);
        } else if (settings.isInputMode2()) {
            myBundle.putBoolean("bPinMode", true);
            myBundle.putInt("g_gameIndex", (int) (games.size() / users.size()));  //new game, so current game index is total number of games.
            myintent = new Intent(context, Activity_multi_score_pin.class);
            myintent.putExtras(myBundle);
            startActivityForResult(myintent, 1001);
        }
    }

    public void saveAndFinish() {
        Log.d("bowlapp", "Saving...  ");
        // With no games recorded, each bowler's summary row, keyed by setting.settingId, is
        // deleted and the screen closes without asking.
        if (games.size() == 0)      //no data to save
        {
            //delete summary with empty games
            for (UserTeamData u : users) {
                DbQueries.deleteById(context, "summary", u.setting.settingId);
                Log.d("bowlapp", "Delete empty mult_gameList, summary_id=" + u.setting.settingId);
            }

            finish();   //exit without confirm
        } else {   //confirm exit
            confirmExit();
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent it) {
        UserTeamData User;
        Bundle myBundle;
        String str_note;
        GameMultiData g;
        int gameIdx;
        ArrayList<GameMultiData> dbObj;

        Log.d("bowlapp", "Activity_multi_main : onActivityResult: ");

        switch (request) {
            // Both edit modes return the full game and bowler lists. These replace the local lists
            // and are handed to both adapters. A result other than OK changes nothing.
            case 1001:
            case 1000:
                if (result != RESULT_OK) return;
                if (it != null) {
                    myBundle = it.getExtras();
                    games = myBundle.getParcelableArrayList("multGameList");
                    gameAdapter.setGameList(games);
                    gameAdapter.notifyDataSetChanged();
                    users = myBundle.getParcelableArrayList("sel_userList");
                    userAdapter.setItems(users);
                    userAdapter.notifyDataSetChanged();
                }

                break;
            case 1002:
                //return from user editor
                if (result != RESULT_OK) return;

                if (it != null) {
                    myBundle = it.getExtras();
                    User = myBundle.getParcelable("user");                        //get user data
                    gameIdx = myBundle.getInt("userIdx");
                    // userIdx is a bowler position, not a game index. The edited bowler replaces
                    // that entry and the summaries are saved.
                    users.set(gameIdx, User);
                    saveAllData();

                }
                break;
            // Comment editing: gameIndex selects the game, its comment is replaced, and only that
            // game is written back through GameStore.
            case 1004:
                if (result != RESULT_OK) return;
                myBundle = it.getExtras();
                if (myBundle != null) {
                    gameIdx = myBundle.getInt("gameIndex");
                    str_note = myBundle.getString("strNote");
                    g = games.get(gameIdx);
                    g.comment = str_note;
                    games.set(gameIdx, g);
                    dbObj = new ArrayList<>();
                    dbObj.add(g);
                    GameStore.updateGames(context, dbObj);  //update database comment for this game
                }
                gameAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_main2);
        // Screens below 7.0 by AndroidVersion.getScreenInches are locked to portrait.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Sets cancelled as the default result of this activity.
        setResult(RESULT_CANCELED);

        bindViews();
        setTitle(getString(R.string.GAME));

         //get data from savedinstancestate or intent
        if (savedInstanceState != null) {   //if destroy, restore from savedinstancestate
            restoreFromBundle(savedInstanceState);
        } else {
            // A fresh start takes settings and bowlers from the intent, and the game list starts
            // empty. Without extras, users stays empty and settings stays null.
            Bundle myBundle = getIntent().getExtras();
            if (myBundle != null) {
                settings = myBundle.getParcelable("GlobalSetting");
                users = myBundle.getParcelableArrayList("sel_userList");

            }
        }

        // The adapter is given the bowler count once, here.
        gameAdapter = new MultiMainAdapter(context, this, 0, settings, games, users.size());
        gameListView.setAdapter(gameAdapter);

        // A tap edits the game's block; a long press asks before deleting it.
        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                editGame(index);

            }
        });

        gameListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long l) {
                showDeleteConfirm(index);
                return true;
            }
        });

        // The row buttons lead to the same delete and edit paths. The comment callback does
        // nothing.
        gameAdapter.setListener(new PinListener() {
            @Override
            public void onDeleteClick(int pos) {    //delete
                showDeleteConfirm(pos);
            }

            @Override
            public void onEditClick(int pos) {    //edit
                editGame(pos);

            }

            @Override
            public void onItemClick(int pos) {    //comment
            }
        });

        //Set user list height to make it show every user
        int total_pixel = getResources().getDimensionPixelSize(R.dimen.dim_user_40dp) * users.size();
        Log.d("bowlapp", "total pixel=" + total_pixel);
        ViewGroup.LayoutParams params = userLayout.getLayoutParams();
        // The height is one dim_user_40dp per bowler; for example, 4 bowlers get four times that
        // size.
        params.height = total_pixel;
        userLayout.setLayoutParams(params);
        userAdapter = new UserTeamAdapter(context, 0, users);
        userListView.setAdapter(userAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                addScoreGame();
                break;
            case R.id.menu_done:
                saveAndFinish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
       super.onResume();
        // Recomputing on every resume keeps the bowler summaries in step with the game list,
        // including after returning from an editor.
        refreshUserSummaries();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d("bowlapp", "Activity_multi_main : onSaveInstanceState: ");

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in restoreFromBundle.
        savedInstanceState.putParcelableArrayList("mult_gameList", games);
        savedInstanceState.putParcelableArrayList("sel_userList", users);
        savedInstanceState.putParcelable("m_golbal_setting", settings);
    }

    public void handleBack() {
        saveAndFinish();
    }

    public void confirmExit() {
        String str_msg;
        AlertDialog dialog;

        dialog = new AlertDialog.Builder(Activity_multi_main2.this).create();
        str_msg = context.getString(R.string.EXIT_INPUT_GAME);

        dialog.setTitle(context.getString(R.string.MESSAGE));
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setMessage(str_msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.YES), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // YES finishes the activity; NO only dismisses the dialog.
                finish();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void refreshUserSummaries()
    {
        // Bowler i owns entries i, i+n, i+2n and so on, where n is the bowler count. With 2
        // bowlers and 5 games, bowler 0 gets 0, 2 and 4, and bowler 1 gets 1 and 3.
        int users_count = users.size();
        int games_count = games.size();
        ArrayList<GameMultiData> gameTemp;
        for (int i = 0; i< users.size(); i++)
        {
            UserTeamData u= users.get(i);

            gameTemp=new ArrayList<>();
            for (int j=i; j< games_count; j+= users_count)
            {
                gameTemp.add(games.get(j));
            }

            u.setting.computeMulti(gameTemp);   //recompute summary info
         }

        userAdapter.notifyDataSetChanged();
        // The game adapter refreshes its ball data before both lists redraw.
        gameAdapter.refreshBallData();
        gameAdapter.notifyDataSetChanged();
    }

    public void saveAllData() {
        refreshUserSummaries();

        // Every bowler's summary is written after the recomputation, so the database gets the
        // current figures.
        SummaryDao.updateSummaryBatch(context, users);
    }
    public void updateScore(int intscore, int index) {
        GameMultiData game;
        ArrayList<GameMultiData> list_db;

        game = games.get(index);
        // The score-only value is kept in the game's lane field. That is the field editScoreOnly
        // passes to the dialog and logGames prints as the score.
        game.lane = intscore;
        games.set(index, game);
        //update data
        list_db = new ArrayList<>();
        list_db.add(game);
        GameStore.updateGames(context, list_db);    //save to database

        gameAdapter.notifyDataSetChanged();

        // handle summary
        saveAllData();
        logGames("edit_score_handler");
    }

    /**
     * Logs every game with its summaryId, lane value and bowler id, tagged with the caller's
     * label.
     */
    public void logGames(String s) {
        GameMultiData g;
        int i;
        for (i = 0; i < games.size(); i++) {
            g = games.get(i);
            Log.d("bowlapp", s + " idx=" + i + ", game_id=" + g.summaryId + ", score" + g.lane + ", user_id=" + g.team.userId);
        }
    }




}
