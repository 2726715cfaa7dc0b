/*
 * Lets the user enter or edit the rolls of one bowling game by tapping pin-count, strike, spare,
 * foul and split buttons. The rolls in progress live in a ScoreData object that also holds the
 * input cursor. Each input replaces scoreData with the object it returns, then redraws the 30 roll
 * cells and the 10 cumulative frame scores. After that, updateButtons re-enables controls from the
 * cursor state. onCreate loads the game from intent extras, or from saved instance state after
 * recreation. The next-game button turns the roll string into a GameData with derived counts, puts
 * it into app.gameList, and writes it to the database through saveAndExit. The back key first asks
 * for confirmation, and note editing goes through Activity_note with request code 2000.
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
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.GameTable;
import app.bowling.db.PinTable;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.Logger;
import app.util.ScrollHelper;

import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.data.ScoreResult;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements View.OnClickListener only for the foul button. The other controls get anonymous
 * listeners in initViews or use the public OnBtn..._Click handlers.
 */
public class Activity_score2_add_edit extends AppCompatActivity implements View.OnClickListener{
    /**
     * onBtnPinNum_Click matches these buttons by identity: pinButton0 to pinButton9 add the digits
     * "0" to "9", and pinButton10 adds ":".
     */
    Button pinButton0;
    Button pinButton1;
    Button pinButton2;
    Button pinButton3;
    Button pinButton4;
    Button pinButton5;
    Button pinButton6;
    Button pinButton7;
    Button pinButton8;
    Button pinButton9;
    Button pinButton10;
    Button spareButton;
    Button strikeButton;
    Button nextGameButton;
    Button splitButton;
    Button foulButton;

    TextView bowlerNameView;
    TextView gameLabelView;
    TextView maxScoreView;
    TextView noteView;
    HorizontalScrollView scrollView;

    ImageButton prevIndexButton;
    ImageButton nextIndexButton;

    /**
     * Used as the Context for dialogs, database helpers, getApplicationContext and the note
     * Intent.
     */
    Context context = this;
    /**
     * Frame headers, indexed 0 to 9 in the same order as frameButtonIds.
     */
    Button[] frameButtons = new Button[10];
    /**
     * Three roll cells per frame, so frame f owns cells f*3, f*3+1 and f*3+2; for example, frame 9
     * owns cells 27 to 29.
     */
    Button[] ballButtons = new Button[30];
    Button[] frameScoreButtons = new Button[10];
    SettingData settingData;
    GameData gameData;
    long userId;
    /**
     * True when a new game is being created; false when the game at gameIndex in app.gameList is
     * being edited.
     */
    boolean addMode;
    /**
     * Stays -1 unless it is set from the intent or from the restored bundle.
     */
    int gameIndex = -1;
    /**
     * Only saved to and restored from the instance bundle; nothing else in this class reads it.
     */
    ArrayList<String> strings = new ArrayList<>();
    Myapp app;
    ScoreData scoreData = new ScoreData();
    /**
     * Cumulative score per completed frame, replaced after every roll input.
     */
    ArrayList<Integer> frameScores = new ArrayList<>();

    /**
     * Wires UI controls to fields and attaches click listeners.
     */
    private void initViews() {
        // The order of these IDs fixes the array index, and therefore the tag, given to each
        // button in the loops below.
        int[] frameButtonIds = {R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4, R.id.btn_frame5, R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9};
        int[] ballButtonIds = {R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20, R.id.btn_ball_21, R.id.btn_ball_22, R.id.btn_ball_23, R.id.btn_ball_24, R.id.btn_ball_25, R.id.btn_ball_26, R.id.btn_ball_27, R.id.btn_ball_28, R.id.btn_ball_29};
        int[] frameScoreButtonIds = {R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4, R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9};

        for (int i = 0; i < 10; i++) {
            frameButtons[i] = findViewById(frameButtonIds[i]);
            // The tag holds the frame number 0 to 9; on_frame_click casts it back to int.
            frameButtons[i].setTag(i);
            frameButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
            frameScoreButtons[i] = findViewById(frameScoreButtonIds[i]);
            frameScoreButtons[i].setTag(i);
            frameScoreButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
        }
        for (int i = 0; i < 30; i++) {
            ballButtons[i] = findViewById(ballButtonIds[i]);
            // Storing the frame index rather than the cell index means tapping any roll cell moves
            // the cursor to the first roll of that frame.
            ballButtons[i].setTag(ScoreData.getFrameIndex(i));
            ballButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
        }
        // No listeners are attached here to the pin, spare, strike or next-game buttons; only
        // prev/next, split and foul get one below.
        pinButton0 = findViewById(R.id.btn0);
        pinButton1 = findViewById(R.id.btn1);
        pinButton2 = findViewById(R.id.btn2);
        pinButton3 = findViewById(R.id.btn3);
        pinButton4 = findViewById(R.id.btn4);
        pinButton5 = findViewById(R.id.btn5);
        pinButton6 = findViewById(R.id.btn6);
        pinButton7 = findViewById(R.id.btn7);
        pinButton8 = findViewById(R.id.btn8);
        pinButton9 = findViewById(R.id.btn9);
        pinButton10 = findViewById(R.id.btn10);
        spareButton = findViewById(R.id.btn_spare);
        strikeButton = findViewById(R.id.btn_strike);
        nextGameButton = findViewById(R.id.btn_nextgame);
        bowlerNameView = findViewById(R.id.tv_bowler);
        gameLabelView = findViewById(R.id.tv_game);
        prevIndexButton = findViewById(R.id.btn_prev_idx);
        nextIndexButton = findViewById(R.id.btn_next_idx);
        prevIndexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on_btn_prev_idx(v);
            }
        });
        nextIndexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on_btn_next_idx(v);
            }
        });

        splitButton = findViewById(R.id.btn_split);
        splitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSplitClick();
            }
        });
        noteView = findViewById(R.id.tv_note);
        noteView.setMovementMethod(new ScrollingMovementMethod());
        maxScoreView = findViewById(R.id.tv_max_score);
        foulButton = findViewById(R.id.btn_foul);
        // The foul button uses the activity itself as its listener, and onClick routes it to
        // onBtnFoul_click.
        foulButton.setOnClickListener(this);
        scrollView = findViewById(R.id.ll_sv);
    }

    /**
     * Applies the saved interface language before the activity context is attached.
     *
     * @param base base context supplied by the system
     */
    @Override
    protected void attachBaseContext(Context base) {
        PreferenceData pd = new PreferenceData(base);
        // -1 means no saved language, so the system context is attached unchanged.
        if (pd.getLanguage() == -1) {
            super.attachBaseContext(base);
        } else {
            Locale locale = LocaleHelper.applyLocale(base);
            Configuration configuration = base.getResources().getConfiguration();
            // On API 24 and above the locale is set with setLocale. Above API 24 a new
            // configuration context is attached; at exactly API 24 the base context is attached
            // and its resources are updated afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Context config_context = base.createConfigurationContext(configuration);
                    super.attachBaseContext(config_context);
                } else {
                    super.attachBaseContext(base);
                    // getResources() only works after super.attachBaseContext, so the update must
                    // follow the attach.
                    getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
                }
            } else {
                // Before API 24 the configuration's public locale field is assigned directly.
                configuration.locale = locale;
                super.attachBaseContext(base);
                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            }
        }
    }


    /**
     * Highlights the selected frame.
     */
    public void highlightFrame(int index) {
        // Indexes outside 0 to 9 are ignored and leave every highlight as it was.
        if (index < 0 || index > 9) return;
        // Resets all frames and highlights only the chosen one; for example, index 2 highlights
        // frame score 2 and roll cells 6, 7 and 8.
        for (int i = 0; i < 10; i++) {
            if (i != index) {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[i * 3].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[i * 3 + 1].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[i * 3 + 2].setBackgroundResource(R.drawable.bowl_frame_border);
                if (i == 9) {
                    ballButtons[i * 3 + 2].setBackgroundResource(R.drawable.bowl_frame_border);
                }
            } else {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[i * 3].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[i * 3 + 1].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[i * 3 + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                if (i == 9) {
                    ballButtons[i * 3 + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                }
            }
        }
        // now display input pos
        int iPos = scoreData.getPosition();
        // The input cursor cell is painted after the frame loop so that its style overrides the
        // frame highlight.
        if (iPos >= 0 && iPos <= 29) {
            ballButtons[iPos].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
        }
    }

    /**
     * Enables pin buttons 0..count. count=0 disables all pin buttons.
     */
    public void setPinsEnabled(int count) {
        // pinButton10 is left out here; updateButtons drives it separately from bothGutters.
        Button[] buttons = new Button[]{
                pinButton0, pinButton1, pinButton2, pinButton3, pinButton4,
                pinButton5, pinButton6, pinButton7, pinButton8, pinButton9
        };
        // Buttons with index below count are enabled; for example, count 4 enables pins 0 to 3 and
        // disables 4 to 9.
        if (count == 0) {
            for (int i = 0; i < buttons.length; ++i) {
                buttons[i].setEnabled(false);
            }
        } else {
            for (int i = 0; i < buttons.length; ++i) {
                if (i < count)
                    buttons[i].setEnabled(true);
                else
                    buttons[i].setEnabled(false);
            }
        }
    }


    /**
     * Intercepts the hardware back key to confirm discarding.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed; returning true stops the default handling of that
        // event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                confirmDiscard();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Asks whether to discard unsaved data.
     */
    public void confirmDiscard() {
        // create AlertDialog
        AlertDialog.Builder adb = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes with RESULT_OK but with an intent that carries no extras,
                        // unlike saveAndExit, and nothing is written to the database.
                        finishWithResult();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false);
        adb.show();

    }

    /**
     * Click handler for OnBtn0.
     */
    public void OnBtn0_Click(View v) {
        onBtnPinNum_Click(v);
    }

    /**
     * Click handler for OnBtn1.
     */
    public void OnBtn1_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtn2.
     */
    public void OnBtn2_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtn3.
     */
    public void OnBtn3_Click(View v) {
        onBtnPinNum_Click(v);
    }

    /**
     * Click handler for OnBtn4.
     */
    public void OnBtn4_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtn5.
     */
    public void OnBtn5_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtn6.
     */
    public void OnBtn6_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtn7.
     */
    public void OnBtn7_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtn8.
     */
    public void OnBtn8_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtn9.
     */
    public void OnBtn9_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtn10.
     */
    public void OnBtn10_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtnSpare.
     */
    public void OnBtnSpare_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtnStrike.
     */
    public void OnBtnStrike_Click(View v) {
        onBtnPinNum_Click(v);
    }


    /**
     * Click handler for OnBtnNextGame.
     */
    public void OnBtnNextGame_Click(View v) {
        // Prepares the pad for a fresh game: pins 0 to 9 and strike are enabled, while spare and
        // next-game are disabled; pinButton10 and foul are not touched.
        Button[] buttons = new Button[]{
                pinButton0, pinButton1, pinButton2, pinButton3, pinButton4,
                pinButton5, pinButton6, pinButton7, pinButton8, pinButton9
        };
        for (int i = 0; i < buttons.length; ++i) {
            buttons[i].setEnabled(true);
        }
        spareButton.setEnabled(false);
        strikeButton.setEnabled(true);
        nextGameButton.setEnabled(false);

        // calculate score and split here
        ScoreResult sr = new ScoreResult();
        // computeScore fills sr with the total score, roll count and strike count for the raw roll
        // string.
        ScoreData.computeScore(scoreData.getRawString(), sr);
        Log.v("bowlapp", "game score = " + sr.score);

        // The reduced form of the raw string is what gets stored as the game's score code.
        String newScore = ScoreData.reduceString(scoreData.getRawString());

        GameData gameData_new;
        // Add mode builds a new GameData with id -1 and the current time in seconds, tagged with
        // userId. Edit mode changes the loaded gameData in place, so both names refer to the same
        // object.
        if (addMode) {
            gameData_new = new GameData(-1, System.currentTimeMillis() / 1000, newScore, sr.score, sr.rollCount, sr.strikeCount);
            gameData_new.rowId = userId;
        } else {
            gameData_new = gameData;
            gameData_new.setGameInfo(newScore, sr.score, sr.rollCount, sr.strikeCount);
        }

        gameData_new.strikeCount = gameData_new.calcScore();
        gameData_new.spareCount = gameData_new.countSpares();
        gameData_new.openCount = gameData_new.countNonStrikes();
        boolean bInputMode2 = settingData.isInputMode2();
        // The split string is copied into a new String, while pinFrames and flagString below are
        // shared with scoreData by reference.
        gameData_new.splitString = new String(scoreData.splitString);
        gameData_new.pinFrames = scoreData.pinFrames;
        gameData_new.buildFrames(bInputMode2, addMode, 1);
        gameData_new.computePinTotal();
        gameData_new.resetFrameLinks(bInputMode2);
        gameData_new.updateFrameBalls(bInputMode2, addMode);
        gameData_new.updateSplitsFromString();
        Log.d("bowlapp", "onBtnNextGame_Click: "
                + ", 1st_ball_avg=" + gameData_new.pinTotal
                + ", split_str=" + gameData_new.splitString + "(" + gameData_new.splitString.length() + ")");
        // In edit mode this assigns the object's note to itself. In add mode it carries over the
        // note that was set on the loaded game, including one edited through Activity_note.
        gameData_new.note = gameData.note;
        gameData_new.updateBonusType();
        gameData_new.updateStrikeOrSpareFlag();
        // Shares the flag string reference with scoreData, in the same way as pinFrames.
        gameData_new.foulString = scoreData.flagString;
        gameData_new.countFouls();
        gameData_new.splitCount = gameData_new.countSpareConversions();
        gameData_new.extraValue = gameData_new.countOpenFrames();
        // Add appends the game; edit replaces it at gameIndex, which must be a valid list index or
        // set throws IndexOutOfBoundsException.
        if (addMode)
            app.gameList.add(gameData_new);
        else
            app.gameList.set(gameIndex, gameData_new);

        // reset for next game
        scoreData.reset();
        noOp();
        highlightFrame(0);
        saveAndExit(gameData_new);
    }


    /**
     * Restores the state saved in onSaveInstanceState.
     */
    public void restoreState(Bundle savedInstanceState) {
        // Restores app.gameList first, so that the game counts shown later in onCreate use the
        // restored list.
        app.restoreFromBundle(savedInstanceState);
        Log.v("bowlapp", "Activity_score2_add_edit : Restore from bundle : gameList.size()=" + app.gameList.size());
        // These keys must match onSaveInstanceState; they differ from the intent keys, for example
        // "bAddMode" here against "add_mode" in the intent.
        strings = savedInstanceState.getStringArrayList("myArray");
        scoreData = savedInstanceState.getParcelable("scoreData");
        frameScores = savedInstanceState.getIntegerArrayList("frameScoreArray");
        settingData = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        addMode = savedInstanceState.getBoolean("bAddMode");
        gameIndex = savedInstanceState.getInt("gameIndex");
        gameData = savedInstanceState.getParcelable("gameData");
    }


    /**
     * Enables and shows the input buttons for the current cursor position.
     */
    public void updateButtons() {
        ScoreResult sr = new ScoreResult();
        // Returns the count passed to setPinsEnabled and fills sr with flags for the roll at the
        // cursor.
        int iPinRemain = scoreData.fillCursorInfo(sr);
        // Next-game follows sr.disabled, so it is enabled exactly when the cursor reports that
        // input is disabled.
        nextGameButton.setEnabled(sr.disabled);
        spareButton.setEnabled(sr.spareAllowed);
        strikeButton.setEnabled(sr.strikeAllowed);
        // Strike and spare share one slot, and exactly one of them is visible at a time.
        if (sr.strikeAllowed) {
            spareButton.setVisibility(View.GONE);
            strikeButton.setVisibility(View.VISIBLE);
        } else {
            spareButton.setVisibility(View.VISIBLE);
            strikeButton.setVisibility(View.GONE);
        }
        foulButton.setEnabled(sr.inputEnabled);
        // The ":" button is driven only by bothGutters, separately from pins 0 to 9.
        pinButton10.setEnabled(sr.bothGutters);
        setPinsEnabled(iPinRemain);
        highlightFrame(scoreData.getCurrentFrameIndex());
        String strScore = scoreData.getRawString();
        // The value shown as MAX is computed from the current raw roll string on every refresh.
        int iMax = ScoreData.calculateScore((scoreData.getRawString()));
        Log.d("bowlapp", "ButtonOnOff_AfterAddScore: strScore=" + strScore + ", scoreMax=" + iMax);
        maxScoreView.setText(getString(R.string.MAX) + " : " + iMax);
        scrollToCurrentFrame();
    }

    /**
     * Click handler for on_frame.
     */
    public void on_frame_click(View v) {
        // The tag set in initViews is a frame number; for example, frame 4 moves the cursor to
        // position 12, its first roll.
        int frame = (int) v.getTag();  //0-9
        Log.d("bowlapp", "on_frame_click: " + frame);
        scoreData.setPosition(frame * 3);
        highlightFrame(scoreData.getCurrentFrame());
        // updateButtons highlights the current frame again, using getCurrentFrameIndex, after the
        // position change.
        updateButtons();
    }


    /**
     * Click handler for onBtnFoul.
     */
    public void onBtnFoul_click(View v) {
        // addScoreByString returns a ScoreData object, and the field must be reassigned to keep it.
        scoreData = scoreData.addScoreByString("F");
        frameScores.clear();
        frameScores = scoreData.getCumulativeScores();
        // one ball has been added/deleted, refresh all buttons
        refreshBallLabels(scoreData.getRawString());
        // refreshFrameScores fetches the cumulative scores again itself.
        refreshFrameScores();
        Log.v("bowlapp", "Raw=" + scoreData.getRawString());
        Log.v("bowlapp", "strScore=" + scoreData.getRawString());
        Log.v("bowlapp", "strSplit=" + scoreData.getSplitString());
        Log.v("bowlapp", "strFoul =" + scoreData.getFlagString());
        updateButtons();
    }

    /**
     * Pin number button clicked
     */
    public void onBtnPinNum_Click(View v) {
        Button btn = (Button) v;
        String ch;
        // The clicked view is matched by identity against the fields. A view that matches none of
        // them adds the empty string.
        if (btn == pinButton0) {
            ch = "0";
        } else if (btn == pinButton1) {
            ch = "1";
        } else if (btn == pinButton2) {
            ch = "2";
        } else if (btn == pinButton3) {
            ch = "3";
        } else if (btn == pinButton4) {
            ch = "4";
        } else if (btn == pinButton5) {
            ch = "5";
        } else if (btn == pinButton6) {
            ch = "6";
        } else if (btn == pinButton7) {
            ch = "7";
        } else if (btn == pinButton8) {
            ch = "8";
        } else if (btn == pinButton9) {
            ch = "9";
        } else if (btn == strikeButton) {
            ch = "X";
        } else if (btn == spareButton) {
            ch = "/";
        } else if (btn == pinButton10) {
            ch = ":";
        } else {
            ch = "";
        }
        // Every pin, strike, spare and ":" input goes through this one call; the returned object
        // must replace the field.
        scoreData = scoreData.addScoreByString(ch);
        frameScores.clear();
        frameScores = scoreData.getCumulativeScores();
        // one ball has been added/deleted, refresh all buttons
        refreshBallLabels(scoreData.getRawString());
        refreshFrameScores();
        Log.v("bowlapp", "Raw=" + scoreData.getRawString());
        Log.v("bowlapp", "strScore=" + scoreData.getRawString());
        Log.v("bowlapp", "strSplit=" + scoreData.getSplitString());
        Log.v("bowlapp", "strFoul =" + scoreData.getFlagString());
        updateButtons();
    }


    /**
     * Shows the cumulative frame scores.
     */
    public void refreshFrameScores() {
        // Frames past the end of the list are blanked; for example, 3 scores fill frames 0 to 2
        // and clear frames 3 to 9.
        frameScores = scoreData.getCumulativeScores();
        int len = frameScores.size();
        for (int i = 0; i < 10; ++i) {
            if (i < len) {
                frameScoreButtons[i].setText("" + frameScores.get(i));
            } else {
                frameScoreButtons[i].setText("");
            }
        }
    }


    /**
     * Reloads data after returning from the note editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String note;

        // Check which request we're responding to
        if (requestCode == 2000) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    bundle.getInt("gameIndex");
                    note = bundle.getString("strNote");
                    // The note is only kept in memory on gameData; it reaches the database when
                    // the next-game button saves the game.
                    gameData.note = note;
                    refreshNoteText();
                }
            }
        }
    }

    /**
     * Entry point from OnClick within parent
     */
    @Override
    public void onClick(View v) {
        if (v == foulButton) {
            onBtnFoul_click(v);
        }
    }


        /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("bowlapp","");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_add_edit);
        // Locks portrait orientation when AndroidVersion reports a version below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();

        // The default result is cancelled; only finishWithResult and saveAndExit replace it with
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        app = (Myapp) context.getApplicationContext();
        // After recreation the whole scoreData comes from the bundle; otherwise it is rebuilt
        // below from the game passed in the intent.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                settingData = bundle.getParcelable("setting");
                userId = bundle.getLong("user_id");
                addMode = bundle.getBoolean("add_mode");
                gameIndex = bundle.getInt("GameIndex");
                gameData = bundle.getParcelable("GameData");
                Log.d("bowlapp", "Activity_score : onCreate: user_id=" + userId);
            }
            nextGameButton.setEnabled(false);
            spareButton.setEnabled(false);

            // The stored score code is normalized and loaded as pin input. Split, pin-frame and
            // foul data are then shared by reference with gameData.
            String emptyScore = ScoreData.normalizeScore(gameData.scoreCode);

            scoreData.loadPinString(emptyScore);
            scoreData.splitString = gameData.splitString;
            scoreData.pinFrames = gameData.pinFrames;
            scoreData.flagString = gameData.foulString;
        }

        // For Add/edit mode
        setTitle(addMode ? getString(R.string.ADD) : getString(R.string.EDIT));
        // Runs on both paths, so a restored scoreData gets the pin mode again.
        scoreData.setPinMode(addMode);

        highlightFrame(0);
        refreshBallLabels(scoreData.getRawString());
        refreshFrameScores();
        spareButton.setEnabled(false);
        noOp();

        bowlerNameView.setText(UserTable.getUserName(context, userId));
        // Add mode numbers the game one past the list size, so 3 stored games show 4; edit mode
        // shows gameIndex + 1.
        gameLabelView.setText(getString(R.string.GAME) + " : " + ((addMode) ? (app.gameList.size() + 1) : (gameIndex + 1)));
        // updateButtons below sets this button again from the cursor info.
        if (!addMode)
            nextGameButton.setEnabled(true);
        Log.d("bowlapp", "onCreate: strScore=" + scoreData.getRawString() + ", scoreMax=" + ScoreData.calculateScore(scoreData.getRawString()));
        // The cursor moves to the first unentered roll before updateButtons, so the highlight and
        // enabled buttons match that roll.
        scoreData.moveToFirstUnknown();
        updateButtons();
        refreshNoteText();
    }


    /**
     * Scrolls to the current frame
     */
    public void scrollToCurrentFrame() {
        // Scrolling is done by ScrollHelper, using the cursor in scoreData to pick the target.
        ScrollHelper.scrollToScore(context, this, scoreData, scrollView);
    }


    /**
     * Click handler for OnBtnNext_idx.
     */
    public void on_btn_next_idx(View v) {
        // Only the cursor moves; updateButtons then refreshes the enabled states, highlight, MAX
        // and scroll.
        scoreData.moveNext();
        updateButtons();
    }


    /**
     * Click handler for OnBtnPrev_idx.
     */
    public void on_btn_prev_idx(View v) {
        scoreData.movePrevious();
        updateButtons();
    }


    /**
     * Inflates the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_score_add_edit, menu);
        // Returning true makes the menu show.
        return true;
    }

    /**
     * Opens the note editor from the menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the note item is handled here; all other items go to the superclass.
        if (item.getItemId() == R.id.menu_note) {
            onNoteMenuClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns to caller with a successful result.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called when the activity has become visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves instance state before an orientation change.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The superclass saves view state first; the activity's own fields are added after it.
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        app.saveToBundle(savedInstanceState);
        savedInstanceState.putStringArrayList("myArray", strings);
        savedInstanceState.putParcelable("scoreData", scoreData);
        savedInstanceState.putIntegerArrayList("frameScoreArray", frameScores);
        savedInstanceState.putParcelable("setting", settingData);
        savedInstanceState.putLong("user_id", userId);
        savedInstanceState.putBoolean("bAddMode", addMode);
        savedInstanceState.putInt("gameIndex", gameIndex);
        savedInstanceState.putParcelable("gameData", gameData);
    }

    /**
     * Marks the split at the current roll positions.
     */
    public void onSplitClick() {
        // splitByScore returns the object to keep. Only the roll labels are redrawn; frame scores
        // and buttons are not refreshed here.
        scoreData = scoreData.splitByScore();
        Log.v("bowlapp", "onBtnSplit_Click : strScore=" + scoreData.getRawString());
        Log.v("bowlapp", "onBtnSplit_Click : strSplit=" + scoreData.getSplitString());
        refreshBallLabels("");
    }

    /**
     * Opens the game note editor.
     */
    public void onNoteMenuClick() {
        openNoteActivity();
    }

    /**
     * Opens Activity_note for the current game.
     */
    public void openNoteActivity() {
        Log.d("bowlapp", "onTvNote_Click: ");
        // These keys are the ones onActivityResult reads back from the note editor's result.
        Bundle bundle = new Bundle();
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", gameData.note);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2000);
    }


    /**
     * Updates the note preview text.
     */
    public void refreshNoteText() {
        // An empty note shows "---" as a placeholder.
        if (gameData.note.length() == 0) {
            noteView.setText("---");
        } else {
            noteView.setText(gameData.note);
        }
    }

    /**
     * Does nothing
     */
    public void noOp() {
    }

    /**
     * All ball button labels refresh
     */
    public void refreshBallLabels(String strScore) {
        for (int i = 0; i < 30; ++i) {
            // Each of the 30 cells gets the display text for its position from scoreData; the
            // strScore parameter is not used.
            ballButtons[i].setText(scoreData.getRollDisplay(i));
        }
    }


    /**
     * Saves the game and returns to the caller with a success result.
     */
    public void saveAndExit(GameData gameData_new) {
        // Statistics are computed over app.gameList, which by now already holds the added or
        // replaced game.
        settingData.computeStatistics(context, app.gameList);
        settingData.userId = userId;
        // The summary is saved first; the game and pin rows are then written under
        // settingData.settingId.
        SummaryDao.saveSummary(context, settingData);
        if (addMode) {
            GameTable.insertGame(context, settingData.settingId, gameData_new);
            // Frame ids are set after the game is inserted and before the pins are inserted, using
            // the game's summaryId.
            gameData_new.setFrameIds(settingData.settingId, gameData_new.summaryId, 1);
            PinTable.insertPins(context, gameData_new.pinFrames);
        } else {
            GameTable.updateGame(context, settingData.settingId, gameData_new);
            gameData_new.setFrameIds(settingData.settingId, gameData_new.summaryId, 1);
            PinTable.updatePins(context, settingData.settingId, gameData_new);
        }
        gameData_new.logFrames("E");

        // return data to replace old list
        Bundle conData = new Bundle();
        // The result uses the same keys as the incoming intent: add_mode, GameIndex and setting.
        conData.putBoolean("add_mode", addMode);
        conData.putInt("GameIndex", gameIndex);
        conData.putParcelable("setting", settingData);

        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        finish();
    }
}
