/*
 * Lets the user enter a new bowling game or edit an existing one, roll by roll: pins are marked on
 * a ten-pin grid, then NEXT FRAME, FOUL, SPARE/STRIKE or NEXT GAME is pressed. onCreate takes its
 * input from the launching Intent or from saved state and builds a ScoreData whose cursor (cells
 * 0..29, three per frame) every other method reads. Each input or navigation action first saves
 * the board values and the chosen ball into the cell at the cursor, then asks ScoreData to record
 * a roll or move the cursor. refreshScoreDisplay then redraws pins, highlights, buttons and the
 * maximum score. NEXT GAME builds a GameData, updates app.gameList, writes the summary, game and
 * pins to the database and returns RESULT_OK.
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
import app.bowling.db.GameTable;
import app.bowling.db.PinTable;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;
import app.bowling.dialog.DialogListener;
import app.bowling.dialog.MessageBox;
import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.ScrollHelper;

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
import com.norritec.data.GameData;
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
 * The activity is the click listener for most of its views, and onClick compares the clicked view
 * with each field in turn. The view fields are filled only by S(), so no refresh method may run
 * before onCreate has called it.
 */
public class Activity_pin2_add_modify extends AppCompatActivity implements View.OnClickListener {
    TextView tvBowler, tvGame;
    Button btnNextGame;
    Button btnSpare, btnStrike, btnFoul;
    ImageButton btnToggle, btnNextFrame;
    /**
     * The activity itself, passed to dialogs, database helpers, PreferenceData and every Intent
     * built below.
     */
    Context context = this;
    Myapp app;
    /**
     * Index i of pinButtons, pinTable and pinEnable always means pin i+1; getStandingPinsString
     * and the OnPinN_Click handlers both rely on that mapping.
     */
    Button[] pinButtons = new Button[10];
    Button[] frameButtons = new Button[10];
    /**
     * Thirty ball cells, three per frame: frame f owns cells f*3, f*3+1 and f*3+2, which is how
     * highlightFrame picks the cells to paint.
     */
    Button[] ballButtons = new Button[30];
    /**
     * Cumulative score buttons, one per frame, tagged 0..9 in S() and routed to on_frame_click.
     */
    Button[] frameScoreButtons = new Button[10];
    LinearLayout[] pinLayouts = new LinearLayout[10];
    /**
     * Per-frame pin pattern thumbnails, redrawn by refreshFrameImages from scoreData.pinFrames.
     */
    ImageView[] frameImages = new ImageView[10];

    /* 球圖示按鈕，點擊時開啟選球對話框。 */
    ImageButton ibtnBall;
    /* Bottom ball strip: LinearLayout container + 30 ImageViews (one per ball position) */
    LinearLayout llBall;
    /**
     * Parallel to ballButtons by index 0..29; refreshBallImages fills entry i from
     * scoreData.getValueAt(i).
     */
    ImageView[] ballImages = new ImageView[30];

    /* HorizontalScrollView wrapping the frames area.  Used to scroll to current index on screen. */
    HorizontalScrollView svScroll;

    /* btnPrevIdx / btnNextIdx: 上一格 / 下一格按鈕。
       點擊時保存當前 cell 的資料，再移到相鄰 cell。 */
    ImageButton btnPrevIdx, btnNextIdx;

    /* tvNote: 顯示當前 game 的註釋。
       tvMaxScore: 顯示 "MAX : <理論最大分>"。 */
    TextView tvNote, tvMaxScore;

    /* tvTargetVal / tvStandVal: 顯示瞄準點 / 站立點的座標。
       seekBarTarget / seekBarStand: 0..BoardData.MAX 的整數滑桿。
       ivLeft1/ivRight1: 瞄準點 -/+ ；ivLeft2/ivRight2 站立點 -/+。
       ivHand / ivSw: 手的左右切換 / 瞄準板顯示開關。 */
    TextView tvTargetVal, tvStandVal;

    /**
     * Both bars run from 0 to BoardData.MAX, set in S(); their progress is the only source
     * saveFrameBoardInfo reads when it stores a cell's board values.
     */
    SeekBar seekBarTarget, seekBarStand;

    /**
     * Tapping ivHand calls toggleHandSide, and its icon shows the right or the left hand depending
     * on userTeam.showAvatar.
     */
    ImageView ivHand;
    ImageView ivLeft1, ivRight1;
    ImageView ivLeft2, ivRight2;
    ImageView ivSw;
    // board section
    LinearLayout llBoardSection;

    /**
     * Loaded in onCreate by a query on userId, or taken from saved state. Its showAvatar flag is
     * the first argument of every BoardData.setup call here, and it picks the hand icon.
     */
    UserTeamData userTeam; // 當前用戶資料（含慣用手）

    //=========================== parameter =============================

    int[] pinTable = new int[10];
    /**
     * pinTable holds 0 or 1 per pin, and togglePin flips a value with 1 - value. A pin whose
     * pinEnable entry is false is skipped by togglePin and the flip button and is drawn as
     * ball_disabled. loadPinState reloads both arrays from the current frame.
     */
    boolean[] pinEnable = new boolean[10];
    /**
     * Holds the cursor position that almost every method reads. onCreate replaces this instance,
     * either with a restored one or with a fresh one loaded from the game's score code.
     */
    ScoreData scoreData = new ScoreData();

    /**
     * Comes from the Intent's "setting" extra and is replaced by the setting editor's reply.
     * saveGame recomputes and saves it, and finishWithResult returns it to the caller.
     */
    SettingData settingData;
    /**
     * Selects the user row and bowler name. It is stored as rowId of new games and as userId of
     * the saved summary.
     */
    long userId;
    /**
     * When true, NEXT GAME builds a new GameData and inserts it. When false, it changes gameData
     * in place at gameIndex in app.gameList and updates the database rows.
     */
    boolean addMode;
    /**
     * Position in app.gameList that edit mode replaces; in edit mode it also gives the game number
     * shown in tvGame.
     */
    int gameIndex = -1;
    /**
     * The game passed in by the caller. It is read even in add mode, for the score code, note,
     * split and foul strings, so the Intent must carry it.
     */
    GameData gameData;
    /**
     * Only passed on to the frame note activity and carried through saved state; no other method
     * here reads it.
     */
    int gGameIndex;
    //=================================================================
    /* 全域 state：
         - currentBallId：當前 cell 的 ball id（-1=無球）；由 selectBall / refreshScoreDisplay 更新。
         - boardShown：瞄準板開關狀態（ivSw 切換）。 */
    long currentBallId = -1;
    /**
     * Flipped by ivSw. onCreate sets it to false when every frame of gameData is already flagged,
     * and saveFrameBoardInfo stores nothing while it is false.
     */
    boolean boardShown = true;
    //===========================================  default parameter =====================================
    /* showNote()：當 gameData.note 為空時 tvNote 顯示 "---"，否則顯示 note 文字。 */
    public void showNote() {
        // note must not be null, since length() is called on it; an empty note shows dashes so the
        // view is never blank.
        if (gameData.note.length() == 0) tvNote.setText("---");
        else tvNote.setText(gameData.note);
    }

    /* S()：在 onCreate 內將 UI 控件從 layout 找出，並為各按鈕註冊 click listener。 */
    private void S() {
        // Views are looked up once here, and every later method uses these fields, so S() must run
        // right after setContentView and before any refresh.
        btnToggle = (ImageButton) findViewById(R.id.btn_toggle);
        btnSpare = (Button) findViewById(R.id.btn_spare);
        btnStrike = (Button) findViewById(R.id.btn_strike);
        btnNextGame = (Button) findViewById(R.id.btn_nextgame);
        btnNextFrame = (ImageButton) findViewById(R.id.btn_nextframe);
        btnToggle.setOnClickListener(this);
        btnSpare.setOnClickListener(this);
        btnStrike.setOnClickListener(this);
        btnNextGame.setOnClickListener(this);
        btnNextFrame.setOnClickListener(this);

        tvBowler = (TextView) findViewById(R.id.tv_bowler);
        tvGame = (TextView) findViewById(R.id.tv_game);

        // Array order fixes the mapping: id[i] is the button for pin i+1, matching pinTable[i].
        int[] id = {R.id.btn_pin1, R.id.btn_pin2, R.id.btn_pin3, R.id.btn_pin4, R.id.btn_pin5, R.id.btn_pin6,
                R.id.btn_pin7, R.id.btn_pin8, R.id.btn_pin9, R.id.btn_pin10};
        for (int i = 0; i < 10; i++) {
            pinButtons[i] = (Button) findViewById(id[i]);
        }

        int[] id2 = {R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3,
                R.id.btn_frame4, R.id.btn_frame5, R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9};
        for (int i = 0; i < 10; i++) {
            frameButtons[i] = (Button) findViewById(id2[i]);
            // The tag carries the frame number 0..9; on_frame_click casts it back to int and
            // multiplies it by 3 to get that frame's first cell.
            frameButtons[i].setTag(i); // index
            frameButtons[i].setOnClickListener(this);
        }

        int[] ball_id = {R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04,
                R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10,
                R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16,
                R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20, R.id.btn_ball_21, R.id.btn_ball_22,
                R.id.btn_ball_23, R.id.btn_ball_24, R.id.btn_ball_25, R.id.btn_ball_26, R.id.btn_ball_27, R.id.btn_ball_28, R.id.btn_ball_29

        };
        for (int i = 0; i < 30; i++) {
            ballButtons[i] = (Button) findViewById(ball_id[i]);
            // on_frame_click treats this tag as a frame number and moves the cursor to tag*3, so
            // the tag decides where a tap on this cell lands.
            ballButtons[i].setTag(ScoreData.getFrameIndex(i)); // frame index of this ball position
            ballButtons[i].setOnClickListener(this);

        }
        int[] score_id = {R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4,
                R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9
        };
        for (int i = 0; i < 10; i++) {
            frameScoreButtons[i] = (Button) findViewById(score_id[i]);
            // Same tag scheme as the frame buttons, so tapping a score moves to the first cell of
            // its frame.
            frameScoreButtons[i].setTag(i); // index
            frameScoreButtons[i].setOnClickListener(this);
        }

        int[] layout_id = {R.id.ll_pin1, R.id.ll_pin2, R.id.ll_pin3, R.id.ll_pin4, R.id.ll_pin5,
                R.id.ll_pin6, R.id.ll_pin7, R.id.ll_pin8, R.id.ll_pin9, R.id.ll_pin10};
        for (int i = 0; i < 10; i++) {
            pinLayouts[i] = (LinearLayout) findViewById(layout_id[i]);
            // onClick also routes these layouts to on_frame_click, which needs an Integer tag to
            // cast.
            pinLayouts[i].setTag(i); // index
            pinLayouts[i].setOnClickListener(this);
        }

        int[] id_image = {R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5,
                R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10};
        for (int i = 0; i < 10; i++) {
            frameImages[i] = (ImageView) findViewById(id_image[i]);
        }

        // Left: previous, Right: next
        btnPrevIdx = (ImageButton) findViewById(R.id.btn_prev_idx);
        btnNextIdx = (ImageButton) findViewById(R.id.btn_next_idx);
        // Prev and next have their own listeners, so onClick never sees these two buttons.
        btnPrevIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                on_btn_prev_idx(view);
            }
        });
        btnNextIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                on_btn_next_idx(view);
            }
        });

        tvNote = (TextView) findViewById(R.id.tv_note);
        // Lets a long note scroll inside the fixed-size TextView.
        tvNote.setMovementMethod(new ScrollingMovementMethod());
        tvMaxScore = (TextView) findViewById(R.id.tv_max_score);
        btnFoul = (Button) findViewById(R.id.btn_foul);
        btnFoul.setOnClickListener(this);

        //------------------------- board section ----------------------
        tvTargetVal = (TextView) findViewById(R.id.tv_target_val);
        tvStandVal = (TextView) findViewById(R.id.tv_stand_val);
        seekBarTarget = (SeekBar) findViewById(R.id.seekBar_target);
        seekBarStand = (SeekBar) findViewById(R.id.seekBar_stand);
        ivHand = (ImageView) findViewById(R.id.iv_hand);
        ivLeft1 = (ImageView) findViewById(R.id.iv_left1);
        ivRight1 = (ImageView) findViewById(R.id.iv_right1);
        ivLeft2 = (ImageView) findViewById(R.id.iv_left2);
        ivRight2 = (ImageView) findViewById(R.id.iv_right2);
        ivSw = (ImageView) findViewById(R.id.iv_sw);

        ivHand.setOnClickListener(this);
        ivLeft1.setOnClickListener(this);
        ivLeft2.setOnClickListener(this);
        ivRight1.setOnClickListener(this);
        ivRight2.setOnClickListener(this);
        ivSw.setOnClickListener(this);

        llBoardSection = (LinearLayout) findViewById(R.id.ll_board_section);

        // Max is set before the listeners are attached, so any progress change that setMax causes
        // reports to no one. Both bars share the range 0..BoardData.MAX that the arrow handlers
        // clamp to.
        seekBarTarget.setMax(BoardData.MAX);
        seekBarStand.setMax(BoardData.MAX);
        seekBarTarget.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean bb) {
                // Fires for user drags and for every programmatic setProgress that changes the
                // value, including those made by updateBoardDisplay. setTargetValue writes back
                // bd.targetProgress(), which fires this listener again only if it differs from i.
                setTargetValue(i);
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean bb) {
                // Same loop as the target bar: setStandValue writes back bd.standProgress(), which
                // re-enters here only when that value differs.
                setStandValue(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Ball Image
        ibtnBall = (ImageButton) findViewById(R.id.ibtn_ball);
        // Tapping the ball icon opens the ball selector for the cell at the cursor.
        ibtnBall.setOnClickListener(this);

        llBall = (LinearLayout) findViewById(R.id.ll_ball);

        int[] ball_image_id = {R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04,
                R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09, R.id.iv_ball_10,
                R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14, R.id.iv_ball_15, R.id.iv_ball_16,
                R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19, R.id.iv_ball_20, R.id.iv_ball_21, R.id.iv_ball_22,
                R.id.iv_ball_23, R.id.iv_ball_24, R.id.iv_ball_25, R.id.iv_ball_26, R.id.iv_ball_27, R.id.iv_ball_28, R.id.iv_ball_29

        };
        for (int i = 0; i < 30; i++) {
            ballImages[i] = (ImageView) findViewById(ball_image_id[i]);
        }
        // Handed to ScrollHelper by showScoreSheet so the sheet can be scrolled to the cursor.
        svScroll = (HorizontalScrollView) findViewById(R.id.ll_sv);


        //================================= processing
        LinearLayout llOverallBoard = (LinearLayout) findViewById(R.id.ll_overall_board);
        // Both board containers start hidden, and saveFrameBoardInfo stores nothing while
        // llBoardSection is not VISIBLE.
        llOverallBoard.setVisibility(View.GONE);

        llBoardSection.setVisibility(View.GONE);

    }

    /* hideSoftKeyboard()：將 soft-keyboard 模式設為 always hidden。 */
    public void hideSoftKeyboard() {
        // ALWAYS_HIDDEN keeps the keyboard closed whenever this window gains focus, not only at
        // start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    //---------------- common helper --------
    /* showScoreSheet()：委託給 ScrollHelper.scrollToScore，將 svScroll 滾到當前 idx。 */
    public void showScoreSheet() {
        // The whole scoreData is passed so the helper can locate the cursor; call this after the
        // cursor moves, as refreshScoreDisplay does last.
        ScrollHelper.scrollToScore(context, this, scoreData, svScroll);
    }

    /* openNoteActivity()：以 startActivityForResult 開啟 Activity_note，
       傳入 gameIndex 與當前 strNote；onActivityResult 對 1003 request code 寫回 note。 */
    public void openNoteActivity() {
        // The reply comes back under request code 1003, where the returned strNote replaces
        // gameData.note and tvNote is redrawn.
        Log.d("bowlapp", "onTvNote_Click: ");
        Bundle b = new Bundle();

        b.putInt("gameIndex", gameIndex);
        b.putString("strNote", gameData.note);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(b);
        // Request code 1003 is the only one onActivityResult treats as a note reply.
        startActivityForResult(intent, 1003);
    }

    // ---------- BALL selector ------
    /* openBallSelector()：當前位置在 0..29 時，
       建立 SelectBallDialog 並 show；選中後呼叫 selectBall 更新 UI。 */
    public void openBallSelector() {
        // Any position outside 0..29 opens nothing.
        int frame_pos = scoreData.getPosition();
        if ((frame_pos >= 0) && (frame_pos <= 29)) {
            SelectBallDialog selectBallDialog = new SelectBallDialog();
            // currentBallId is passed so the dialog can start from the ball of the current cell.
            selectBallDialog.init(context, this, getString(R.string.BALL), currentBallId);
            selectBallDialog.show();
            selectBallDialog.setCallback(new DialogListener() {
                @Override
                public void onResult(String szMessage, int idx) {
                    // A selectedIndex of -1 means no ball was picked, so the current ball stays as
                    // it is.
                    if (selectBallDialog.selectedIndex == -1) return;
                    // Only currentBallId and the icon change here. The id reaches scoreData when
                    // assignBallToFrame runs on the next navigation or score action.
                    selectBall(selectBallDialog.getSelectedBallId());
                }
            });
        }
    }

    /* decrementTarget()：將瞄準點座標 -1（最小為 0）。 */
    public void decrementTarget() {
        // Stops at 0: progress 0 stays 0, progress 5 becomes 4. Only the display changes here;
        // saveFrameBoardInfo stores the value when the cursor leaves the cell.
        int nProg = seekBarTarget.getProgress();
        if (nProg != 0) nProg--;
        setTargetValue(nProg); // update other parameters
    }

    /* decrementStand()：將站立點座標 -1。 */
    public void decrementStand() {
        // Same clamp at 0 as decrementTarget; the stand value is stored only when
        // saveFrameBoardInfo runs.
        int nProg = seekBarStand.getProgress();
        if (nProg != 0) nProg--;
        setStandValue(nProg);
    }

    /* openBallEditor()：以 startActivityForResult 開啟 Activity_ball（傳入 do_not_allow_del=true）。 */
    public void openBallEditor() {
        Bundle b = new Bundle();
        // Request code 1005 has no branch in onActivityResult. onResume calls loadPinState, which
        // redraws the ball icon and strip, and that is what shows edits made in the ball editor.
        b.putBoolean("do_not_allow_del", true);

        Intent intent = new Intent(context, Activity_ball.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1005);
    }

    /* openFrameNote()：以 startActivityForResult 開啟 Activity_frame_note（request code 1004），
       傳入 pinFrames / user_id / gameIndex / strNote / g_gameIndex，
       讓使用者編輯各 frame 的 frame-note。 */
    public void openFrameNote() {
        Bundle b = new Bundle();
        // The frame list travels as a Parcelable list. The 1004 reply replaces scoreData.pinFrames
        // with the returned list instead of merging into it.
        b.putParcelableArrayList("FramePinDataArray", scoreData.pinFrames);

        b.putLong("user_id", userId);
        b.putInt("gameIndex", gameIndex);
        b.putString("strNote", gameData.note);
        // The only place gGameIndex leaves this activity.
        b.putInt("g_gameIndex", gGameIndex);

        Intent intent = new Intent(context, Activity_frame_note.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1004);
    }

    /* openPreferences()：以 startActivity 開啟 Activity_preferences（無 result）。 */
    public void openPreferences() {
        Intent intent = new Intent(context, Activity_preferences.class);
        // Started without a result. Preference changes such as showBall are read again the next
        // time refreshBallImages builds a PreferenceData.
        startActivity(intent);
    }

    /* incrementTarget()：將瞄準點座標 +1（最大為 BoardData.MAX）。 */
    public void incrementTarget() {
        int nProg = seekBarTarget.getProgress();
        // Clamped at BoardData.MAX.
        if (nProg != BoardData.MAX) nProg++;
        // setTargetValue moves the bar, which also fires the bar's listener with the new value;
        // nothing is saved until the cursor moves.
        setTargetValue(nProg); // update other parameters
    }

    /* incrementStand()：將站立點座標 +1。 */
    public void incrementStand() {
        int nProg = seekBarStand.getProgress();
        // Same clamp at BoardData.MAX as incrementTarget, applied to the stand bar.
        if (nProg != BoardData.MAX) nProg++;
        setStandValue(nProg);
    }

    /* assignBallToFrame()：當前位置在 0..29 時，呼叫 scoreData.setValueAtCursor
       將 currentBallId 寫入當前位置。 */
    public void assignBallToFrame() {
        // Must run before the cursor moves (prev, next, frame tap) and before addScore, so the
        // ball lands on the cell being left and not on the next one. Outside 0..29 nothing is
        // written.
        int frame_pos = scoreData.getPosition();
        if ((frame_pos >= 0) && (frame_pos <= 29)) {
            // When no ball has been chosen this writes -1, which refreshBallImages shows as an
            // empty slot.
            scoreData.setValueAtCursor(currentBallId);
        }
    }

    /* saveFrameBoardInfo()：瞄準板開啟時，將 seekBar 上的 target/stand
       封裝成 BoardData，呼叫 scoreData.setBoardData(bd) 存入當前 (frame, ball) cell。 */
    public void saveFrameBoardInfo() {
        // Both the toggle flag and the section's actual visibility must allow saving. Otherwise
        // the cell's stored board data is left untouched and clearFrameInput is not reached.
        if (!boardShown || llBoardSection.getVisibility() != View.VISIBLE) {
            Log.d("bowlapp", "save_frame_board_info: hide=true");
            return;
        }
        int target_progress = seekBarTarget.getProgress();
        int stand_progress = seekBarStand.getProgress();
        int frame_pos = scoreData.getPosition();
        if ((frame_pos >= 0) && (frame_pos <= 29)) {
            // getCellInfo turns the flat cursor position into a frame index and a 1-based roll.
            ScoreResult sr = scoreData.getCellInfo(frame_pos);
            FramePinData framePinData = scoreData.pinFrames.get(sr.frame);
            // roll is 1-based, so the second ball of a frame reads index 1 of targets
            // and stands.
            int ball_pos = sr.roll - 1;

            // The BoardData is seeded from the stored values and the hand flag, then both bar
            // positions are applied, so what is saved is exactly what the bars show.
            BoardData bd = new BoardData();
            bd.setup(userTeam.showAvatar, framePinData.targets[ball_pos], framePinData.stands[ball_pos]);
            bd.setTarget(target_progress);
            bd.setStand(stand_progress);

            // setBoardData stores into the cell at the cursor, which is why every caller runs this
            // before moving the cursor.
            scoreData.setBoardData(bd);  // save into current pos
            Log.d("bowlapp", "save_frame_board_info: frame:" + sr.frame + ", ball=" + sr.roll);

        }
        clearFrameInput();
    }

    //----------------BALLS---------
    /* refreshBallImages()：以 PreferenceData.showBall 切換顯示；由
       BallTable.queryBalls(context, "", "", "", "", true) 取出 ball 列表，
       對 30 個位置，若 scoreData.getValueAt(pos)==-1 設 null，否則以 BallData.getBallBitmap 取得對應 bitmap
       套入 ballImages[pos]。 */
    public void refreshBallImages() {
        // PreferenceData is read on every call, so a change made in the preferences screen shows
        // up at the next refresh.
        PreferenceData prefData = new PreferenceData(context);
        if (prefData.showBall) {
            llBall.setVisibility(View.VISIBLE);
        } else {
            llBall.setVisibility(View.GONE);
            // Returning here leaves the image views as they were, since the whole strip is hidden
            // anyway.
            return;
        }
        // The ball list is queried once per refresh and shared by all 30 lookups.
        ArrayList<BallData> ball_array = BallTable.queryBalls(context, "", "", "", "", true);

        for (int i = 0; i < 30; i++) {
            long id = scoreData.getValueAt(i);
            Bitmap bmp = null;
            // -1 marks a cell with no ball, and its image is cleared so an earlier ball's picture
            // does not stay.
            if (id == -1) {
                ballImages[i].setImageBitmap(null);
            } else {
                bmp = BallData.getBallBitmap(id, ball_array);
                ballImages[i].setImageBitmap(bmp);
            }
        }
    }

    //update ImageButton with bitmap. ID is global current ball id
    /* refreshBallIcon()：將 currentBallId 對應 bitmap 設到 ibtnBall 上。 */
    public void refreshBallIcon() {
        // When no thumbnail comes back, the white ball drawable is shown instead, so the button
        // never keeps the previous ball's picture.
        Bitmap bmp = BallTable.loadThumbnailById(context, currentBallId);
        if (bmp != null) {
            ibtnBall.setImageBitmap(bmp);
        } else {
            ibtnBall.setImageResource(R.drawable.icon_white_ball);
        }
    }

    //----------------- pin -----------------------
    /* OnPin1..10_Click(View)：分別將 pin1..10 toggle（轉交給 togglePin）。 */
    public void OnPin10_Click(View view) {
        // The ten handlers differ only in the index: pin n maps to togglePin(n-1), so pin 10 is
        // index 9.
        togglePin(9);
    }

    public void OnPin1_Click(View view) {
        togglePin(0);
    }

    public void OnPin2_Click(View view) {
        togglePin(1);
    }

    public void OnPin3_Click(View view) {
        togglePin(2);
    }

    public void OnPin4_Click(View view) {
        togglePin(3);
    }

    public void OnPin5_Click(View view) {
        togglePin(4);
    }

    public void OnPin6_Click(View view) {
        togglePin(5);
    }

    public void OnPin7_Click(View view) {
        togglePin(6);
    }

    public void OnPin8_Click(View view) {
        togglePin(7);
    }

    public void OnPin9_Click(View view) {
        togglePin(8);
    }

    /* loadPinState()：以 scoreData.getCurrentFrameInfo() 取得當前 frame 的
       PinSet，填入 pinTable[10] / pinEnable[10]；
       呼叫 refreshPinButtons / refreshBallIcon / refreshBallImages。 */
    public void loadPinState() {
        // getCurrentFrameInfo supplies the pins for the frame at the cursor. Its values are copied
        // element by element into the activity's own arrays, which stay the same array objects.
        PinSet ps = scoreData.getCurrentFrameInfo();
        for (int i = 0; i < 10; i++) {
            pinTable[i] = ps.pinValues[i];
            pinEnable[i] = ps.pinEnabled[i];
        }
        // Ball icon and strip are redrawn here too, so every caller of loadPinState, onResume
        // included, also refreshes ball pictures.
        refreshPinButtons(); // refresh disable/enable/value for all pins
        refreshBallIcon();
        refreshBallImages();
    }

    /* refreshFrameViews()：批次刷新顯示：setBallButtonTexts + refreshFrameButtons
       + refreshFrameImages。 */
    public void refreshFrameViews() {
        // Redraws roll texts, cumulative scores and pin thumbnails from scoreData. It neither
        // moves the cursor nor touches the pin grid; refreshScoreDisplay handles those.
        setBallButtonTexts("");
        refreshFrameButtons();
        refreshFrameImages();
    }

    //================================= Cmd process =====================
    /* restoreState(Bundle b)：由 onCreate 在 savedInstanceState 非空時呼叫，
       從 b 還原 myapp / pinTable / pinEnable / scoreData / setting / userId / addMode /
       gameIndex / gameData / userTeam / g_gameIndex / currentBallId。 */
    public void restoreState(Bundle b) {
        // app must already be set before this runs, since its state is restored first from the
        // same bundle; onCreate assigns it just before calling here.
        app.restoreFromBundle(b);
        Log.v("bowlapp", "Restore from bundle");
        // Keys here must match onSaveInstanceState exactly. They differ from the Intent keys read
        // in onCreate, for example bAddMode here against add_mode there.
        pinTable = b.getIntArray("PinTable");
        pinEnable = b.getBooleanArray("PinEnable");

        // The restored scoreData keeps its saved cursor until onCreate's common path calls
        // moveToFirstUnknown.
        scoreData = b.getParcelable("scoreData");
        settingData = b.getParcelable("setting");
        userId = b.getLong("user_id");
        addMode = b.getBoolean("bAddMode");
        gameIndex = b.getInt("gameIndex");
        gameData = b.getParcelable("gameData");
        userTeam = b.getParcelable("m_user");
        gGameIndex = b.getInt("g_gameIndex");
        currentBallId = b.getLong("currentBall_id");

    }

    /* attachBaseContext(Context)：套用語系：
       若 PreferenceData.getLanguage()==-1 直接 super；否則以 LocaleHelper.applyLocale 取得 locale
       並寫入 Configuration（依 SDK 版本走 createConfigurationContext 或 updateConfiguration）。 */
    @Override
    protected void attachBaseContext(Context base) {
        // A value of -1 means no language is chosen, so the base context is attached unchanged.
        int lang = new PreferenceData(base).getLanguage();
        if (lang == -1) super.attachBaseContext(base);
        else {
            Locale locale = LocaleHelper.applyLocale(base);
            Configuration config = base.getResources().getConfiguration();

            // Three paths by API level. Above N, a new configuration context is attached. Exactly
            // N sets the locale on the config, then updates resources after attaching. Below N
            // sets the older locale field and updates resources the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Context context = base.createConfigurationContext(config);
                    super.attachBaseContext(context);
                    return;
                }
            } else {
                config.locale = locale;
            }
            super.attachBaseContext(base);
            // This must follow super.attachBaseContext, because getResources() needs the base
            // context to be attached first.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /* highlightFrame(int frame_pos)：將 frame_pos 對應的分數按鈕與 ball 按鈕設為 highlight 背景，
       其他 frame 恢復一般背景；當前輸入位置另設 highlight_input，並刷新瞄準板顯示。 */
    public void highlightFrame(int frame_pos) {
        // Only frames 0..9 are valid; any other value returns before the input-cell highlight and
        // the board update.
        if ((frame_pos < 0) || (frame_pos > 9)) return;
        // Example: frame_pos 2 gives cells 6, 7 and 8 and score button 2 the highlight, and every
        // other frame gets the plain border.
        for (int i = 0; i < 10; i++) {
            if (frame_pos != i) {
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
        // The input cell is painted after the loop, so its highlight_input background overrides
        // the frame highlight.
        int pos = scoreData.getPosition();
        if ((pos >= 0) && (pos <= 29)) ballButtons[pos].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);

        // update target_val + stand_val
        updateBoardDisplay(pos);


    }

    /* setStandValue(int nValue)：以當前 cell 的 BoardData 套用新的 stand progress，
       refresh tvStandVal / seekBarStand。
       由 seekBarStand onProgressChanged 觸發。 */
    public void setStandValue(int nValue) {
        int frame_pos = scoreData.getPosition();
        if ((frame_pos >= 0) && (frame_pos <= 29)) {
            ScoreResult sr = scoreData.getCellInfo(frame_pos);
            FramePinData framePinData = scoreData.pinFrames.get(sr.frame);
            int ball_pos = sr.roll - 1;

            // A throwaway BoardData is built from the stored cell values and the new stand is
            // applied for display only. Nothing is written back to pinFrames here;
            // saveFrameBoardInfo does that.
            BoardData bd = new BoardData();
            bd.setup(userTeam.showAvatar, framePinData.targets[ball_pos], framePinData.stands[ball_pos]);

            bd.setStand(nValue); // update other parameter

            tvStandVal.setText(bd.standText());
            // Writing the progress back re-enters the stand bar's listener only when
            // bd.standProgress() differs from the bar's current value.
            seekBarStand.setProgress(bd.standProgress());
        }
    }

    /* setTargetValue(int nValue)：以當前 cell 的 BoardData 套用新的 target progress，
       refresh tvTargetVal / seekBarTarget。 */
    public void setTargetValue(int nValue) {
        int frame_pos = scoreData.getPosition();
        if ((frame_pos >= 0) && (frame_pos <= 29)) {
            ScoreResult sr = scoreData.getCellInfo(frame_pos);
            FramePinData framePinData = scoreData.pinFrames.get(sr.frame);
            int ball_pos = sr.roll - 1;

            // Mirror of setStandValue for the target bar: it updates the display only and writes
            // nothing into scoreData.
            BoardData bd = new BoardData();
            bd.setup(userTeam.showAvatar, framePinData.targets[ball_pos], framePinData.stands[ball_pos]);
            bd.setTarget(nValue); // update other parameter

            tvTargetVal.setText(bd.targetText());
            seekBarTarget.setProgress(bd.targetProgress());
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the BACK key-down sends every back press through confirmDiscard. All other
        // keys and actions use the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    confirmDiscard();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //===========================================  pin related ================================
    /* togglePin(int n)：切換 pinTable[n] 0/1 狀態，並更新對應 pinButtons[n] 背景
       為 black32_1（1）或 black32（0）；僅當 pinEnable[n] 為真時生效。 */
    public void togglePin(int n) {
        // Out-of-range indexes and disabled pins are ignored. Example: pinTable[3] goes from 0 to
        // 1 and gets black32_1; a second tap returns it to 0 and black32.
        if ((n < 0) || (n > 9)) return;
        if (!pinEnable[n]) return;
        pinTable[n] = 1 - pinTable[n];
        pinButtons[n].setBackgroundResource((pinTable[n] == 1) ? R.drawable.black32_1 : R.drawable.black32);
    }

    /* updateBoardDisplay(int frame_pos)：刷新瞄準板顯示為目前 cell 的 BoardData（tvTarget/stand
       + 兩個 seekBar）；frame_pos out-of-range 時改顯 "---"。 */
    public void updateBoardDisplay(int frame_pos) {
        // Shows the stored values of the cell at frame_pos without changing them. Setting the bars
        // fires their listeners, which re-render the same values.
        if ((frame_pos >= 0) && (frame_pos <= 29)) {
            ScoreResult sr = scoreData.getCellInfo(frame_pos);
            FramePinData framePinData = scoreData.pinFrames.get(sr.frame);
            int ball_pos = sr.roll - 1;

            BoardData bd = new BoardData();
            bd.setup(userTeam.showAvatar, framePinData.targets[ball_pos], framePinData.stands[ball_pos]);

            tvTargetVal.setText(bd.targetText());
            tvStandVal.setText(bd.standText());
            seekBarTarget.setProgress(bd.targetProgress());
            seekBarStand.setProgress(bd.standProgress());


        } else {
            // Out of range, only the two texts show dashes; the bars keep their last positions.
            tvTargetVal.setText("---");
            tvStandVal.setText("---");
        }
    }

    // ============== Dialog ============
    /* confirmDiscard()：以 AlertDialog 確認 back 鍵，
       [Yes]=>finishWithResult() [No]=>關閉。 */
    public void confirmDiscard() {
        // setCancelable(false) forces a choice. YES goes through finishWithResult, which reports
        // RESULT_OK with the current setting and gameIndex but writes nothing to the database.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                finishWithResult();
                            }
                        })
                .setNegativeButton(getString(R.string.NO),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();
                            }
                        }).setCancelable(false).show();
    }

    //===================== score body ==============
    /* refreshScoreDisplay()：呼叫 scoreData.fillCursorInfo(sr) 後更新以下 UI：
         - btnNextGame / btnSpare / btnStrike / btnNextFrame / btnFoul 的 enable 與 SPARE/STRIKE 顯示
         - loadPinState + highlightFrame 重新標亮目前 frame
         - tvMaxScore（理論最大分）
         - 當前位置的 ball icon
         - showScoreSheet() 滾到目前位置 */
    public void refreshScoreDisplay() {
        // fillCursorInfo fills sr for the cell at the cursor, and every enable flag below comes
        // from it.
        ScoreResult sr = new ScoreResult();
        scoreData.fillCursorInfo(sr); // obtain necessary info to update UI

        // Next button
        btnNextGame.setEnabled(sr.disabled);

        // enable/disable SPARE
        btnSpare.setEnabled(sr.spareAllowed);

        // enable/disable STRIKE
        btnStrike.setEnabled(sr.strikeAllowed);
        // Only one of SPARE and STRIKE is visible at a time: strikeAllowed shows STRIKE, otherwise
        // SPARE is shown.
        if (sr.strikeAllowed) {
            btnSpare.setVisibility(View.GONE);
            btnStrike.setVisibility(View.VISIBLE);
        } else {
            btnSpare.setVisibility(View.VISIBLE);
            btnStrike.setVisibility(View.GONE);
        }
        // enable/disable NEXT Frame button
        btnNextFrame.setEnabled(sr.inputEnabled);

        // enable/disable FOUL
        btnFoul.setEnabled(sr.inputEnabled);

        // pin status, ball status, hightlight
        loadPinState();

        //update background color
        highlightFrame(sr.frame);

        // update max score
        scoreData.getRawString();
        // The number shown after MAX is calculateScore applied to the full raw score string.
        int maxScore = ScoreData.calculateScore(scoreData.getRawString());
        tvMaxScore.setText(getString(R.string.MAX) + " : " + maxScore);

        // refresh ball icon
        int pos = scoreData.getPosition();
        if ((pos >= 0) && (pos <= 29)) {
            // currentBallId is reloaded from the cell and the icon is drawn again, since
            // loadPinState drew it with the id left over from the previous cell.
            currentBallId = scoreData.getCurrentValue();
            refreshBallIcon();
        }
        // scroll sheet to show current score
        showScoreSheet();
    }

    // ============== Activity call / Activity Event =============

    /* openSettings()：以 startActivityForResult 開啟 Activity_setting（request code 1002），
       返回後 onActivityResult 依 Myapp.inputRemainPin 更新 scoreData。 */
    public void openSettings() {
        // On a RESULT_OK reply under 1002, scoreData re-reads only app.inputRemainPin.
        Intent intent = new Intent(context, Activity_setting.class);
        startActivityForResult(intent, 1002);
    }

    /* resetForNextGame()：NEXT GAME 後呼叫：
       resetPins/highlightFrame(0)/clearBoardState，並設定 SPARE/STRIKE/NEXT 按鈕 enabled。 */
    public void resetForNextGame() {
        // Leaves all pins enabled, frame 1 highlighted, STRIKE and NEXT FRAME on, and SPARE and
        // NEXT GAME off.
        resetPins();
        highlightFrame(0); // set to first frame
        clearBoardState();

        btnSpare.setEnabled(false);
        btnStrike.setEnabled(true);
        btnNextGame.setEnabled(false);
        btnNextFrame.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked separately and only with RESULT_OK, so a cancelled child
        // changes nothing here.
        if ((requestCode == 1001) && (resultCode == RESULT_OK)) {
            // data is dereferenced without a null check, so a child that returns RESULT_OK must
            // supply an Intent.
            Bundle b = data.getExtras();
            if (b != null) {
                settingData = b.getParcelable("ReturnSummary");
            }
        }
        if ((requestCode == 1002) && (resultCode == RESULT_OK)) {    // setting activity
            scoreData.setSplitVisible(app.inputRemainPin);
        }
        if ((requestCode == 1003) && (resultCode == RESULT_OK)) {    // Note Activity
            Bundle b = data.getExtras();
            if (b != null) {
                b.getInt("gameIndex");
                String strNote = b.getString("strNote");
                gameData.note = strNote;
                showNote();
            }
        }
        if ((requestCode == 1004) && (resultCode == RESULT_OK)) {    // Frame Note Activity
            Bundle b = data.getExtras();
            if (b != null) {
                // The returned list replaces pinFrames wholesale, so edits made in the frame note
                // screen take effect. The roll texts and score buttons are then redrawn so the
                // note colors update.
                scoreData.pinFrames = b.getParcelableArrayList("return_FramePinDataArray");

                b.getInt("gameIndex");
                String strNote = b.getString("strNote");
                gameData.note = strNote;
                showNote();
                clearFrameInput();
                setBallButtonTexts("");
                refreshFrameButtons();
            }
        }
    }

    /* onBtnFoul_click(View)：FOUL 入口：
       1. saveFrameBoardInfo + assignBallToFrame；
       2. scoreData.addScore("", true) 記一次 foul；
       3. refreshFrameViews + 輸出 Log；refreshScoreDisplay。 */
    public void onBtnFoul_click(View view) {
        // The board values and the ball are saved before addScore, while the cursor still points
        // at the cell being recorded.
        saveFrameBoardInfo(); // if need to save current information to object.
        assignBallToFrame();
        // An empty pin string with the foul flag true records a foul roll.
        scoreData.addScore("", true);
        refreshFrameViews();


        Log.v("bowlapp", String.format("%s , pin=%s", scoreData.getFramesString(), ""));
        scoreData.logPinStrings();
        Log.v("bowlapp", "strScore=" + scoreData.getFramesString());
        Log.v("bowlapp", "strFoul =" + scoreData.getFlagString());

        refreshScoreDisplay();
    }

    /* onBtnFrame_Click(View)：NEXT FRAME 入口：
       1. saveFrameBoardInfo + assignBallToFrame；
       2. 取 getStandingPinsString() 為 pin 字串 → scoreData.addScore(pin, false)；
       3. refreshFrameViews + 輸出 Log；refreshScoreDisplay。 */
    public void onBtnFrame_Click(View view) {
        saveFrameBoardInfo(); // if need to save current information to object.
        assignBallToFrame();
        // Standing pins are encoded as the digits 1-9 and ':' for pin 10; for example, pins 1, 2
        // and 10 marked give "12:".
        String strPin = getStandingPinsString();
        // false records a normal roll, not a foul, with the marked pins.
        scoreData.addScore(strPin, false);
        refreshFrameViews();


        Log.v("bowlapp", String.format("%s , pin=%s", scoreData.getFramesString(), ""));
        scoreData.logPinStrings();
        Log.v("bowlapp", "strScore=" + scoreData.getFramesString());
        Log.v("bowlapp", "strFoul =" + scoreData.getFlagString());

        refreshScoreDisplay();
    }

    /* onBtnNextGame_Click(View)：NEXT GAME 入口 — 完成當前 game 並存檔：
       1. saveFrameBoardInfo + assignBallToFrame；
       2. computeScore(rawstr, sr) + reduceString → game 字串；
       3. 若 addMode → new GameData，否則更新 gameData（setGameInfo）；
       4. 計算 game 的各項統計與 frame 資料；
       5. 若 addMode → app.gameList.add(game) 否則 set；
       6. scoreData.reset + resetForNextGame + saveGame。 */
    public void onBtnNextGame_Click(View view) {
        saveFrameBoardInfo(); // if need to save current information to object.
        assignBallToFrame();
        ScoreResult sr = new ScoreResult();
        Log.v("bowlapp", "scoreData (normal) : \"" + scoreData.getRawString() + "\" len=" + scoreData.getRawString().toString().length());
        // computeScore fills sr with score, roll count and strike count from the full raw string;
        // the stored score code is the reduced form of that same string.
        ScoreData.computeScore(scoreData.getRawString(), sr);

        String strScore = ScoreData.reduceString(scoreData.getRawString());

        // check add or edit mode
        GameData game;
        if (addMode) {
            // A new game gets id -1 and a timestamp in whole seconds since the epoch, then rowId
            // is set to userId.
            game = new GameData(-1, System.currentTimeMillis() / 1000, strScore, sr.score, sr.rollCount, sr.strikeCount);
            game.rowId = userId;
        } else {
            // In edit mode game is the same object as gameData, so setGameInfo and all later
            // assignments change gameData itself.
            game = gameData;
            game.setGameInfo(strScore, sr.score, sr.rollCount, sr.strikeCount);

        }

        // additional parameter
        game.strikeCount = game.calcScore();
        // These counts come from the game's own data, as just set by the constructor or by
        // setGameInfo.
        game.spareCount = game.countSpares();
        game.openCount = game.countNonStrikes();

        // update frame related parameter
        boolean bShowBoard = settingData.isInputMode2();

        // Split marks are cleared in scoreData before its pinFrames list is handed over. From the
        // next line on, game.pinFrames and scoreData.pinFrames refer to the same list object.
        scoreData.clearSplitMarks();
        game.pinFrames = scoreData.pinFrames;
        // bShowBoard comes from settingData.isInputMode2(), not from the on-screen boardShown
        // toggle, and the same value is passed to each frame-building call below.
        game.buildFrames(bShowBoard, addMode, 1);

        // update Pin_Count
        game.computePinTotal();

        game.resetFrameLinks(bShowBoard);
        game.updateFrameBalls(bShowBoard, addMode);
        game.updateSplitsFromString();

        Log.d("bowlapp", "onBtnNextGame_Click: , 1st_ball_avg=" + game.pinTotal + ", split_str=" + game.splitString + "(" + game.splitString.length() + ")");
        // additional info
        game.note = gameData.note;
        game.updateBonusType();
        game.updateStrikeOrSpareFlag();
        // foulString takes scoreData.flagString, the same string logged as strFoul after each
        // roll.
        game.foulString = scoreData.flagString; // copy foul string.
        game.countFouls();
        game.splitCount = game.countSpareConversions();
        game.extraValue = game.countOpenFrames();
        // normalize code
        game.normalizeFrames();

        // write to myapp
        if (addMode) {
            // The list must be updated before saveGame, because computeStatistics there recomputes
            // from app.gameList. In edit mode gameIndex must be a valid list index or set throws.
            app.gameList.add(game);
        } else {
            app.gameList.set(gameIndex, game);
        }


        // The screen state is reset before saveGame writes to the database and then closes the
        // activity through finishWithResult.
        scoreData.reset();
        resetForNextGame();
        saveGame(game);

    }

    /* onBtn_Flip_Click(View)：TOGGLE 鍵入口 — 反轉所有 enabled pin 的 0/1 狀態，
       再 refreshPinButtons。 */
    public void onBtn_Flip_Click(View view) {
        // Only enabled pins flip. For example, enabled pins with values 1 and 0 become 0 and 1,
        // while a disabled pin keeps its value.
        for (int i = 0; i < 10; i++) {
            if (pinEnable[i]) pinTable[i] = 1 - pinTable[i];
        }
        refreshPinButtons();
    }

    //----------- Layout onClick -----------------
    /* on_btn_prev_idx(View)：PREV 鍵入口 — 保存當前 → scoreData.movePrevious()
       → refreshScoreDisplay。 */
    public void on_btn_prev_idx(View view) {
        // Board values and ball go into the cell being left, then the cursor moves and the whole
        // display is rebuilt for the new cell.
        saveFrameBoardInfo(); // if need to save current information to object.
        assignBallToFrame();
        scoreData.movePrevious();
        refreshScoreDisplay();
    }

    // ======================== View event ==============================
    /* on_btn_next_idx(View)：NXT 鍵入口 — 保存當前 → scoreData.moveNext() → refreshScoreDisplay。 */
    public void on_btn_next_idx(View view) {
        saveFrameBoardInfo(); // if need to save current information to object.
        assignBallToFrame();
        scoreData.moveNext();
        refreshScoreDisplay();
    }

    /* on_frame_click(View)：FRAME 入口 — 保存當前 → setPosition(frame*3) → highlightFrame + refreshScoreDisplay。
       由 onClick 對 frame / ball / score 按鈕與 pin layout 呼叫。 */
    public void on_frame_click(View view) {
        saveFrameBoardInfo(); // if need to save current information to object.
        assignBallToFrame();
        // The tag is a frame number 0..9: tag 4 puts the cursor on cell 12, the first cell of
        // frame 5.
        int frame_pos = (int) view.getTag();
        Log.d("bowlapp", "on_frame_click: idx=" + frame_pos);
        scoreData.setPosition(frame_pos * 3);
        // highlightFrame uses the frame of the new cursor position; refreshScoreDisplay then
        // highlights again from fillCursorInfo.
        highlightFrame(scoreData.getCurrentFrame());
        refreshScoreDisplay();
    }

    //=====================================    pin body ===========================================

    /* resetPins()：清空 pinTable 全 0 / 啟用全部，依 inputRemainPin 觸發 onBtn_Flip_Click，
       再 refreshPinButtons。 */
    public void resetPins() {
        for (int i = 0; i < 10; i++) {
            pinTable[i] = 0;
            pinEnable[i] = true;
        }
        // With inputRemainPin set, the flip turns the all-zero grid into all ones, so every pin
        // starts marked. The view argument is null because the flip handler never reads it.
        if (app.inputRemainPin) onBtn_Flip_Click(null);
        refreshPinButtons();
    }

    /* setStrikePins()：SPARE / STRIKE 用 — 全部 pin 設 1，再 refreshPinButtons。 */
    public void setStrikePins() {
        for (int i = 0; i < 10; i++) {
            // Marks all ten pins, disabled ones included, unlike togglePin and the flip. A
            // following NEXT FRAME then sends "123456789:".
            pinTable[i] = 1;
        }
        refreshPinButtons();
    }

    //---------------      UI -------------

    /* refreshPinButtons()：對 10 個 pin：啟用 → 依 pinTable[i]==1
       用 black32_1 / 否則 black32；停用顯示 ball_disabled。 */
    public void refreshPinButtons() {
        for (int i = 0; i < 10; i++) {
            if (pinEnable[i]) {
                pinButtons[i].setBackgroundResource(pinTable[i] == 1 ? R.drawable.black32_1 : R.drawable.black32);
            } else {
                pinButtons[i].setBackgroundResource(R.drawable.ball_disabled);
            }
        }
    }

    /* refreshFrameButtons()：對 10 個 frame 顯示累計分數（無分數者留空）；
       若 frame 有註解則字色用 text_color_has_note，否則 text_color_gray。 */
    public void refreshFrameButtons() {
        // One entry per frame scored so far: a list of size 3 fills frames 1-3 and blanks frames
        // 4-10.
        ArrayList<Integer> CumulativeScores = scoreData.getCumulativeScores(); // score so far
        int nlen = CumulativeScores.size();
        for (int i = 0; i < 10; i++) {

            if (i < nlen) {
                frameScoreButtons[i].setText("" + CumulativeScores.get(i));
            } else {
                frameScoreButtons[i].setText("");
            }

            // pinFrames must hold at least ten entries, since index i up to 9 is read for every
            // frame whether it has a score or not.
            FramePinData fd = scoreData.pinFrames.get(i);
            if (fd.note.length() == 0) {
                frameScoreButtons[i].setTextColor(context.getResources().getColor(R.color.text_color_gray));
            } else {
                frameScoreButtons[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
            }

        }
    }

    /* refreshFrameImages()：對每個 frame 透過 PinPatternRenderer.renderPins 產生
       pin 排列縮圖，設到 frameImages[i]。 */
    public void refreshFrameImages() {
        for (int i = 0; i < 10; i++) {
            FramePinData fd = scoreData.pinFrames.get(i);
            // A new renderer is made for each frame, and its bitmap replaces the previous
            // thumbnail.
            PinPatternRenderer renderer = new PinPatternRenderer(context);
            Bitmap pinBmp = renderer.renderPins(fd);
            frameImages[i].setImageBitmap(pinBmp);
            // FIT_XY stretches the thumbnail to the view's bounds without keeping its aspect
            // ratio.
            frameImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /* addBoardAndRefresh()：ivSw 對話框選 YES 後呼叫 —
       scoreData.resetFrameRolls、setBoardVisible(true)、再 updateBoardDisplay。 */
    public void addBoardAndRefresh() {
        // resetFrameRolls runs before the board is shown, so updateBoardDisplay reads the reset
        // values for the cursor cell.
        scoreData.resetFrameRolls();
        setBoardVisible(true);
        updateBoardDisplay(scoreData.getPosition());
    }

    /* toggleHandSide()：ivHand click — 反轉 userTeam.showAvatar，
       同步 ivHand 左右手圖示，再 updateBoardDisplay 重新顯示板面。 */
    public void toggleHandSide() {
        // showAvatar true shows the right-hand icon. The same flag is the first argument of every
        // BoardData.setup here, so the board display is rebuilt right after.
        userTeam.showAvatar = !userTeam.showAvatar;
        ivHand.setImageResource(userTeam.showAvatar ?
                R.drawable.icon_right_hand_128 :
                R.drawable.icon_left_hand_128
        );
        updateBoardDisplay(scoreData.getPosition());
    }

    /* finishWithResult()：將 Activity 結果帶回呼叫方 — Bundle(add_mode=false, GameIndex, setting)
       + RESULT_OK 後 finish()。 */
    public void finishWithResult() {
        // add_mode is always false in the reply, whatever addMode was; the caller gets gameIndex
        // and the current settingData.
        Bundle b = new Bundle();
        b.putBoolean("add_mode", false);
        b.putInt("GameIndex", gameIndex);
        b.putParcelable("setting", settingData);

        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish(); // close edit UI
    }

    /* getStandingPinsString()：將 pinTable[i]==1 的 pin 轉字串
       （pin1-9 為其數字，pin10 為 ":"）。 */
    public String getStandingPinsString() {
        // Pins are appended in index order, so the string is always ascending, with ':' last when
        // pin 10 is set; no marked pins gives an empty string.
        String str = "";
        for (int i = 0; i < 10; i++) {
            if (pinTable[i] == 1) {
                if (i != 9) { // pin1-9
                    // Locale.ROOT keeps the digits as ASCII whatever locale attachBaseContext
                    // applied.
                    str += String.format(Locale.ROOT, "%d", i + 1);
                } else { // pin 10
                    str += ":";
                }
            }
        }
        return str;
    }

    /* setBallButtonTexts(String)：將 30 個 ball 按鈕文字更新為 scoreData.getRollDisplay(i) 結果。 */
    public void setBallButtonTexts(String strRolls) {
        // Each of the 30 buttons takes its text from getRollDisplay for its own cell index.
        for (int i = 0; i < 30; i++) {
            ballButtons[i].setText(scoreData.getRollDisplay(i));
        }
    }

    //========================     Setting  ======================
    /* openSettingEditor(Context)：以 Bundle SelectedSummary=settingData 啟動 Activity_setting_edit_ex2，
       由 onActivityResult 寫回 settingData。 */
    public void openSettingEditor(Context ctx) {
        Bundle b = new Bundle();
        // The reply comes back under request code 1001 as ReturnSummary and replaces settingData.
        b.putParcelable("SelectedSummary", settingData);
        Intent intent = new Intent(ctx, Activity_setting_edit_ex2.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1001);
    }

    //===========================      SAVE =======================================================
    /* saveGame(GameData)：NEXT GAME 完成後寫入 DB：
       1. settingData.computeStatistics(context, app.gameList) 重新統計；
       2. SummaryDao.saveSummary(context, settingData)；
       3. 依 addMode 走 GameTable.insertGame + PinTable.insertPins（INSERT）/
          GameTable.updateGame + PinTable.updatePins（EDIT）；
       4. 呼叫 finishWithResult。 */
    public void saveGame(GameData game) {

        // Statistics are recomputed over app.gameList, which onBtnNextGame has already updated
        // with this game.
        settingData.computeStatistics(context, app.gameList);  // re-compute at once

        // sd is the same object as settingData, so setting userId here also changes settingData.
        SettingData sd = settingData;

        // insert or update summary
        sd.userId = userId;
        SummaryDao.saveSummary(context, sd);

        if (addMode) {
            // settingData.settingId is passed to both the game write and the pin write, in either
            // mode.
            GameTable.insertGame(context, settingData.settingId, game);
            // setFrameIds runs after the insert or update, so it uses game.summaryId as it stands
            // after the write.
            game.setFrameIds(settingData.settingId, game.summaryId, 1);
            // New games insert their frame list; edits call updatePins with the whole game
            // instead.
            PinTable.insertPins(context, game.pinFrames);
        } else {
            GameTable.updateGame(context, settingData.settingId, game);
            game.setFrameIds(settingData.settingId, game.summaryId, 1);
            PinTable.updatePins(context, settingData.settingId, game);
        }
        game.logFrames("E");

        // The activity closes only after all database writes have returned.
        finishWithResult();

    }

    //====================== UI Touch event ==============
    /* selectBall(long ball_id)：在 openBallSelector 點選 ball 後由 callback 呼叫：
       設定 currentBallId = ball_id 並 refreshBallIcon 更新 ibtnBall。 */
    public void selectBall(long ball_id) {
        Log.d("bowlapp", "sel_ball: " + ball_id);
        // The ball is written to a cell only later, by assignBallToFrame.
        currentBallId = ball_id;
        refreshBallIcon();

    }
    //=====================================================================

    public void setBoardVisible(boolean bVisible) {
    }

    public void clearBoardState() {
    }

    public void clearFrameInput() {
    }


    //==================================  ACTIVITY ========================================================================
    /* onCreate(Bundle savedInstanceState)：Activity 入口：
       1. setContentView(activity_pin2_add_modify)；
       2. 若 savedInstanceState 非空 → restoreState 還原；
          否則取 Bundle(setting/user_id/add_mode/GameIndex/GameData/g_gameIndex) 並初始化 ScoreData 與 userTeam；
       3. 設定標題、用戶名與 game 編號，刷新各顯示區與 note。 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("bowlapp", "Activity_pin2_add_modify : onCreate: ");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pin2_add_modify);
        // Screens under 7 inches are locked to portrait; larger ones keep the default orientation.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Views must be bound before any restore or refresh below touches them.
        S(); // bind views
        // The default result is RESULT_CANCELED, so leaving any other way than finishWithResult
        // reports a cancel.
        setResult(RESULT_CANCELED);
        // app is assigned before restoreState, which reads its state from the bundle first.
        app = (Myapp) context.getApplicationContext();

        // restore from bundle
        if (savedInstanceState != null) {
            this.restoreState(savedInstanceState);
            // After a restore the roll texts, scores and the cursor display are redrawn at once;
            // the common path below repeats most of this.
            setBallButtonTexts(scoreData.getRawString());
            refreshFrameButtons();
            refreshScoreDisplay();
        } else {
            Bundle b = getIntent().getExtras();
            // Missing extras leave the fields at their defaults. gameData is dereferenced just
            // below, so the caller must pass GameData even in add mode.
            if (b != null) {
                settingData = b.getParcelable("setting");
                userId = b.getLong("user_id");
                addMode = b.getBoolean("add_mode");
                gameIndex = b.getInt("GameIndex");
                gameData = b.getParcelable("GameData");
                gGameIndex = b.getInt("g_gameIndex");
            }
            btnNextGame.setEnabled(false);
            btnSpare.setEnabled(false);

            // init scoreData
            String strCode = ScoreData.normalizeScore(this.gameData.scoreCode);
            this.scoreData = new ScoreData();
            this.scoreData.setFramesEnabled(true);
            // The pin mode follows addMode, so new and edited games are loaded differently.
            this.scoreData.setPinMode(addMode);
            this.scoreData.loadPinString(strCode);
            if (!addMode) {
                this.scoreData.pinFrames = gameData.copyFrames();
            }
            this.scoreData.setSplitVisible(app.inputRemainPin);
            this.scoreData.splitString = gameData.splitString;
            this.scoreData.flagString = gameData.foulString;

            // table value
            userTeam = UserTable.getUserByQuery(context, false, String.format("where id=%d", userId));

            // append mode, use default ball
            if(addMode==true) {
                // For new games, the setting's ball id and spare ball id are passed to
                // setAllValues.
                this.scoreData.setAllValues(settingData.ball.id, settingData.spareBall.id);
            }
        } // bundle

        setTitle(getString(addMode == true ? R.string.ADD : R.string.EDIT));

        tvBowler.setText(UserTable.getUserName(context, userId));
        // Example: in add mode with 3 games in the list the header shows GAME : 4; in edit mode
        // with gameIndex 1 it shows GAME : 2.
        int game_count = (addMode == true) ? app.gameList.size() : gameIndex;
        tvGame.setText(getString(R.string.GAME) + " : " + (game_count + 1));
        // An edited game can be saved at once, so NEXT GAME starts enabled.
        if (addMode == false)
            btnNextGame.setEnabled(true);
        resetPins();
        refreshFrameViews(); // ball text, frame score,
        highlightFrame(0); // frame 1st cell highlighted
        btnSpare.setEnabled(false);


        loadPinState();

        // moveToFirstUnknown places the cursor, then refreshScoreDisplay redraws everything for
        // that cell, replacing the frame-0 highlight set just above.
        scoreData.moveToFirstUnknown();
        refreshScoreDisplay();

        // [Note]
        showNote();

        hideSoftKeyboard();
        clearFrameInput();
        // When every frame of the game is already flagged the board starts off, and boardShown
        // mirrors that.
        boolean visible = gameData.allFramesFlagged();
        setBoardVisible(!visible);
        boardShown = !visible;

        // set hand_side
        ivHand.setImageResource(userTeam.showAvatar ?
                R.drawable.icon_right_hand_128 :
                R.drawable.icon_left_hand_128);
        // Redrawn last with the currentBallId left by refreshScoreDisplay.
        refreshBallIcon();

    }


    //============================= option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pin2_add_modify, menu);
        return true;
    }
    /* onOptionsItemSelected(MenuItem)：menu_pin2_add_modify 的選項：
       edit / frame_note / ball_edit / seting / pref 各 case 呼叫相應 open*。 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item only opens another screen; results come back through onActivityResult
        // where a request code is used.
        switch (item.getItemId()) {
            case R.id.menu_edit:
                openSettingEditor(context);
                return true;
            case R.id.menu_frame_note:
                openFrameNote();
                return true;
            case R.id.menu_ball_edit:
                openBallEditor();
                return true;
            case R.id.menu_seting:
                openSettings();
                return true;
            case R.id.menu_pref:
                openPreferences();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //--------------------------------
    /* onConfigurationChanged(Configuration)：僅 log。 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("bowlapp", "Activity_pin2_add_modify : onConfigurationChanged: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also redraws the ball icon and strip, so changes from the ball editor or
        // preferences appear on return.
        loadPinState();
    }

    /* onSaveInstanceState(Bundle)：將 myapp / pinTable / pinEnable / scoreData / setting / userId /
       addMode / gameIndex / gameData / userTeam / gGameIndex / currentBallId 寫入 Bundle，
       供 restoreState 還原。 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // App state goes in first under its own keys; restoreState reads it back first too.
        app.saveToBundle(outState); // myapp
        outState.putIntArray("PinTable", pinTable);
        outState.putBooleanArray("PinEnable", pinEnable);
        outState.putParcelable("scoreData", scoreData);
        outState.putParcelable("setting", settingData);
        outState.putLong("user_id", userId);
        outState.putBoolean("bAddMode", addMode);
        outState.putInt("gameIndex", gameIndex);
        outState.putParcelable("gameData", gameData);
        outState.putParcelable("m_user", userTeam);
        outState.putInt("g_gameIndex", gGameIndex);

        outState.putLong("currentBall_id", currentBallId);

    }

    // ======================== onClick ===================================
    /* onClick(View)：implements View.OnClickListener — 依 view 分流：
       - frame / ball / score 按鈕與 pinLayouts → on_frame_click；
       - btnToggle / btnNextFrame / btnSpare / btnStrike / btnNextGame / tvNote / btnFoul → 對應處理；
       - ivSw → 切換 boardShown，全部 frame 已標記時詢問是否加入瞄準板；
       - ivHand / ivLeft1/2 / ivRight1/2 → toggleHandSide / decrementTarget / decrementStand / incrementTarget / incrementStand；
       - ibtnBall → openBallSelector。 */
    @Override
    public void onClick(View view) {

        // Every check below runs on each click, not only the first match. Frame, ball, score and
        // pin-layout views all go to on_frame_click.
        for (Button btn : frameButtons) {
            if (view == btn) {
                on_frame_click(view);
            }
        }
        for (Button btn : ballButtons) {
            if (view == btn) {
                on_frame_click(view);
            }
        }
        for (Button btn : frameScoreButtons) {
            if (view == btn) {
                on_frame_click(view);
            }
        }
        for (LinearLayout ll : pinLayouts) {
            if (view == ll) {
                on_frame_click(view);
            }
        }


        if (view == btnToggle) {
            onBtn_Flip_Click(view);
        }
        if (view == btnNextFrame) {
            onBtnFrame_Click(view);
        }
        // SPARE and STRIKE both just mark all pins; the roll is recorded only when NEXT FRAME is
        // pressed.
        if (view == btnSpare) {
            setStrikePins();
        }
        if (view == btnStrike) {
            setStrikePins();
        }
        if (view == btnNextGame) {
            onBtnNextGame_Click(view);
        }

        if (view == tvNote) {
            openNoteActivity();
        }
        if (view == btnFoul) {
            onBtnFoul_click(view);
        }

        if (ivSw == view) {

            // boardShown flips before the check, even on the dialog path where setBoardVisible is
            // not called.
            boardShown = !boardShown;
            boolean bAllFrameFlagged = gameData.allFramesFlagged();

            if (bAllFrameFlagged) {
                MessageBox msg = new MessageBox();
                msg.init(context, this, getString(R.string.MESSAGE), getString(R.string.ask_add_board),
                        getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
                msg.show();
                msg.setCallback(new DialogListener() {
                    @Override
                    public void onResult(String szMessage, int idx) {
                        // Only the OK button adds the board; any other answer leaves boardShown
                        // flipped and the board as it was.
                        if (idx == MessageBox.BTN_OK) {
                            addBoardAndRefresh();
                        }
                    }
                });
            } else {
                setBoardVisible(boardShown);
            }
        }  // end ivSw

        if (view == ivHand) {
            toggleHandSide();
        }
        // Arrows 1 step the target value and arrows 2 the stand value, by one each, within
        // 0..BoardData.MAX.
        if (view == ivLeft1) {
            decrementTarget();
        }
        if (view == ivLeft2) {
            decrementStand();
        }
        if (view == ivRight1) {
            incrementTarget();
        }
        if (view == ivRight2) {
            incrementStand();
        }
        if (view == ibtnBall) {
            openBallSelector();
        }

    }  // end onClick

}
