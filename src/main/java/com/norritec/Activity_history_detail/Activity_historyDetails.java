/*
 * Shows one saved bowling session: its summary fields, the user's picture and name, and a list of
 * its games. From here the user can delete a game, edit notes or pins, edit the session or its
 * games, share a text report and open a printable HTML score sheet. The session (summary), user
 * and games are held in fields. onResume reloads the summary and games from the database each time
 * the screen returns, so edits made in the activities it starts show up with no extra code.
 * Results from the note and frame editors come back through onActivityResult, which writes them to
 * the game and pin tables, while the list adapter calls back into this class for row and delete
 * clicks.
 */
package com.norritec.Activity_history_detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.DbQueries;
import app.bowling.db.GameTable;
import app.bowling.db.PinTable;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.EmailSender;
import app.util.FileUtil;
import app.util.LocaleHelper;
import app.util.Logger;

import app.bowling.dialog.DialogListener;
import app.bowling.listener.PinListener;

import com.norritec.Activity_frame_note.Activity_frame_note;
import com.norritec.Activity_input2_single_pin.Activity_pin2;
import com.norritec.Activity_input2_single_score.Activity_score2;
import com.norritec.Activity_input_score_only.Activity_score_only;
import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements View.OnClickListener only for the score sheet button; game row clicks arrive through
 * the PinListener set on the adapter in onCreate.
 */
public class Activity_historyDetails extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    ListView listView;
    TextView tvDate, tvLocation, tvNote, tvSummary, tvActivity, tvBall, tvLane, tvUser, tvOil;
    HistoryDetailAdapter gameAdapter;
    Myapp app;
    UserTeamData userTeam;
    ImageButton scoreSheetButton;
    String tag = "Bowling";

    /**
     * Replaced by a new list in onResume, so each new list must be handed to the adapter through
     * setGames.
     */
    ArrayList<GameData> games = new ArrayList<>();
    /**
     * Starts empty; onCreate sets its settingId to -1 before reading the saved state or the
     * intent.
     */
    SettingData summary = new SettingData();

    /**
     * Must run after setContentView, since each lookup searches the inflated layout; it also wires
     * the score sheet button to onClick.
     */
    private void initViews() {
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvNote = (TextView) findViewById(R.id.tv_note);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        listView = (ListView) findViewById(R.id.listView1);
        tvBall = (TextView) findViewById(R.id.tv_ball);
        tvLane = (TextView) findViewById(R.id.tv_lane);
        tvUser = (TextView) findViewById(R.id.tv_user);
        tvActivity= (TextView) findViewById(R.id.tv_activity);
        scoreSheetButton = (ImageButton) findViewById(R.id.ibtn_history_sheet);
        scoreSheetButton.setOnClickListener(this);
        tvOil = findViewById(R.id.tv_oil);
    }

    /**
     * Reads back the keys written by onSaveInstanceState, so the key names here and there must
     * match; the app object restores its own part of the bundle first.
     */
    public void restoreState(Bundle icicle) {
        app.restoreFromBundle(icicle);
        Log.d(tag, "Activity_historyDetails : Restore_state: ");

        games = icicle.getParcelableArrayList("gameList");
        summary = icicle.getParcelable("selectedSummary");
        userTeam = icicle.getParcelable("user");

    }

    /**
     * Applies the language chosen in preferences before any resources are read; -1 means no
     * choice, and the base context is used as is. Above N a new configuration context replaces the
     * base; on N itself the locale is set on the config and pushed with updateConfiguration after
     * attaching; below N the older locale field is set instead.
     */
    @Override
    protected void attachBaseContext(Context base) {
        PreferenceData prefData = new PreferenceData(base);
        int lang_idx = prefData.getLanguage();
        if (lang_idx == -1)
            super.attachBaseContext(base);
        else {
            Locale newLocale;
            newLocale = LocaleHelper.applyLocale(base);
            Configuration config = base.getResources().getConfiguration();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                config.setLocale(newLocale);
                if (android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.N) {
                    Context newContext = base.createConfigurationContext(config);
                    super.attachBaseContext(newContext);
                    return;
                }
            } else {
                config.locale = newLocale;
            }
            super.attachBaseContext(base);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * confirm delete one game
     *
     * @param gameIndex index
     */
    public void confirmDeleteGame(final int gameIndex) {
        GameData g = games.get(gameIndex);
        // The message uses a 1-based number, so gameIndex 0 is shown as "#1".
        String msg = String.format(getString(R.string.DELETE_FILE), "#" + (gameIndex + 1)) + "\r\n\r\n";
        new android.app.AlertDialog.Builder(context)
                .setTitle(getString(R.string.DELETE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(context.getResources()
                        .getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The game is deleted only from YES; because the dialog is not cancelable,
                        // back or an outside touch cannot close it without a choice.
                        deleteGame(gameIndex);
                    }
                }).setNegativeButton(context.getResources().getString(R.string.NO),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Pin rows are removed first, matched by the session id and the game's summaryId field, then
     * the game row by that same field. The game is then dropped from the list, and the statistics
     * are recomputed from the games left and saved, so that refreshViews shows the new totals.
     * Later games shift down one index.
     */
    public void deleteGame(int gameIndex) {
        GameData g = games.get(gameIndex);
        Log.v("bowlapp", String.format("delete_game_handler() - summary_id=%d, game_id=%d", summary.settingId, g.summaryId));

        String where;
        where = String.format(" summary_id=%d AND game_id=%d", summary.settingId, g.summaryId);
        DbQueries.deleteByCondition(context, "pin", where);
        DbQueries.deleteById(context, "game", g.summaryId);

        games.remove(gameIndex);
        summary.computeStatistics(context, games);
        SummaryDao.updateSummary(context, summary);

        refreshViews();

        // The adapter is given the list again and told to redraw, since the rows after gameIndex
        // now sit at new positions.
        gameAdapter.setGames(games);
        gameAdapter.notifyDataSetChanged();
    }

    public void onGameDeleteClick(int position) {
        confirmDeleteGame(position);
    }

    /**
     * The index goes into the extras and comes back in the 1004 result, which is how
     * onActivityResult knows which game's note to replace.
     */
    public void openGameNote(int gameIndex) {
        GameData g = games.get(gameIndex);
        Bundle b = new Bundle();
        b.putInt("gameIndex", gameIndex);
        b.putString("strNote", g.note);
        Intent f = new Intent(context, Activity_note.class);
        f.putExtras(b);
        startActivityForResult(f, 1004);
    }

    /**
     * Empty games are ignored. Input mode 1 shows the note dialog; input mode 2 opens the frame
     * editor with the game's pin frames, and its 1005 result writes both frames and note back. In
     * any other input mode a click does nothing.
     */
    public void onGameClick(final int gameIndex) {
        GameData g = games.get(gameIndex);

        if (g.isEmptyGame()) return;

        if (summary.isInputMode1()) {
            showNoteDialog(gameIndex);
            return;
        } else if (summary.isInputMode2()) {
            Bundle b = new Bundle();
            b.putParcelableArrayList("FramePinDataArray", g.pinFrames);
            b.putLong("user_id", userTeam.userId);
            b.putInt("gameIndex", gameIndex);
            b.putString("strNote", g.note);
            b.putInt("g_gameIndex", gameIndex);
            Intent intent = new Intent(context, Activity_frame_note.class);
            intent.putExtras(b);
            startActivityForResult(intent, 1005);
        }
    }

    /**
     * The listener is set after showDialog; only the edit result opens the full note editor, and
     * any other result leaves the note as it is.
     */
    public void showNoteDialog(final int gameIndex) {
        GameData g = games.get(gameIndex);

        NoteDialog N = new NoteDialog();
        N.initialize(context, this, getString(R.string.NOTE), g.note, gameIndex);
        N.showDialog();
        N.setListener(new DialogListener() {
            @Override
            public void onResult(String strID, int result) {
                int nResult = NoteDialog.resultOk;
                if (result == NoteDialog.resultEdit) {
                    openGameNote(gameIndex);
                }
            }
        });
    }

    /**
     * edit this game only
     */
    public void editGame() {
        // Picks the input screen by the session's input mode: mode 0 opens the score-only editor,
        // while mode 2 and mode 1 first load this session's games into app.gameList, shared
        // through the app object, then open the pin or score editor. None is started for a result;
        // onResume reloads the session and games when the user comes back.
        if (summary.isInputMode0()) {
            Bundle b = new Bundle();
            b.putParcelable("setting", summary);
            b.putLong("user_id", userTeam.userId);
            Intent intent = new Intent(context, Activity_score_only.class);
            intent.putExtras(b);
            startActivity(intent);
        } else if (summary.isInputMode2()) {
            String sql = "where SUMMARY_ID=" + summary.settingId;
            app.gameList = GameTable.queryGames(context, sql, "", "", "", true);
            Bundle b = new Bundle();
            b.putParcelable("setting", summary);
            b.putLong("user_id", userTeam.userId);

            Intent intent = new Intent(context, Activity_pin2.class);
            intent.putExtras(b);
            startActivity(intent);
        } else {//input mode 1
            String sql = " where summary_id=" + summary.settingId;
            app.gameList = GameTable.queryGames(context, sql, "", "", "", true);

            Bundle b = new Bundle();
            b.putParcelable("setting", summary);
            b.putLong("user_id", userTeam.userId);

            Intent intent = new Intent(context, Activity_score2.class);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Fills every header view from summary and userTeam, both of which must be set; the summary
     * text follows the app's preference flag. It also reloads ball data in the adapter, so it must
     * not run before onCreate creates gameAdapter.
     */
    public void refreshViews() {
        CircleImageView iv = (CircleImageView) findViewById(R.id.iv_icon);
        iv.setImageBitmap(UserTable.getThumbnail(context, userTeam));
        tvDate.setText(summary.dateTimeString());
        tvLocation.setText(summary.location.name);
        tvNote.setText(summary.note);
        tvSummary.setText(summary.gameSummary(context, app.isPrefFlagSet()));
        tvBall.setText(summary.ball.name);
        tvLane.setText(summary.lane);
        tvUser.setText(userTeam.userName);
        tvActivity.setText(summary.activity.name);

        Log.v("bowlapp", String.format("Min score = %d", summary.minScore));
        tvOil.setText(summary.oil.name);

        gameAdapter.reloadBalls();
        gameAdapter.notifyDataSetChanged();
    }

    /**
     * Empties and recreates the temp folder, then copies each listed stylesheet from the
     * webview_print asset folder into it. Emptying it also removes the last tmp.htm, so this must
     * run before the new sheet is written in onScoreSheet_Click.
     */
    public void copyWebAssets() {
        FileUtil.deleteRecursive(new File(app.getTempPath()));
        FileUtil.createFolderIfMissing(app.getTempPath());

        String[] file_array = new String[]{"bowl.css"};

        for (int i = 0; i < file_array.length; i++) {
            String src = "webview_print/" + file_array[i];
            String dst = app.getTempPath() + "/" + file_array[i];
            EmailSender.copyAssetFile(context, src, dst);
            EmailSender.scanFiles(context, new String[]{dst, dst});
        }
    }

    /**
     * The same report text is put on the clipboard and sent as plain text through the system
     * chooser, so it can still be pasted if no share target is picked.
     */
    public void shareSummary() {
        String Result = summary.buildReport(context, games, app.isPrefFlagSet());
        EmailSender.copyToClipboard(context, Result);

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, Result);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent,
                getResources().getText(R.string.SHARE)));
    }

    /**
     * Request codes 1000 to 1003 take an edited summary back when the result is OK; 1004 sets the
     * note of the game at the returned index; 1005 sets that game's pin frames and note. Both game
     * cases save the game row, and 1005 also saves its pins. Android delivers this call before
     * onResume, which then reloads the summary by its settingId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b;
        int gameIndex;
        GameData g;

        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    b = data.getExtras();
                    if (b != null) {
                        summary = b.getParcelable("ReturnSummary");
                    }
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    b = data.getExtras();
                    if (b != null) {
                        summary = b.getParcelable("ReturnSummary");
                    }
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    b = data.getExtras();
                    if (b != null) {
                        summary = b.getParcelable("ReturnSummary");
                    }
                }
                break;
            case 1003:
                if (resultCode == RESULT_OK) {
                    b = data.getExtras();
                    if (b != null) {
                        summary = b.getParcelable("ReturnSummary");
                    }
                }
                break;
            case 1004:
                if (resultCode == RESULT_OK) {
                    Log.d(tag, "Activity_historyDetails : onActivityResult: ");
                    b = data.getExtras();
                    if (b != null) {
                        gameIndex = b.getInt("gameIndex");
                        String strNote = b.getString("strNote");

                        g = games.get(gameIndex);
                        g.note = strNote;
                        games.set(gameIndex, g);
                        GameTable.updateGame(context, summary.settingId, g);
                    }
                }
                break;
            case 1005:
                if (resultCode == RESULT_OK) {
                    b = data.getExtras();
                    if (b != null) {
                        gameIndex = b.getInt("gameIndex");

                        g = games.get(gameIndex);
                        g.pinFrames = b.getParcelableArrayList("return_FramePinDataArray");
                        g.note = b.getString("strNote");
                        games.set(gameIndex, g);
                        GameTable.updateGame(context, summary.settingId, g);

                        // Pins are written after the game row, from the pin frames just taken from
                        // the result.
                        PinTable.updatePins(context, summary.settingId, g);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {//implements OnclickListener
        // Only the score sheet button is handled here.
        if (v == scoreSheetButton) {
            onScoreSheet_Click(v);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(tag, "");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_history_details);

        // Below version 7.0, as reported by AndroidVersion, the screen is held in portrait;
        // otherwise the empty branch leaves orientation free.
        if (AndroidVersion.getVersion(this) >= 7.0) {//keep original landscape or portrait orientation
        } else {//lock in portrait mode
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.HISTORY_DETAILS));

        initViews();
        app = (Myapp) context.getApplicationContext();
        // -1 stays as the id when neither saved state nor intent extras supply a summary.
        summary.settingId = -1;
        if (savedInstanceState != null)//if previously saved
        {
            restoreState(savedInstanceState);
        } else {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                summary = b.getParcelable("SelectedSummary");
                userTeam = b.getParcelable("user");
            }
        }

        gameAdapter = new HistoryDetailAdapter(context, this, summary, games);
        listView.setAdapter(gameAdapter);
        // Delete and row clicks from the adapter go to the confirm dialog and onGameClick; edit
        // clicks are ignored.
        gameAdapter.setListener(new PinListener() {
            @Override
            public void onDeleteClick(int position) {//delete click
                onGameDeleteClick(position);
            }

            @Override
            public void onEditClick(int gameIndex) {
            }

            @Override
            public void onItemClick(int position) {
                onGameClick(position);
            }
        });
    }//end of onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { //inflate options menu

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//handle menu click
        switch (item.getItemId()) {
            case R.id.menu_edit_game:
                editGame();
                break;
            case R.id.menu_edit:
                editSummary(context);
                break;
            case R.id.menu_share:
                shareSummary();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {//period interval from stopped state -> resumed state
        super.onResume();
        String sql = "where id=" + summary.settingId;
        ArrayList<SettingData> arrSummary;
        arrSummary = SummaryDao.listSummaries(context, "bowling.db", sql, "", "", "");
        if (arrSummary.size() != 0) {
            summary = arrSummary.get(0);
        } else
            summary = new SettingData();
        refreshViews();

        // Empties the old list, which the adapter may still hold, before the new query result
        // replaces it.
        games.clear();
        String _where = "where summary_id=" + summary.settingId;
        games = GameTable.queryGames(context, _where, "", "", "", true);
        Log.d(tag, "Activity_historyDetails : onResume:");
        for (int i = 0; i < games.size(); i++) {
            games.get(i).logFrames("B" + i);
        }

        Log.v(tag, "gamelist count = " + games.size());
        gameAdapter.setGames(games);
        gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);//save selected item to bundle

        app.saveToBundle(savedState);
        savedState.putParcelableArrayList("gameList", games);
        savedState.putParcelable("selectedSummary", summary);
        savedState.putParcelable("user", userTeam);
    }

    /**
     * launch another activity to display html
     *
     * @param i unused
     */
    public void onScoreSheet_Click(View i) {
        Log.d(tag, "onScoreSheet_Click : ");

        copyWebAssets();

        String filepath = app.getTempPath() + "/tmp.htm";
        ScoreSheetHtmlBuilder h = new ScoreSheetHtmlBuilder();
        String sb = h.buildHtml(context, app, userTeam, summary, games);
        EmailSender.writeTextFile(context, filepath, sb);
        EmailSender.scanFiles(context, new String[]{filepath, filepath});

        Bundle b = new Bundle();
        b.putBoolean("bAssetFile", false);
        b.putString("strHtml", "file://" + filepath);
        Intent f = new Intent(context, Activity_score_sheet.class);
        f.putExtras(b);
        startActivity(f);
    }

    /**
     * Opens the session editor with request code 1000, whose OK result replaces summary in
     * onActivityResult; the intent is built from the context parameter, not the field.
     */
    public void editSummary(Context context) {
        Bundle b = new Bundle();
        b.putParcelable("SelectedSummary", summary);
        Intent f = new Intent(context, Activity_setting_edit_ex2.class);
        f.putExtras(b);
        startActivityForResult(f, 1000);
    }


}
