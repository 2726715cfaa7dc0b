/*
 * Drives pin-by-pin score entry for one bowler's game at a time within a multi-bowler session,
 * keeping the session's bowlers and games so the user can move on to the next bowler. The current
 * game lives in scoreData, a cursor over 30 roll slots (three per frame). The on-screen pin board
 * is mirrored in pinTable and pinEnable, and each roll is committed through addScore. Before the
 * cursor moves or a game is saved, the target and stand board values and the chosen ball id are
 * written back into the slot under the cursor; after it moves, refreshScoreDisplay reloads pins,
 * highlights, ball icon and scores from the new slot. Finishing with OK writes every game back to
 * the calling activity; going back asks before discarding.
 */
package com.norritec.Activity_multi_main2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.BallTable;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.ScrollHelper;

import app.bowling.dialog.DialogListener;
import app.bowling.dialog.MessageBox;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_frame_note.Activity_frame_note;
import com.norritec.Activity_mult_setting2.SelectBallDialog;
import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_preferences.Activity_preferences;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_setting.Activity_setting;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.data.BallData;
import com.norritec.data.BoardData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameMultiData;
import com.norritec.data.PinPatternRenderer;
import com.norritec.data.PinSet;
import com.norritec.data.ScoreData;
import com.norritec.data.ScoreResult;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements OnClickListener so most widgets share the single onClick dispatcher, which tells them
 * apart by comparing view identity.
 */
public class Activity_multi_pin_input2 extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    boolean addMode;
    int userIdx;
    /**
     * Index into gameList of the game being edited; it stays -1 until extras or saved state supply
     * a value.
     */
    int gameIndex = -1;
    SettingData settingData;
    /**
     * Holds the rolls, pin frames, flags and cursor position of the game on screen; a fresh
     * instance is built per bowler from gameMultiData.
     */
    ScoreData scoreData = new ScoreData();
    GameMultiData gameMultiData;
    /**
     * Bowlers in the session; userIdx indexes this list and wraps around in nextBowler.
     */
    ArrayList<UserTeamData> selUserList = new ArrayList<>();
    ArrayList<GameMultiData> gameList = new ArrayList<>();

    TextView tvBowler, tvGame, tvNote, tvMaxScore, tvTargetVal, tvStandVal;
    HorizontalScrollView scrollView;
    LinearLayout llBall, llBoardSection;
    ImageButton ibtnBall;
    Button btnOk, btnSpare, btnFoul;

    Button[] pinButtons = new Button[10];
    Button[] frameButtons = new Button[10];
    Button[] ballButtons = new Button[30];
    Button[] frameScoreButtons = new Button[10];
    LinearLayout[] pinLayouts = new LinearLayout[10];
    ImageView[] frameImages = new ImageView[10];
    ImageView[] ballImages = new ImageView[30];
    ImageButton btnNextBowler;
    ImageButton btnToggle;
    ImageButton btnNextFrame;
    ImageView ivRight1, ivLeft1, ivRight2, ivLeft2, ivSw, ivHand;
    ImageButton btnPrevIdx;
    ImageButton btnNextIdx;
    SeekBar seekBarTarget;
    SeekBar seekBarStand;
    long userId;
    UserTeamData userTeam;
    /**
     * Per-pin state of the board: 1 means the pin is marked for the current roll, 0 means it is
     * not. Index 0 is pin 1, index 9 is pin 10.
     */
    int[] pinTable = new int[10];
    /**
     * False for pins that cannot be marked in the current roll; these come from the frame's PinSet
     * and are drawn with the disabled image.
     */
    boolean[] pinEnable = new boolean[10];
    /**
     * Not used for scoring here; it is only passed on to the frame note screen and carried through
     * saved state.
     */
    int extraGameIndex;
    /**
     * Ball id for the slot under the cursor, or -1 when none is chosen. It is loaded from the slot
     * in refreshScoreDisplay and written back in storeBallId.
     */
    long currentBallId = -1;
    Button btnStrike;
    /**
     * When false, saveFrameBoardInfo skips saving, so target and stand values are not written into
     * the rolls.
     */
    boolean showBoard = true;
    Myapp app;

    @Override
    protected void attachBaseContext(Context base) {
        // A language value of -1 leaves the system locale alone; any other value applies the
        // stored locale.
        PreferenceData prefdata = new PreferenceData(base);
        if (prefdata.getLanguage() == -1)
            super.attachBaseContext(base);
        else {
            Locale locale = LocaleHelper.applyLocale(base);
            Configuration config = base.getResources().getConfiguration();
            // From API 24 the configuration takes the locale through setLocale; older versions use
            // the locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    // Above API 24 a configuration context replaces the base context, so the
                    // return skips the resource update below.
                    super.attachBaseContext(base.createConfigurationContext(config));
                    return;
                }
            } else {
                config.locale = locale;
            }
            // The base must be attached before getResources(), because the activity's resources
            // come from its base context. Only API 24 and older devices reach this point.
            super.attachBaseContext(base);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }


    /**
     * Finds every widget and wires its click or seek listener. The 30 ball slots, 10 frames, 10
     * frame scores and 10 pin layouts are looked up through id arrays whose order sets the index
     * used everywhere else.
     */
    private void initViews() {
        btnToggle = findViewById(R.id.btn_toggle);
        btnSpare = findViewById(R.id.btn_spare);
        btnStrike = findViewById(R.id.btn_strike);
        btnNextFrame = findViewById(R.id.btn_nextframe);
        btnToggle.setOnClickListener(this);
        btnSpare.setOnClickListener(this);
        btnStrike.setOnClickListener(this);
        btnNextFrame.setOnClickListener(this);
        tvBowler = findViewById(R.id.tv_bowler);
        tvGame = findViewById(R.id.tv_game);

        //pin board
        int[] pinId = {
                R.id.btn_pin1, R.id.btn_pin2, R.id.btn_pin3, R.id.btn_pin4, R.id.btn_pin5, R.id.btn_pin6,
                R.id.btn_pin7, R.id.btn_pin8, R.id.btn_pin9, R.id.btn_pin10};
        for (int i = 0; i < 10; i++) {
            pinButtons[i] = findViewById(pinId[i]);
        }


        int[] frameBtnId = {
                R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4, R.id.btn_frame5, R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9};
        for (int i = 0; i < 10; i++) {
            frameButtons[i] = findViewById(frameBtnId[i]);
            // The tag is the frame index, which on_frame_click multiplies by 3 to find the frame's
            // first roll slot.
            frameButtons[i].setTag(i);
            frameButtons[i].setOnClickListener(this);
        }

        int[] ballBtnId = {
                R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05,
                R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10, R.id.btn_ball_11,
                R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17,
                R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20, R.id.btn_ball_21, R.id.btn_ball_22, R.id.btn_ball_23,
                R.id.btn_ball_24, R.id.btn_ball_25, R.id.btn_ball_26, R.id.btn_ball_27, R.id.btn_ball_28, R.id.btn_ball_29,
        };

        for (int i = 0; i < 30; i++) {
            ballButtons[i] = findViewById(ballBtnId[i]);
            // Ball slot buttons are tagged with the frame that ScoreData.getFrameIndex gives for
            // the slot, so clicking any slot jumps to the start of that frame.
            Integer frameIdx = ScoreData.getFrameIndex(i);
            ballButtons[i].setTag(frameIdx);
            ballButtons[i].setOnClickListener(this);
        }

        int[] frameScoreBtnId = {
                R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4,
                R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9
        };

        for (int i = 0; i < 10; i++) {
            frameScoreButtons[i] = findViewById(frameScoreBtnId[i]);
            frameScoreButtons[i].setTag(i);
            frameScoreButtons[i].setOnClickListener(this);
        }


        int [] pinLayoutId = {
                R.id.ll_pin1, R.id.ll_pin2, R.id.ll_pin3, R.id.ll_pin4, R.id.ll_pin5, R.id.ll_pin6,
                R.id.ll_pin7, R.id.ll_pin8, R.id.ll_pin9, R.id.ll_pin10
        };
        for (int i=0;i<10;i++) {
            pinLayouts[i] = findViewById(pinLayoutId[i]);
            // The tag carries the pin index that onClick passes to togglePin.
            pinLayouts[i].setTag(i);
            pinLayouts[i].setOnClickListener(this);
        }


        int[] frameImgId = {
                R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5, R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10
        };
        for (int i = 0; i < 10; i++) {
            frameImages[i] = findViewById(frameImgId[i]);
        }

        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        btnPrevIdx = (ImageButton) findViewById(R.id.btn_prev_idx);
        btnNextIdx = (ImageButton) findViewById(R.id.btn_next_idx);

        btnPrevIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_multi_pin_input2.this.on_btn_prev_idx(v);
            }
        });
        btnNextIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_multi_pin_input2.this.on_btn_next_idx(v);
            }
        });

        tvNote = findViewById(R.id.tv_note);
        tvNote.setMovementMethod(new ScrollingMovementMethod());

        btnNextBowler = findViewById(R.id.btn_next_bowler);
        btnNextBowler.setOnClickListener(this);

        tvMaxScore = findViewById(R.id.tv_max_score);
        tvGame.setVisibility(View.GONE);

        btnFoul = findViewById(R.id.btn_foul);
        btnFoul.setOnClickListener(this);

        tvTargetVal = findViewById(R.id.tv_target_val);
        tvStandVal = findViewById(R.id.tv_stand_val);
        seekBarTarget = findViewById(R.id.seekBar_target);
        seekBarStand = findViewById(R.id.seekBar_stand);
        ivHand = (ImageView) findViewById(R.id.iv_hand);
        ivHand.setOnClickListener(this);
        ivLeft1 = (ImageView) findViewById(R.id.iv_left1);
        ivRight1 = (ImageView) findViewById(R.id.iv_right1);
        ivLeft2 = (ImageView) findViewById(R.id.iv_left2);
        ivRight2 = (ImageView) findViewById(R.id.iv_right2);
        ivSw = (ImageView) findViewById(R.id.iv_sw);
        ivLeft1.setOnClickListener(this);
        ivLeft2.setOnClickListener(this);
        ivRight1.setOnClickListener(this);
        ivRight2.setOnClickListener(this);
        ivSw.setOnClickListener(this);

        llBoardSection = (LinearLayout) findViewById(R.id.ll_board_section);
        // Both seek bars range from 0 to BoardData.MAX; the arrow buttons clamp to the same range.
        seekBarTarget.setMax(BoardData.MAX);
        seekBarStand.setMax(BoardData.MAX);
        seekBarTarget.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires both for drags and for setProgress calls made by updateBoardDisplay.
                // It only refreshes the displayed value; the value is stored later, in
                // saveFrameBoardInfo.
                updateTargetDisplay(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarStand.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateStandDisplay(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ibtnBall = (ImageButton) findViewById(R.id.ibtn_ball);
        ibtnBall.setOnClickListener(this);

        llBall = (LinearLayout) findViewById(R.id.ll_ball);
        int[] ballImgId = {
                R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04, R.id.iv_ball_05,
                R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09, R.id.iv_ball_10, R.id.iv_ball_11,
                R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14, R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17,
                R.id.iv_ball_18, R.id.iv_ball_19, R.id.iv_ball_20, R.id.iv_ball_21, R.id.iv_ball_22, R.id.iv_ball_23,
                R.id.iv_ball_24, R.id.iv_ball_25, R.id.iv_ball_26, R.id.iv_ball_27, R.id.iv_ball_28, R.id.iv_ball_29,
        };
        for (int i = 0; i < 30; i++) {
            ballImages[i] = (ImageView) findViewById(ballImgId[i]);
        }
        scrollView = (HorizontalScrollView) findViewById(R.id.ll_sv);

        // Both board containers start hidden, whatever showBoard says.
        LinearLayout llBoard= (LinearLayout) findViewById(R.id.ll_overall_board);
        llBoard.setVisibility(View.GONE);
        llBoardSection.setVisibility(View.GONE);
    }

    /**
     * Every field that restoreState reads is written here under the same key; any new state field
     * needs a matching pair in both methods.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        app.saveToBundle(outState);
        outState.putIntArray("PinTable", pinTable);
        outState.putBooleanArray("PinEnable", pinEnable);
        outState.putParcelable("scoreData", scoreData);
        outState.putParcelable("setting", settingData);
        outState.putLong("user_id", userId);
        outState.putBoolean("bAddMode", addMode);
        outState.putInt("gameIndex", gameIndex);
        outState.putParcelable("gameMultiData", gameMultiData);
        outState.putInt("user_idx", userIdx);
        outState.putParcelableArrayList("sel_userList", selUserList);
        outState.putParcelableArrayList("gameList", gameList);
        outState.putParcelable("m_user", userTeam);
        outState.putInt("g_gameIndex", extraGameIndex);
        outState.putLong("currentBall_id", currentBallId);
    }

    /**
     * Reads back what onSaveInstanceState wrote. app must already be assigned, because the first
     * call goes through it.
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreFromBundle(savedInstanceState);
        Log.d("bowlapp", "Activity_multi_pin_input2 : Restore_state: ");
        pinTable = savedInstanceState.getIntArray("PinTable");
        pinEnable = savedInstanceState.getBooleanArray("PinEnable");
        scoreData = savedInstanceState.getParcelable("scoreData");
        settingData = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        addMode = savedInstanceState.getBoolean("bAddMode");
        gameIndex = savedInstanceState.getInt("gameIndex");
        gameMultiData = savedInstanceState.getParcelable("gameMultiData");
        userIdx = savedInstanceState.getInt("user_idx");
        selUserList = savedInstanceState.getParcelableArrayList("sel_userList");
        gameList = savedInstanceState.getParcelableArrayList("gameList");
        userTeam = savedInstanceState.getParcelable("m_user");
        extraGameIndex = savedInstanceState.getInt("g_gameIndex");
        currentBallId = savedInstanceState.getLong("currentBall_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("bowlapp", "Activity_multi_pin_input2 : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pin_input2);


        // Devices that report a version below 7.0 are locked to portrait.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
        // Cancelled is the default result, so the caller sees a cancel unless saveAndFinish later
        // sets RESULT_OK.
        setResult(RESULT_CANCELED);

        // Assigned after initViews but before restoreState, which needs app to restore
        // application-level data.
        app =(Myapp)this.context.getApplicationContext();

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            // On restore, scoreData already holds the rolls, so only the labels and score texts
            // need redrawing from it.
            setBallLabels(scoreData.getRawString());
            refreshFrameScores();
            refreshScoreDisplay();
        } else {
            // A fresh start takes everything from the launching intent. The later lines read
            // gameMultiData and userTeam, so the intent must supply GameMultiData and a user_id
            // that exists.
            Bundle b = this.getIntent().getExtras();
            if (b != null) {
                settingData = b.getParcelable("setting");
                userId = b.getLong("user_id");
                addMode = b.getBoolean("add_mode");
                gameIndex = b.getInt("GameIndex");// which game
                gameMultiData = b.getParcelable("GameMultiData");
                userIdx = b.getInt("user_idx");
                selUserList = b.getParcelableArrayList("sel_userList");
                gameList = b.getParcelableArrayList("gameList");
                extraGameIndex = b.getInt("g_gameIndex");
            }

            btnSpare.setEnabled(false);
            // Builds the working ScoreData from the stored game: normalized roll string, copied
            // pin frames, foul flags, plus the input-remaining-pins preference.
            String strPin = ScoreData.normalizeScore(gameMultiData.scoreString);
            scoreData = new ScoreData();
            scoreData.setFramesEnabled(true);
            scoreData.setPinMode(addMode);
            scoreData.loadPinString(strPin);
            scoreData.pinFrames = gameMultiData.copyFrames();
            scoreData.setSplitVisible(app.inputRemainPin);
            scoreData.flagString = gameMultiData.foulString;
            userTeam = UserTable.getUserByQuery(context, false, String.format("where id=%d", userId));
        }
        initGameDisplay();
        configureKeyboard();

        updateBoardView();

        // A game with every frame done starts with the board hidden (showBoard false), so browsing
        // it does not overwrite its board values.
        boolean haveData = gameMultiData.allFramesDone();
        setInputEnabled(!haveData);
        showBoard=!haveData;

        // showAvatar picks the right-hand icon when true and the left-hand icon when false; the
        // same flag is passed into BoardData.setup.
        ivHand.setImageResource((userTeam.showAvatar) ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        refreshBallIcon();
    }

    /**
     * Keeps the soft keyboard hidden, since all input comes from on-screen buttons.
     */
    public void configureKeyboard() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Sends the frames, the game comment and the indexes to the frame note screen; request 1004
     * brings edited frames and the comment back.
     */
    public void openFrameNote() {
        Bundle b = new Bundle();
        b.putParcelableArrayList("FramePinDataArray", scoreData.pinFrames);
        b.putLong("user_id", userId);
        b.putInt("gameIndex", gameIndex);
        b.putString("strNote", gameMultiData.comment);
        b.putInt("g_gameIndex", extraGameIndex);
        Intent intent = new Intent(context, Activity_frame_note.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1004);
    }

    public void openSettings() {
        Intent intent = new Intent(context, Activity_setting.class);
        startActivityForResult(intent, 1002);
    }

    /**
     * Edits the setting of the bowler at userIdx; request 1001 stores the returned setting on that
     * same list entry.
     */
    public void openSettingEdit(Context context) {
        Bundle b = new Bundle();
        b.putParcelable("SelectedSummary", selUserList.get(userIdx).setting);

        Intent intent = new Intent(context, Activity_setting_edit_ex2.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the pin board from the cursor's frame whenever the activity returns to the
        // front, for example after a settings screen.
        loadPinTable();
    }

    /**
     * Clears every pin and enables them all. With inputRemainPin on, the flip then marks all ten,
     * so the board starts with every pin marked; otherwise it starts empty.
     */
    public void resetPins() {
        for (int i = 0; i < 10; i++) {
            pinTable[i] = 0;
            pinEnable[i] = true;
        }
        if (app.inputRemainPin) {
            onBtn_Flip_Click(null);
        }
        refreshPinButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pin2_add_modify, menu);
        return true;
    }

    /**
     * Shows the bowler and game number, resets the board, puts the cursor on the first slot
     * without a value, and redraws scores and the note. nextBowler runs it again after switching
     * games.
     */
    public void initGameDisplay() {
        setTitle(getString(R.string.PIN));
        tvBowler.setText(UserTable.getUserName(context, userId));//user name
        tvGame.setText(getString(R.string.GAME) + " : " + (gameIndex + 1));
        resetPins();
        refreshBoard();
        // Frame 0 is highlighted first; refreshScoreDisplay below moves the highlight to the frame
        // the cursor actually lands on.
        highlightFrame(0);
        btnSpare.setEnabled(false);
        loadPinTable();
        scoreData.moveToFirstUnknown();
        refreshScoreDisplay();
        refreshNote();
    }

    public void refreshBoard() {
        setBallLabels("");
        refreshFrameScores();
        refreshFrameImages();
    }

    /**
     * Fills a frame's score text only when the cumulative list reaches that frame. With four
     * completed frames, for example, frames 0 to 3 show totals and frames 4 to 9 are blank. The
     * text color marks frames that carry a note.
     */
    public void refreshFrameScores() {
        ArrayList<Integer> scoreOfDoneFrames = scoreData.getCumulativeScores();
        int nScore = scoreOfDoneFrames.size();

        for (int i = 0; i < 10; i++) {
            if (i < nScore)
                frameScoreButtons[i].setText("" + scoreOfDoneFrames.get(i));
            else
                frameScoreButtons[i].setText("");
            // highlight if has note
            FramePinData d = scoreData.pinFrames.get(i);
            // Expects pinFrames to hold at least ten entries, each with a non-null note.
            if (d.note.length() == 0) {
                frameScoreButtons[i].setTextColor(context.getResources().getColor(R.color.text_color_gray));
            } else {
                frameScoreButtons[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
            }

        }
    }

    /**
     * Draws each frame's pin pattern into its image, stretched to fill the view.
     */
    public void refreshFrameImages() {
        for (int i=0;i<10;i++)
        {
            FramePinData d = scoreData.pinFrames.get(i);
            PinPatternRenderer renderer = new PinPatternRenderer(context);
            Bitmap bm = renderer.renderPins(d);
            frameImages[i].setImageBitmap(bm);
            frameImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public void refreshNote() {
        // An empty comment shows "---" so the note view stays visible and clickable.
        if (gameMultiData.comment.length() == 0)
            tvNote.setText("---");
        else
            tvNote.setText(gameMultiData.comment);
    }

    /**
     * Copies the pin values and enabled flags for the cursor's frame out of scoreData, then
     * redraws pins, the ball icon and the ball images.
     */
    public void loadPinTable() {
        PinSet ps = scoreData.getCurrentFrameInfo();
        for (int i = 0; i < 10; i++) {
            pinTable[i] = ps.pinValues[i];
            pinEnable[i] = ps.pinEnabled[i];
        }
        refreshPinButtons();
        refreshBallIcon();
        refreshBallImages();
    }

    public void setInputEnabled(boolean en)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code maps to one launched screen: 1001 setting edit, 1002 settings, 1003
        // note, 1004 frame note. Results are applied only on RESULT_OK.
        if ((requestCode == 1001) && (resultCode == RESULT_OK)) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                selUserList.get(userIdx).setting = bundle.getParcelable("ReturnSummary");
            }
        }

        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The settings screen may change the input-remaining-pins preference, so it is applied
            // again to the live ScoreData.
            scoreData.setSplitVisible(app.inputRemainPin);
        }

        if (requestCode == 1003 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                int note_idx = b.getInt("gameIndex");
                String strNote = b.getString("strNote");
                this.gameMultiData.comment = strNote;//save note
                refreshNote();
            }
        }

        if (requestCode == 1004 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                // The frame note screen returns the whole frame list, which replaces the current
                // pinFrames before the board and scores are redrawn.
                scoreData.pinFrames = b.getParcelableArrayList("return_FramePinDataArray");
                int note_idx = b.getInt("gameIndex");
                String strNote = b.getString("strNote");
                gameMultiData.comment = strNote;//save note
                refreshNote();
                updateBoardView();
                setBallLabels("");
                refreshFrameScores();
            }
        }
    }

    /**
     * Stores the board values and ball of the slot being left, then puts the cursor on the clicked
     * frame's first roll slot. For example, a tag of 4 gives slot 12.
     */
    public void on_frame_click(View v) {
        //view frame info
        saveFrameBoardInfo();
        storeBallId();
        int frameIdx = (Integer) v.getTag();
        Log.d("bowlapp", "on_frame_click: idx=" + frameIdx);
        int ball_idx = frameIdx * 3;
        scoreData.setPosition(ball_idx);
        // The highlight uses the frame scoreData reports after the move, not the raw tag.
        highlightFrame(scoreData.getCurrentFrame());
        refreshScoreDisplay();
    }

    /**
     * Labels each of the 30 slots from scoreData.getRollDisplay.
     */
    public void setBallLabels(String strScore) {
        for (int i = 0; i < 30; i++) {
            ballButtons[i].setText(scoreData.getRollDisplay(i));
        }
    }

    /**
     * Writes the chosen ball id into the slot under the cursor. A cursor outside 0..29 has no
     * slot, so nothing is written.
     */
    public void storeBallId() {
        int pos = scoreData.getPosition();
        if ((pos >= 0) && (pos <= 29)) {
            scoreData.setValueAtCursor(currentBallId);
        }
    }

    /**
     * highlight the score and ball cards of the selected frame and the current ball
     *
     * @param frameIdx
     */
    public void highlightFrame(int frameIdx) {
        // Frame indexes outside 0..9 are ignored, leaving the current highlight as it is.
        if (frameIdx < 0 || frameIdx > 9)
            return;

        for (int i = 0; i < 10; i++) {
            if (frameIdx != i) {
                //un-highlight
                int id = R.drawable.bowl_frame_border;
                frameScoreButtons[i].setBackgroundResource(id);

                //un-highlight cards
                int nid = i * 3;
                ballButtons[nid].setBackgroundResource(id);
                ballButtons[nid + 1].setBackgroundResource(id);
                ballButtons[nid + 2].setBackgroundResource(id);
                if (i == 9)
                    ballButtons[nid + 2].setBackgroundResource(id);
            } else {
                //highlight
                int idHi = R.drawable.bowl_frame_border_highlight;
                frameScoreButtons[i].setBackgroundResource(idHi);

                //highlight cards
                int nid = i * 3;
                ballButtons[nid].setBackgroundResource(idHi);
                ballButtons[nid + 1].setBackgroundResource(idHi);
                ballButtons[nid + 2].setBackgroundResource(idHi);
                if (i == 9)
                    ballButtons[nid + 2].setBackgroundResource(idHi);
            }
        }

        //highlight current ball
        int pos = scoreData.getPosition();

        if (pos >= 0 && pos <= 29) {
            //highlight board input
            ballButtons[pos].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
        }
        // This also runs when pos is outside 0..29, and then shows "---" for both board values.
        updateBoardDisplay(pos);

    }

    public void refreshBallImages() {
        // With the show-ball preference off, the ball row is hidden and no ball lookup runs.
        PreferenceData pf = new PreferenceData(context);
        if (pf.showBall) {
            llBall.setVisibility(View.VISIBLE);
        } else {
            llBall.setVisibility(View.GONE);
            return;
        }

        ArrayList<BallData> ballDataArrayList = BallTable.queryBalls(context, "", "", "", "", true);
        for (int i = 0; i < 30; i++) {
            long rollVal = scoreData.getValueAt(i);//read value from cursor position

            // A value of -1 marks a slot with no ball, so its image is cleared.
            if (rollVal == -1) {
                ballImages[i].setImageBitmap(null);
            } else {
                Bitmap bm = BallData.getBallBitmap(rollVal, ballDataArrayList);
                ballImages[i].setImageBitmap(bm);
            }
        }
    }

    public void refreshBallIcon() {
        // Falls back to the white ball image when no thumbnail loads for currentBallId, for
        // example while it is -1.
        Bitmap bm = BallTable.loadThumbnailById(context, currentBallId);
        if (bm != null) {
            ibtnBall.setImageBitmap(bm);
        } else {
            ibtnBall.setImageResource(R.drawable.icon_white_ball);
        }
    }

    /**
     * Saves the current game, then moves to the next bowler and game, wrapping at the list size.
     * With three bowlers, index 2 goes to 0. The new ScoreData is built the same way onCreate
     * builds it from gameMultiData.
     */
    public void nextBowler() {
        //save current bowler game
        saveGameScores();

        int nBowler = selUserList.size();
        userIdx = (++userIdx) % nBowler;//go next bowler
        // The game index wraps on the bowler count, so gameList is expected to hold one game per
        // bowler in the same order as selUserList.
        gameIndex = (++gameIndex) % nBowler;//go next game


        UserTeamData user = selUserList.get(userIdx);
        userId = user.userId;
        gameMultiData = gameList.get(gameIndex);

        btnSpare.setEnabled(false);
        String strPin = ScoreData.normalizeScore(gameMultiData.scoreString);
        scoreData = new ScoreData();
        scoreData.setFramesEnabled(true);
        scoreData.setPinMode(addMode);
        scoreData.loadPinString(strPin);
        scoreData.pinFrames = gameMultiData.copyFrames();
        scoreData.setSplitVisible(app.inputRemainPin);
        scoreData.flagString = gameMultiData.foulString;

        initGameDisplay();

        // The max label is set after initGameDisplay because that call writes its own value to the
        // same view.
        tvMaxScore.setText(getString(R.string.MAX) + " : " + gameMultiData.getTotalScore());
        boolean haveData = gameMultiData.allFramesDone();
        setInputEnabled(!haveData);
        showBoard=!haveData;

        userTeam = selUserList.get(userIdx);
        ivHand.setImageResource((userTeam.showAvatar) ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        updateBoardDisplay(scoreData.getPosition());
    }

    /**
     * Commits board values and the ball id at the cursor, computes the score from the raw roll
     * string, and copies the compact roll string, computed totals, frames, split and foul strings
     * into gameMultiData before writing it back into gameList at gameIndex.
     */
    public void saveGameScores() {
        saveFrameBoardInfo();
        storeBallId();
        ScoreResult s = new ScoreResult();
        ScoreData.computeScore(scoreData.getRawString(), s);
        Log.v("bowlapp", "game score = " + s.score);

        String shortPinString = ScoreData.reduceString(scoreData.getRawString());
        gameMultiData.scoreString = shortPinString;
        gameMultiData.lane = s.score;
        gameMultiData.pairNo = s.rollCount;
        gameMultiData.squadNo = s.strikeCount;
        gameMultiData.strikeCount = gameMultiData.getScore();
        gameMultiData.splitCount = gameMultiData.countSpareMarks();
        gameMultiData.openCount = gameMultiData.countNonStrikes();
        gameMultiData.frames = scoreData.pinFrames;
        gameMultiData.splitString = new String(scoreData.splitString);
        gameMultiData.frames = scoreData.pinFrames;
        gameMultiData.foulString = scoreData.flagString;
        // Runs after every field is copied, so normalization sees the final frame list.
        gameMultiData.normalizeFrames();
        gameList.set(gameIndex, gameMultiData);
    }

    /**
     * save the target and stand board values to the current ball
     */
    public void saveFrameBoardInfo() {
        // A hidden board leaves the stored target and stand values unchanged.
        if (!showBoard) {
            Log.d("bowlapp", "save_frame_board_info: hide=true");
            return;
        }

        int target = seekBarTarget.getProgress();
        int stand = seekBarStand.getProgress();
        int pos = scoreData.getPosition();

        if (pos >= 0 && pos <= 29) {
            //save frame to scoreData object
            ScoreResult sr = scoreData.getCellInfo(pos);
            FramePinData fd = scoreData.pinFrames.get(sr.frame);//index starts 0 -9;

            // roll is one-based, while targets and stands are zero-based: roll 2 reads
            // index 1.
            int nSet = sr.roll - 1;
            BoardData boardData = new BoardData();
            // Setup takes the hand flag and the stored values; the two setters then overwrite
            // target and stand with the current seek bar positions.
            boardData.setup(userTeam.showAvatar, fd.targets[nSet], fd.stands[nSet]);
            boardData.setTarget(target);
            boardData.setStand(stand);
            scoreData.setBoardData(boardData);
            Log.d("bowlapp", "save_frame_board_info: frame:" + sr.frame + ", ball=" + sr.roll);
        }

        updateBoardView();
    }

    /**
     * Loads the stored target and stand of the slot's roll into the texts and seek bars. Setting
     * the progress also fires the seek bar listeners.
     */
    public void updateBoardDisplay(int pos) {
        if (pos >= 0 && pos <= 29) {
            //update board
            ScoreResult sr = scoreData.getCellInfo(pos);
            FramePinData fd = scoreData.pinFrames.get(sr.frame);//index starts 0 -9;

            int nSet = sr.roll - 1;
            BoardData boardData = new BoardData();

            boardData.setup(userTeam.showAvatar, fd.targets[nSet], fd.stands[nSet]);
            tvTargetVal.setText(boardData.targetText());
            tvStandVal.setText(boardData.standText());
            seekBarTarget.setProgress(boardData.targetProgress());
            seekBarStand.setProgress(boardData.standProgress());
        } else {
            tvTargetVal.setText("---");
            tvStandVal.setText("---");
        }
    }

    /**
     * Clears the frame rolls so a finished game can take new input, then refreshes the board
     * values for the cursor.
     */
    public void restartScoring() {
        scoreData.resetFrameRolls();
        setInputEnabled(true);
        updateBoardDisplay(scoreData.getPosition());
    }

    /**
     * Shows a new stand value for the cursor's roll without storing it; the value is only saved
     * when saveFrameBoardInfo runs. Outside 0..29 nothing changes.
     */
    public void updateStandDisplay(int standPercentage) {
        int pos = scoreData.getPosition();

        if (pos >= 0 && pos <= 29) {
            ScoreResult sr = scoreData.getCellInfo(pos);
            FramePinData fd = scoreData.pinFrames.get(sr.frame);//index starts 0 -9;
            int nSet = sr.roll - 1;
            BoardData boardData = new BoardData();
            boardData.setup(userTeam.showAvatar, fd.targets[nSet], fd.stands[nSet]);
            boardData.setStand(standPercentage);
            tvStandVal.setText(boardData.standText());
            seekBarStand.setProgress(boardData.standProgress());
        }
    }

    /**
     * Same flow as updateStandDisplay, for the target value.
     */
    public void updateTargetDisplay(int targetPercentage) {
        int pos = scoreData.getPosition();

        if (pos >= 0 && pos <= 29) {
            ScoreResult sr = scoreData.getCellInfo(pos);
            FramePinData fd = scoreData.pinFrames.get(sr.frame);//index starts 0 -9;
            int nSet = sr.roll - 1;
            BoardData boardData = new BoardData();

            boardData.setup(userTeam.showAvatar, fd.targets[nSet], fd.stands[nSet]);
            boardData.setTarget(targetPercentage);
            tvTargetVal.setText(boardData.targetText());
            seekBarTarget.setProgress(boardData.targetProgress());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_edit:
                openSettingEdit(context);
                return true;
            case R.id.menu_seting:
                openSettings();
                return true;
            case R.id.menu_pref:
                openPreferences();
                return true;
            case R.id.menu_ball_edit:
                openBallEditor();
                return true;
            case R.id.menu_frame_note:
                openFrameNote();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the ball list with deletion turned off.
     */
    public void openBallEditor() {
        Bundle b = new Bundle();
        b.putBoolean("do_not_allow_del", true);
        Intent intent = new Intent(context, Activity_ball.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1005);
    }

    public void openPreferences() {
        Intent intent = new Intent(context, Activity_preferences.class);
        startActivity(intent);
    }

    /**
     * Refreshes everything that depends on the cursor. Spare and strike buttons share a place, so
     * exactly one of them is visible; foul and next-frame follow inputEnabled. It also reloads the
     * pins, highlights the frame, updates the max score, loads the slot's ball and scrolls the
     * score row.
     */
    public void refreshScoreDisplay() {
        ScoreResult sr = new ScoreResult();
        scoreData.fillCursorInfo(sr);
        btnSpare.setEnabled(sr.spareAllowed);
        btnStrike.setEnabled(sr.strikeAllowed);
        if (sr.strikeAllowed) {
            btnSpare.setVisibility(View.GONE);
            btnStrike.setVisibility(View.VISIBLE);
        } else {
            btnSpare.setVisibility(View.VISIBLE);
            btnStrike.setVisibility(View.GONE);
        }
        btnNextFrame.setEnabled(sr.inputEnabled);
        btnFoul.setEnabled(sr.inputEnabled);
        loadPinTable();
        highlightFrame(sr.frame);

        int maxScore = ScoreData.calculateScore(scoreData.getRawString());
        tvMaxScore.setText(getString(R.string.MAX) + " : " + maxScore);
        int pos = scoreData.getPosition();
        if (pos >= 0 && pos <= 29) {
            // Reads the ball stored in the new slot, so it pairs with storeBallId, which runs
            // before each move.
            currentBallId = scoreData.getCurrentValue();
            this.refreshBallIcon();
        }
        refreshScoreboard();
    }

    /**
     * Disabled pins get the disabled image whatever their pinTable value is.
     */
    public void refreshPinButtons() {
        for (int i = 0; i < 10; i++) {
            if (pinEnable[i])
                pinButtons[i].setBackgroundResource((pinTable[i] == 1) ? R.drawable.black32_1 : R.drawable.black32);
            else
                pinButtons[i].setBackgroundResource(R.drawable.ball_disabled);
        }
    }

    public void updateBoardView() {
    }

    /**
     * Inverts only enabled pins, so pins that cannot be used in this roll keep their value. The
     * view argument is not read, which lets resetPins pass null.
     */
    public void onBtn_Flip_Click(View v) {
        for (int i = 0; i < 10; i++) {
            if (pinEnable[i])
                pinTable[i] = 1 - pinTable[i];//flip
        }
        refreshPinButtons();
    }

    /**
     * Works only when the cursor is on a slot, since the chosen ball belongs to that slot.
     */
    public void openBallPicker() {
        int pos = scoreData.getPosition();
        if (pos < 0 || pos > 29)
            return;

        SelectBallDialog dialog = new SelectBallDialog();
        dialog.init(context, this, getString(R.string.BALL), currentBallId);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String ID, int result) {
                // A selectedIndex of -1 means no ball was picked, so the current ball stays.
                if (dialog.selectedIndex == -1)
                    return;
                selectBall(dialog.getSelectedBallId());
            }
        });
    }

    /**
     * Changes only the pending ball; it is written into the slot when storeBallId next runs.
     */
    public void selectBall(long ball_id) {
        Log.d("bowlapp", "sel_ball: " + ball_id);
        currentBallId = ball_id;
        refreshBallIcon();
    }

    /**
     * Every branch is checked for each click, but a view matches only one widget, so only one
     * action runs.
     */
    @Override
    public void onClick(View v) {
        for (Button b : frameButtons) {
            if (v == b) {
                on_frame_click(v);
            }
        }

        for (Button b : ballButtons) {
            if (v == b) {
                on_frame_click(v);
            }
        }

        for (Button b: frameScoreButtons) {
            if (v==b)
            {
                on_frame_click(v);
            }
        }

        for (LinearLayout ll: pinLayouts) {
            if (v==ll)
            {
                togglePin((Integer) v.getTag());
            }
        }


        if (v == btnToggle) {
            onBtn_Flip_Click(v);
        }
        if (v == btnNextFrame)
            onBtnFrame_Click(v);

        if (v == btnSpare)
            pinsAllUp();
        if (v == btnStrike) {
            pinsAllUp();
        }
        if (v == btnOk) {
            saveAndFinish();
        }
        if (v == tvNote) {
            openNote();
        }

        if (v == btnNextBowler) {
            nextBowler();
        }
        if (v == btnFoul) {
            onBtnFoul_click(v);
        }
        // Toggles whether board values are saved. For a finished game it also asks whether to
        // restart entry, and restartScoring runs only on Yes.
        if (ivSw == v) {
            showBoard = !showBoard;
            boolean haveData = gameMultiData.allFramesDone();
            if (haveData) {
                MessageBox dia = new MessageBox();
                dia.init(context, this, getString(R.string.MESSAGE), getString(R.string.ask_add_board), getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
                dia.show();
                dia.setCallback(new DialogListener() {
                    @Override
                    public void onResult(String ID, int result) {
                        if (result == MessageBox.BTN_OK) {
                            restartScoring();
                        }
                    }
                });

            } else {
                setInputEnabled(showBoard);
            }
        }//if click sw
        if (v == ivHand) {
            toggleHand();
        }

        if (v == ivLeft1) {
            decreaseTarget();
        }

        if (v == ivLeft2) {
            decreaseStand();
        }
        if (v == ivRight1) {
            increaseTarget();
        }
        if (v == ivRight2) {
            increaseStand();
        }
        if (v == ibtnBall) {
            openBallPicker();//ball selector
        }
    }

    /**
     * Stores the board values and ball first, then records a foul roll with no pins marked before
     * redrawing.
     */
    public void onBtnFoul_click(View v) {
        saveFrameBoardInfo();
        storeBallId();
        scoreData.addScore("", true);
        refreshBoard();
        String strPinFile = scoreData.getFramesString();
        Log.v("bowlapp", String.format("%s , pin=%s", strPinFile, ""));
        scoreData.logPinStrings();
        Log.v("bowlapp", "strScore=" + scoreData.getRawString());
        Log.v("bowlapp", "strFoul =" + scoreData.getFlagString());
        refreshScoreDisplay();
    }

    /**
     * Stores the board values and ball of the current slot, then commits the marked pins as a
     * normal (non-foul) roll and redraws from the updated ScoreData.
     */
    public void onBtnFrame_Click(View v) {
        saveFrameBoardInfo();
        storeBallId();
        String strPin = buildPinString();
        boolean strFlagBool = false;
        scoreData.addScore(strPin, strFlagBool);
        refreshBoard();
        String strPinFile = scoreData.getFramesString();
        Log.v("bowlapp", String.format("%s , pin=%s", strPinFile, ""));
        scoreData.logPinStrings();
        refreshScoreDisplay();
    }

    /**
     * Encodes marked pins as one character each in pin order: pins 1 to 9 as their digit and pin
     * 10 as ':'. Pins 1, 3 and 10 marked give "13:"; no marked pins give "".
     */
    public String buildPinString() {
        String strPin = "";
        for (int i = 0; i < 10; i++) {
            if (pinTable[i] == 1) {
                if (i != 9)
                    strPin += String.format(Locale.ROOT, "%d", i + 1);
                else
                    strPin += ":";
            }
        }
        return strPin;
    }

    /**
     * Saves the current game, then returns the mode, the index, the current game and the full game
     * and bowler lists to the caller with RESULT_OK.
     */
    public void saveAndFinish() {
        saveGameScores();
        Bundle b = new Bundle();
        b.putBoolean("add_mode", addMode);
        b.putInt("GameIndex", gameIndex);
        b.putParcelable("GameMultData", gameMultiData);
        b.putParcelableArrayList("GameMultData_array", gameList);
        b.putParcelableArrayList("sel_userList", selUserList);
        Intent result = new Intent();
        result.putExtras(b);
        this.setResult(RESULT_OK, result);
        finish();
    }

    /**
     * mark all pins when the spare or strike button is clicked
     */
    public void pinsAllUp() {
        // Marks every pin, including disabled ones, before redrawing the board.
        for (int i = 0; i < 10; i++)
            pinTable[i] = 1;
        refreshPinButtons();
    }

    /**
     * Flips the hand flag and reloads the cursor's board values, because BoardData.setup depends
     * on that flag.
     */
    public void toggleHand() {
        userTeam.showAvatar = !userTeam.showAvatar;
        ivHand.setImageResource((userTeam.showAvatar) ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        updateBoardDisplay(scoreData.getPosition());
    }

    /**
     * Steps the stand value by one and stops at BoardData.MAX; at MAX it is shown again unchanged.
     * The three methods below do the same, stepping up or down and stopping at 0 or MAX.
     */
    public void increaseStand() {
        int p = seekBarStand.getProgress();
        if (p != BoardData.MAX)
            p++;
        updateStandDisplay(p);
    }

    public void increaseTarget() {
        int p = seekBarTarget.getProgress();
        if (p != BoardData.MAX)
            p++;
        updateTargetDisplay(p);
    }

    public void decreaseStand() {
        int p = seekBarStand.getProgress();
        if (p != 0)
            p--;
        updateStandDisplay(p);
    }

    public void decreaseTarget() {
        int p = seekBarTarget.getProgress();
        if (p != 0)
            p--;
        updateTargetDisplay(p);
    }

    public void refreshScoreboard() {
        ScrollHelper.scrollToScore(context, this, scoreData, scrollView);
    }

    public void on_btn_next_idx(View v) {
        saveFrameBoardInfo();
        storeBallId();
        scoreData.moveNext();
        refreshScoreDisplay();
    }

    public void on_btn_prev_idx(View v) {
        saveFrameBoardInfo();
        storeBallId();
        scoreData.movePrevious();
        refreshScoreDisplay();
    }

    public void openNote() {
        Log.d("bowlapp", "onTvNote_Click: ");
        Bundle b = new Bundle();
        b.putInt("gameIndex", gameIndex);
        b.putString("strNote", gameMultiData.comment);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1003);
    }

    /**
     * Handles back on key down and returns true, so the default back action does not close the
     * screen without confirmation.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                confirmDiscard();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Ask whether to discard all data
     */
    public void confirmDiscard() {
        // Yes finishes with RESULT_CANCELED and saves nothing; No only closes the dialog. It
        // cannot be dismissed without choosing.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.app_name))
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
     * Ignores indexes outside 0..9 and disabled pins, and redraws only the one pin that changed.
     */
    public void togglePin(int pos) {
        if (pos < 0 || pos > 9)
            return;
        if (!pinEnable[pos])
            return;

        pinTable[pos] = 1 - pinTable[pos];
        pinButtons[pos].setBackgroundResource((pinTable[pos] == 1) ? R.drawable.black32_1 : R.drawable.black32);
    }

    /**
     * Each of these handlers maps the one-based pin number to its zero-based index.
     */
    public void OnPin1_Click(View v) {
        togglePin(0);
    }

    public void OnPin2_Click(View v) {
        togglePin(1);
    }

    public void OnPin3_Click(View v) {
        togglePin(2);
    }

    public void OnPin4_Click(View v) {
        togglePin(3);
    }

    public void OnPin5_Click(View v) {
        togglePin(4);
    }

    public void OnPin6_Click(View v) {
        togglePin(5);
    }

    public void OnPin7_Click(View v) {
        togglePin(6);
    }

    public void OnPin8_Click(View v) {
        togglePin(7);
    }

    public void OnPin9_Click(View v) {
        togglePin(8);
    }

    public void OnPin10_Click(View v) {
        togglePin(9);
    }
}
