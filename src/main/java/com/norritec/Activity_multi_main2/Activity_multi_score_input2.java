/*
 * An Android screen where the rolls of a bowling game are keyed in for several selected bowlers in
 * turn. Each keypad press becomes a one-character symbol. ScoreData.addScoreByString applies it at
 * the cursor, and the screen then redraws the roll labels, the cumulative frame totals and which
 * keys are allowed. The game being edited is held in gameMultiData, with scoreData as its working
 * copy. saveScoreToGame writes the working copy back into gameList before the bowler changes or
 * the list is returned. onCreate loads the fields from the intent extras, or from the saved-state
 * bundle after recreation, and then calls refreshDisplay.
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

import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.ScrollHelper;

import com.norritec.Activity_note.Activity_note;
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
 * Registered as the click listener for the OK, next-bowler and foul buttons. onClick tells these
 * apart by comparing view references.
 */
public class Activity_multi_score_input2 extends AppCompatActivity implements View.OnClickListener {
    Context context = this;

    SettingData setting;
    /**
     * Changes in nextBowler to the userId of the newly selected user. refreshDisplay looks up the
     * bowler name with it.
     */
    long user_id;     //進來input form時的user  id
    boolean bAddMode;
    /**
     * Position in gameList of the game being edited. nextBowler advances it modulo the number of
     * selected users, in step with userIdx.
     */
    int gameIndex = -1;     //我們現在要算的game , list index
    GameMultiData gameMultiData;    //我們現在要算的game data

    Button spareButton;     //空倉/補塔
    Button strikeButton;    //全倉/全塔
    Button pin0Button, pin1Button, pin2Button, pin3Button, pin4Button, pin5Button;
    Button pin6Button, pin7Button, pin8Button, pin9Button, pin10Button, okButton;
    Button splitButton, foulButton;
    ImageButton prevIdxButton, nextIdxButton;
    /**
     * One button per frame (0..9). Its tag is the frame index.
     */
    Button[] frameButtons = new Button[10];
    /**
     * Three roll cells per frame: frame i uses indexes 3*i, 3*i+1 and 3*i+2, so frame 9 ends at
     * index 29.
     */
    Button[] ballButtons = new Button[30];
    /**
     * Cumulative score cells. Entry i of frameScores is shown on cell i.
     */
    Button[] frameScoreButtons = new Button[10];
    TextView noteText, bowlerText, gameText;
    TextView maxScoreText;
    ImageButton nextBowlerButton;
    HorizontalScrollView scrollView;

    Myapp app;

    ArrayList<UserTeamData> selUserList = new ArrayList<>();        //傳入的files (玩家)
    ArrayList<GameMultiData> gameList = new ArrayList<>();
    /**
     * Index into selUserList. It wraps to 0 after the last selected user.
     */
    int userIdx;    //我們現在在算是誰的分數
    ArrayList<String> scoreStrings = new ArrayList<>();
    ScoreData scoreData = new ScoreData();
    /**
     * Replaced with scoreData.getCumulativeScores() after every entry. It can hold fewer than ten
     * entries.
     */
    ArrayList<Integer> frameScores = new ArrayList<>();     //frame 分數

    /**
     * Binds the views and wires the frame, frame-score and roll cells to on_frame_click. The pin,
     * spare and strike keys get no listener in this method.
     */
    private void initViews() {
        int[] frame_button_ids = new int[]{R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4, R.id.btn_frame5, R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9};
        int[] ball_button_ids = new int[]{R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09,
                R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19,
                R.id.btn_ball_20, R.id.btn_ball_21, R.id.btn_ball_22, R.id.btn_ball_23, R.id.btn_ball_24, R.id.btn_ball_25, R.id.btn_ball_26, R.id.btn_ball_27, R.id.btn_ball_28, R.id.btn_ball_29
        };
        int[] id_frame_score = new int[]{R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4, R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9};

        int i;
        for (i = 0; i < 10; i++) {
            frameButtons[i] = findViewById(frame_button_ids[i]);
            // on_frame_click casts this tag to Integer and multiplies it by 3 to get the first
            // roll position of the frame.
            frameButtons[i].setTag(i);
            frameButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
            frameScoreButtons[i] = findViewById(id_frame_score[i]);
            frameScoreButtons[i].setTag(i);
            frameScoreButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
        }

        for (i = 0; i < 30; i++) {
            ballButtons[i] = findViewById(ball_button_ids[i]);
            // The tag is the frame the roll belongs to, not the roll index. Tapping any roll cell
            // therefore moves the cursor to the first roll of its frame.
            ballButtons[i].setTag(ScoreData.getFrameIndex(i));
            ballButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
        }

        pin0Button = findViewById(R.id.btn0);
        pin1Button = findViewById(R.id.btn1);
        pin2Button = findViewById(R.id.btn2);
        pin3Button = findViewById(R.id.btn3);
        pin4Button = findViewById(R.id.btn4);
        pin5Button = findViewById(R.id.btn5);
        pin6Button = findViewById(R.id.btn6);
        pin7Button = findViewById(R.id.btn7);
        pin8Button = findViewById(R.id.btn8);
        pin9Button = findViewById(R.id.btn9);
        pin10Button = findViewById(R.id.btn10);

        spareButton = findViewById(R.id.btn_spare);
        strikeButton = findViewById(R.id.btn_strike);

        bowlerText = findViewById(R.id.tv_bowler);
        gameText = findViewById(R.id.tv_game);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        prevIdxButton = findViewById(R.id.btn_prev_idx);
        nextIdxButton = findViewById(R.id.btn_next_idx);
        prevIdxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on_btn_prev_idx(v);
            }
        });
        nextIdxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on_btn_next_idx(v);
            }
        });

        splitButton = findViewById(R.id.btn_split);
        splitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSplit();
            }
        });

        noteText = findViewById(R.id.tv_note);
        noteText.setMovementMethod(new ScrollingMovementMethod());
        nextBowlerButton = findViewById(R.id.btn_next_bowler);
        nextBowlerButton.setOnClickListener(this);

        maxScoreText = findViewById(R.id.tv_max_score);
        // Hidden on this screen, although refreshDisplay still fills in its text.
        gameText.setVisibility(View.GONE);

        foulButton = findViewById(R.id.btn_foul);
        foulButton.setOnClickListener(this);

        scrollView = findViewById(R.id.ll_sv);
    }

    /**
     * Each of the thirteen keypad handlers forwards to onBtnPinNum_Click. That method finds the
     * symbol by checking which button object was pressed.
     */
    public void OnBtn0_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn10_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn1_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn2_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn3_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn4_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn5_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn6_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn7_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn8_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn9_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtnSpare_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtnStrike_Click(View v) {
        onBtnPinNum_Click(v);
    }

    /**
     * Called from onCreate when a saved bundle exists. Application-level data is restored first.
     * The keys here must match the ones written in onSaveInstanceState.
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreFromBundle(savedInstanceState);
        Log.v("bowlapp", "Activity_multi_score_input2 : Restore from bundle : gameList.size()=" + app.gameList.size());

        scoreStrings = savedInstanceState.getStringArrayList("myArray");
        scoreData = savedInstanceState.getParcelable("scoreData");
        frameScores = savedInstanceState.getIntegerArrayList("frameScoreArray");
        setting = savedInstanceState.getParcelable("setting");
        user_id = savedInstanceState.getLong("user_id");
        bAddMode = savedInstanceState.getBoolean("bAddMode");
        gameIndex = savedInstanceState.getInt("gameIndex");
        gameMultiData = savedInstanceState.getParcelable("gameMultiData");
        userIdx = savedInstanceState.getInt("user_idx");
        selUserList = savedInstanceState.getParcelableArrayList("sel_userList");
        gameList = savedInstanceState.getParcelableArrayList("gameList");
    }

    /**
     * Set system language
     */

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData preferenceData = new PreferenceData(newBase);
        int code = preferenceData.getLanguage();
        // A stored language code of -1 leaves the base context and its locale unchanged.
        if (code == -1) {
            super.attachBaseContext(newBase);
            return;
        }
        Locale locale = LocaleHelper.applyLocale(newBase);

        Configuration configuration = newBase.getResources().getConfiguration();
        // Above API 24 a configuration context carries the locale. At exactly API 24, and below it
        // through the legacy locale field, the code falls through to updateConfiguration on the
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                super.attachBaseContext(newBase.createConfigurationContext(configuration));
                return;
            }
        } else {
            configuration.locale = locale;
        }
        super.attachBaseContext(newBase);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Highlight one frame and reset the background of the others
     *
     * @param index (0..9)
     */
    public void highlightFrame(int index) {
        // An out-of-range index returns before any background changes, including the
        // input-position marker.
        if (index < 0 || index > 9) return;
        int i;
        for (i = 0; i < 10; i++) {
            if (index == i) {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[3 * i + 0].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[3 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[3 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                if (i == 9)
                    ballButtons[3 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
            } else {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[3 * i + 0].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[3 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[3 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border);
                if (i == 9)
                    ballButtons[3 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border);
            }
        }

        // mark the current input position
        int idx = scoreData.getPosition();
        // This runs after the frame borders are set, so the cursor cell's input background
        // overrides the frame highlight. A cursor outside 0..29 gets no marker.
        if (idx < 0 || idx > 29) return;
        ballButtons[idx].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
    }

    /**
     * Enables only the pin keys whose value is below n_pin. For example, n_pin = 4 enables keys 0
     * to 3 and disables 4 to 9. The 10 key is handled separately in updateButtons.
     */
    public void setBallButtonsEnabled(int n_pin) {
        Button[] buttons = {pin0Button, pin1Button, pin2Button, pin3Button, pin4Button, pin5Button, pin6Button, pin7Button, pin8Button, pin9Button};
        int i;
        if (n_pin == 0) {
            for (i = 0; i < 10; i++)
                buttons[i].setEnabled(false);
        } else {
            for (i = 0; i < 10; i++)
                buttons[i].setEnabled(i < n_pin);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed, so the activity is not closed directly. The user
        // must confirm through the discard dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * YES finishes with RESULT_CANCELED and does not call saveScoreToGame, so edits made on this
     * screen are not returned. The dialog cannot be dismissed without choosing.
     */
    public void showDiscardDialog() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Update button behavior after an event happen
     */
    public void updateButtons() {
        // fillCursorInfo fills sr with the flags for the roll under the cursor and returns the
        // number of pins still standing. That count drives setBallButtonsEnabled.
        ScoreResult sr = new ScoreResult();
        int scoreMax = 0;
        int n_pin = scoreData.fillCursorInfo(sr);        //剩下幾支瓶

        spareButton.setEnabled(sr.spareAllowed);
        strikeButton.setEnabled(sr.strikeAllowed);
        // Strike and spare share one slot. Strike is shown only when it is allowed, and otherwise
        // spare is shown.
        if (sr.strikeAllowed) {
            spareButton.setVisibility(View.GONE);
            strikeButton.setVisibility(View.VISIBLE);
        } else {
            spareButton.setVisibility(View.VISIBLE);
            strikeButton.setVisibility(View.GONE);
        }
        // The 10 key, which enters ":" in onBtnPinNum_Click, is enabled only when sr.bothGutters
        // is set.
        pin10Button.setEnabled(sr.bothGutters);
        foulButton.setEnabled(sr.inputEnabled);

        setBallButtonsEnabled(n_pin);
        highlightFrame(scoreData.getCurrentFrame());   //highlight frame no

        String strGameScore = scoreData.getRawString();
        // The MAX label is recomputed from the raw string on every update.
        scoreMax = ScoreData.calculateScore(scoreData.getRawString());
        Log.d("bowlapp", "ButtonOnOff_AfterAddScore: strScore=" + strGameScore + ", scoreMax=" + scoreMax);
        maxScoreText.setText(getString(R.string.MAX) + " : " + scoreMax);

        updateScoreView();
    }

    /**
     * draw text on frame score location
     */
    public void updateFrameScores() {
        // frameScores may be shorter than ten. For example, with three totals, cells 0 to 2 show
        // numbers and cells 3 to 9 are cleared.
        frameScores = scoreData.getCumulativeScores();
        int i, n;
        n = frameScores.size();

        for (i = 0; i < 10; i++) {
            if (i < n) {
                frameScoreButtons[i].setText("" + frameScores.get(i).intValue());
            } else {
                frameScoreButtons[i].setText("");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2000 from openNoteActivity is handled. A cancelled result or missing
        // extras leaves the comment unchanged.
        if (requestCode != 2000) return;
        if (resultCode != RESULT_OK) return;
        Bundle b = data.getExtras();
        if (b == null) return;

        b.getInt("gameIndex");
        String strNote = b.getString("strNote");
        // The new note is stored on gameMultiData only. saveScoreToGame later copies the whole
        // object into gameList.
        gameMultiData.comment = strNote;
        updateNoteText();
    }

    /**
     * Foul button
     */
    public void onBtnFoul_click(View view) {
        // A foul enters the symbol "F" and then follows the same refresh path as a keypad key.
        scoreData = scoreData.addScoreByString("F");

        frameScores.clear();
        frameScores = scoreData.getCumulativeScores();

        // The argument is ignored by refreshBallLabels. Labels are read from scoreData.
        refreshBallLabels(scoreData.getRawString());
        updateFrameScores();

        Log.v("bowlapp", "Raw=" + scoreData.getRawString());
        Log.v("bowlapp", "strScore=" + scoreData.getFramesString());
        Log.v("bowlapp", "strSplit=" + scoreData.getSplitString());
        Log.v("bowlapp", "strFoul =" + scoreData.getFlagString());
        updateButtons();
    }

    /**
     * Keypad button for 0,1,2,3,4,5,6,7,8,9,10,spare,strike
     */
    public void onBtnPinNum_Click(View view) {
        // If the view matches none of the keys, strIdx stays empty and that empty string is still
        // passed to addScoreByString.
        String strIdx = "";
        Button imgBtn = (Button) view;
        if (imgBtn == pin0Button) {
            strIdx = "0";
        } else if (imgBtn == pin1Button) strIdx = "1";
        else if (imgBtn == pin2Button) strIdx = "2";
        else if (imgBtn == pin3Button) strIdx = "3";
        else if (imgBtn == pin4Button) strIdx = "4";
        else if (imgBtn == pin5Button) strIdx = "5";
        else if (imgBtn == pin6Button) strIdx = "6";
        else if (imgBtn == pin7Button) strIdx = "7";
        else if (imgBtn == pin8Button) strIdx = "8";
        else if (imgBtn == pin9Button) strIdx = "9";
        else if (imgBtn == strikeButton) strIdx = "X";
        else if (imgBtn == spareButton) strIdx = "/";
        else if (imgBtn == pin10Button) strIdx = ":";

        // addScoreByString returns the updated ScoreData, so the result has to be assigned back.
        scoreData = scoreData.addScoreByString(strIdx);

        // Totals are fetched from the updated scoreData before the labels and frame cells are
        // redrawn.
        frameScores.clear();
        frameScores = scoreData.getCumulativeScores();

        refreshBallLabels(scoreData.getRawString());
        updateFrameScores();

        Log.v("bowlapp", "Raw=" + scoreData.getRawString());
        Log.v("bowlapp", "strScore=" + scoreData.getFramesString());
        Log.v("bowlapp", "strSplit=" + scoreData.getSplitString());
        Log.v("bowlapp", "strFoul =" + scoreData.getFlagString());

        // Runs last, so the enabled keys, the highlight and MAX reflect the cursor after the
        // entry.
        updateButtons();
    }

    @Override
    public void onClick(View view) {
        // These are separate checks, but a click comes from one view and so matches at most one
        // branch.
        if (view == okButton) {
            ReturnResult();
        }
        if (view == noteText) {
            openNoteActivity();
        }
        if (view == nextBowlerButton) {
            nextBowler();
        }
        if (view == foulButton) {
            onBtnFoul_click(view);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d("bowlapp", "Activity_multi_score_input2 : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_score_input2);

        // Screens under 7 inches are locked to portrait. Larger screens can rotate, which
        // recreates the activity and relies on onSaveInstanceState.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
        // Any exit other than ReturnResult, such as the discard dialog, reports a cancel.
        setResult(RESULT_CANCELED);     //先預設為CANCEL, 到後面再改成OK

        app = (Myapp) context.getApplicationContext();
        // After recreation, scoreData comes from the bundle, so unsaved input survives. The game
        // string is not reloaded from gameMultiData.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                setting = b.getParcelable("setting");
                user_id = b.getLong("user_id");
                bAddMode = b.getBoolean("add_mode");
                // The intent key is "GameIndex", while the saved-state key is "gameIndex".
                gameIndex = b.getInt("GameIndex");
                gameMultiData = b.getParcelable("GameMultiData");
                userIdx = b.getInt("user_idx");
                selUserList = b.getParcelableArrayList("sel_userList");
                gameList = b.getParcelableArrayList("gameList");

                Log.d("bowlapp", "Activity_multi_score_input2 : onCreate: user_id=" + user_id);
            }

            spareButton.setEnabled(false);

            // The stored game score string is converted to the raw form that ScoreData works on.
            // It is turned back by reduceString in saveScoreToGame.
            String strRaw = ScoreData.normalizeScore(gameMultiData.scoreString);
            // The pin string, split string and foul string are kept in separate fields and loaded
            // separately into scoreData.
            scoreData.loadPinString(strRaw);
            scoreData.splitString = gameMultiData.splitString;
            scoreData.flagString = gameMultiData.foulString;
        }

        setTitle(getString(R.string.SCORE));
        refreshDisplay();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_score_add_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_note) {
            // Opens the same note screen that the note text leads to.
            onMenuNote();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Application data is written first, mirroring the order in restoreState.
        app.saveToBundle(savedInstanceState);

        savedInstanceState.putStringArrayList("myArray", scoreStrings);
        savedInstanceState.putParcelable("scoreData", scoreData);
        savedInstanceState.putIntegerArrayList("frameScoreArray", frameScores);
        savedInstanceState.putParcelable("setting", setting);
        savedInstanceState.putLong("user_id", user_id);
        savedInstanceState.putBoolean("bAddMode", bAddMode);
        savedInstanceState.putInt("gameIndex", gameIndex);
        savedInstanceState.putParcelable("gameMultiData", gameMultiData);
        savedInstanceState.putInt("user_idx", userIdx);
        savedInstanceState.putParcelableArrayList("sel_userList", selUserList);
        savedInstanceState.putParcelableArrayList("gameList", gameList);
    }


    /**
     * Only the cursor moves here. updateButtons then recomputes the keys, the highlight and the
     * scroll for the new position.
     */
    public void on_btn_next_idx(View view) {
        scoreData.moveNext();
        updateButtons();
    }

    public void on_btn_prev_idx(View view) {
        scoreData.movePrevious();
        updateButtons();
    }

    /**
     * move cursor to the frame select, and also highlight the frame
     */
    public void on_frame_click(View v) {
        // For example, tag 4 gives position 12, the first roll of frame 4.
        int frame_index = (Integer) v.getTag();
        Log.d("bowlapp", "on_frame_click: " + frame_index);
        scoreData.setPosition(frame_index * 3);
        highlightFrame(scoreData.getCurrentFrame());
        updateButtons();
    }

    public void updateScoreView() {
        ScrollHelper.scrollToScore(context, this, scoreData, scrollView);

    }

    /**
     * Saves first so the current bowler's input is kept in gameList before gameMultiData is
     * replaced. For example, with three users and userIdx 2, userIdx wraps to 0 and gameIndex
     * advances by the same step modulo 3.
     */
    public void nextBowler() {
        saveScoreToGame();      //save the current score to gameMultiData
        int n_user = selUserList.size();
        userIdx = ((userIdx + 1) % n_user);
        gameIndex = (gameIndex + 1) % n_user;
        user_id = selUserList.get(userIdx).userId;
        gameMultiData = gameList.get(gameIndex);

        spareButton.setEnabled(false);

        // Reloads scoreData from the next game's stored strings, the same way onCreate does for a
        // fresh start.
        String strRaw = ScoreData.normalizeScore(gameMultiData.scoreString);

        scoreData.loadPinString(strRaw);
        scoreData.splitString = gameMultiData.splitString;
        scoreData.flagString = gameMultiData.foulString;

        refreshDisplay();
        // Runs after refreshDisplay, so MAX now shows gameMultiData.getTotalScore() instead of the
        // value updateButtons computed from the raw string.
        updateMaxScoreText();
        updateScoreView();
    }

    /**
     * Saves the game on screen, then returns the whole gameList and user list with RESULT_OK. The
     * keys, including "GameMultData", must match what the caller reads.
     */
    public void ReturnResult() {
        saveScoreToGame();

        Bundle returnbundle = new Bundle();
        returnbundle.putBoolean("add_mode", bAddMode);
        returnbundle.putInt("GameIndex", gameIndex);
        returnbundle.putParcelable("GameMultData", gameMultiData);
        returnbundle.putParcelableArrayList("GameMultData_array", gameList);
        returnbundle.putParcelableArrayList("sel_userList", selUserList);

        Intent returnIntent = new Intent();
        returnIntent.putExtras(returnbundle);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * save the current score to the game data
     */
    public void saveScoreToGame() {
        ScoreResult sr = new ScoreResult();
        // computeScore fills sr with the total, strike count and spare count for the current raw
        // string.
        ScoreData.computeScore(scoreData.getRawString(), sr);
        Log.v("bowlapp", "game score = " + sr.score);

        // The raw form is reduced back to the stored format that normalizeScore expands in
        // onCreate and nextBowler. The total score goes into the lane field.
        gameMultiData.scoreString = ScoreData.reduceString(scoreData.getRawString());
        gameMultiData.lane = sr.score;
        gameMultiData.strikeCount = sr.strikeCount;
        gameMultiData.spareCount = sr.spareCount;
        // The ratios are computed only after the new counts are set on gameMultiData.
        gameMultiData.strikeRatio = gameMultiData.calcStrikeRatio();
        gameMultiData.spareRatio = gameMultiData.calcSpareRatio();
        gameMultiData.openRatio = gameMultiData.calcOpenRatio();
        gameMultiData.splitString = new String(scoreData.splitString);
        gameMultiData.foulString = scoreData.flagString;

        // Written back at gameIndex so that ReturnResult and later bowler switches see the updated
        // game.
        gameList.set(gameIndex, gameMultiData);
    }

    /**
     * split button
     */
    public void onSplit() {
        // splitByScore also returns the updated object, which replaces scoreData.
        scoreData = scoreData.splitByScore();
        Log.v("bowlapp", "onBtnSplit_Click : strScore=" + scoreData.getFramesString());
        Log.v("bowlapp", "onBtnSplit_Click : strSplit=" + scoreData.getSplitString());
        refreshBallLabels("");
    }


    public void onMenuNote() {
        openNoteActivity();
    }

    public void openNoteActivity() {
        Log.d("bowlapp", "onTvNote_Click: ");
        Bundle bundle = new Bundle();
        // Request code 2000 ties the reply to onActivityResult. The index is sent with the current
        // comment.
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", gameMultiData.comment);

        Intent i = new Intent(context, Activity_note.class);
        i.putExtras(bundle);
        startActivityForResult(i, 2000);
    }

    /**
     * 更新邊個玩家, 幾多game, 顯示Max score, frame score, 剩幾支柱
     */
    public void refreshDisplay() {
        // Passes the add or edit mode to scoreData before the labels and cursor are computed.
        scoreData.setPinMode(bAddMode);

        // Starts from frame 0. updateButtons further down highlights the frame at the corrected
        // cursor.
        highlightFrame(0);
        refreshBallLabels(scoreData.getRawString());
        updateFrameScores();        //frame labels

        spareButton.setEnabled(false);  //first ball cannot "/", 要之前有球才可以按"/"
        init();
        bowlerText.setText(UserTable.getUserName(context, user_id));        //display bowler name
        gameText.setText(getString(R.string.GAME) + " : " + (gameIndex + 1));      //display game idx No

        String strGameScore = scoreData.getRawString();
        int scoreMax = ScoreData.calculateScore(scoreData.getRawString());
        Log.d("bowlapp", "onCreate: strScore=" + strGameScore + ", scoreMax=" + scoreMax);

        // Puts the cursor on the first roll not yet entered. This must come before updateButtons
        // so the keys and highlight match that position.
        scoreData.moveToFirstUnknown();         //correct cursor position

        updateButtons();
        updateNoteText();
    }

    /**
     * display game note
     */
    public void updateNoteText() {
        // An empty comment is shown as "---" so the note area still has visible text.
        if (gameMultiData.comment.length() == 0) {
            noteText.setText("---");
        } else {
            noteText.setText(gameMultiData.comment);
        }
    }

    /**
     * display max score
     */
    public void updateMaxScoreText() {
        // Uses the total stored on gameMultiData rather than recomputing it from scoreData.
        maxScoreText.setText(getString(R.string.MAX) + " : " + gameMultiData.getTotalScore());
    }

    public void init() {

    }

    /**
     * set the text of the ball buttons
     *
     * @param strRaw : not used
     */
    public void refreshBallLabels(String strRaw) {
        // The labels come from scoreData.getRollDisplay for each position from 0 to 29, so callers
        // can pass any string.
        int i;
        for (i = 0; i < 30; i++) {
            String str = scoreData.getRollDisplay(i);
            String txt = str;
            ballButtons[i].setText(txt);
        }
    }


}
