/*
 * Builds one list row per GameMultiData, groups rows into numbered sections of sectionSize, and
 * uses the SettingData input mode to pick a layout and decide which parts of a row to fill.
 * getView reuses rows through MainViewHolder and writes the team name and totals. Depending on the
 * mode, it then adds pin bitmaps, cumulative frame scores, per-roll text and ball images looked up
 * in ballData, which the constructor and refreshBallData load from BallTable. Edit and delete taps
 * go to the PinListener set by setListener, and a note tap starts Activity_note for a result
 * through the stored Activity. Every row reads the same gameList and ballData, so replacing either
 * changes what later getView calls draw.
 */
package com.norritec.Activity_multi_main2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bowling.listener.PinListener;
import app.bowling.db.BallTable;

import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BallData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameMultiData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

/**
 * Rows are drawn from the gameList field rather than from ArrayAdapter's storage; getCount reads
 * that field, while inherited methods such as getItem still read the list given to the
 * constructor.
 */
public class MultiMainAdapter extends ArrayAdapter<GameMultiData> {

    Context context;
    ArrayList<GameMultiData> gameList;
    SettingData settings;
    /**
     * Ball records used to turn the ball ids stored in each game into bitmaps; loaded in the
     * constructor and reloaded only by refreshBallData.
     */
    ArrayList<BallData> ballData = new ArrayList<>();
    /**
     * Number of rows per numbered section; getView divides by it and takes the position modulo it,
     * so it must not be zero.
     */
    int sectionSize;
    Activity activity;
    /**
     * Receives edit and delete taps; until setListener is called it is null and those taps are
     * dropped.
     */
    private PinListener listener;
    private LayoutInflater inflater;


    public MultiMainAdapter(Context context, Activity activity, int layoutId, SettingData settings, ArrayList<GameMultiData> gameList, int sectionSize) {
        super(context, R.layout.listadapter_mutli_main, gameList);
        this.context = context;
        this.settings = settings;
        this.gameList = gameList;
        this.sectionSize = sectionSize;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        // Queried once here so every row shares one ball list instead of querying the table for
        // each row.
        ballData = BallTable.queryBalls(context, "", "", "", "", true);
    }

    public void setListener(PinListener listener) {
        this.listener = listener;
    }


    /**
     * Forwards a row's edit tap with its list position; with no listener set this does nothing.
     */
    public void notifyEditClick(int index) {
        if (listener != null) {
            listener.onEditClick(index);
        }
    }

    /**
     * Overrides ArrayAdapter's count so the row count follows whichever list setGameList last
     * stored.
     */
    public int getCount() {
        return gameList.size();
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        MainViewHolder holder = null;
        View rowView = null;
        // A recycled row already carries its MainViewHolder as a tag, so view lookups happen once
        // per inflated row.
        if (convertView != null) {
            holder = (MainViewHolder) convertView.getTag();
            rowView = convertView;
        } else {

            // Mode 0 inflates a separate score-only layout; the other modes share the full layout.
            if (settings.isInputMode0()) {
                rowView = inflater.inflate(R.layout.listadapter_multi_main_score_only, null);
            } else {
                rowView = inflater.inflate(R.layout.listadapter_mutli_main, null);
            }
            holder = new MainViewHolder(rowView);
            rowView.setTag(holder);
        }
        final GameMultiData data = gameList.get(position);

        // Example with sectionSize 4: positions 0, 4 and 8 start sections #1, #2 and #3, while
        // position 5 gives 5 % 4 = 1 and hides its header.
        int nMod = position % sectionSize;
        if (nMod == 0) {
            int sectionNum = position / sectionSize + 1;
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.sectionNameText.setText("#" + sectionNum);
        } else {
            // Hidden explicitly because a recycled row may have shown a header for another
            // position.
            holder.headerLayout.setVisibility(View.GONE);
        }

        // Score-only rows return here, so none of the pin, frame, roll, ball or button code below
        // runs for them; the score line shows data.lane after the SCORE label.
        if (settings.isInputMode0()) {
            //simple score
            holder.userName.setText(data.getTeamName());
            holder.scoreText.setText(context.getString(R.string.SCORE) + " : " + data.lane);
            return rowView;
        }


        holder.userName.setText(data.getTeamName());
        holder.strikeText.setText(context.getString(R.string.STRIKE) + " : " + data.squadNo);
        holder.scoreText.setText(context.getString(R.string.SCORE) + " : " + data.lane);


        ScoreData.normalizeScore(data.scoreString);

        // show pins
        if (!settings.isInputMode2()) {
            // Pins are drawn only in mode 2; in other modes the pin strip is hidden.
            holder.pinLayout.setVisibility(View.GONE);
        } else {
            holder.pinLayout.setVisibility(View.VISIBLE);
            // Reads frames 0 through 9, so in mode 2 each game needs at least ten FramePinData
            // entries or get throws; a new PinPatternRenderer and bitmap are made for every frame
            // on every bind.
            for (int i = 0; i < 10; i++) {
                FramePinData frameData = data.frames.get(i);
                // Render the frame's pins as a bitmap
                com.norritec.data.PinPatternRenderer renderer = new com.norritec.data.PinPatternRenderer(context);
                Bitmap pinBitmap = renderer.renderPins(frameData);
                holder.frameImages[i].setImageBitmap(pinBitmap);
                holder.frameImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        // Both branches set text and visibility because a recycled row may still show an earlier
        // game's note.
        if (data.comment.length() != 0) {
            holder.noteText.setText(data.comment);
            holder.noteText.setVisibility(View.VISIBLE);
        } else {
            holder.noteText.setText("");
            holder.noteText.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so the captured data and position match the row
        // now shown.
        holder.noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNote(data, position);
            }
        });

        if (settings.isInputMode2() || settings.isInputMode1()) {
            // Scores are recomputed from the stored score string on each bind: the normalized
            // string is loaded into a fresh ScoreData, and getCumulativeScores yields one running
            // total per scored frame.
            String strDetail = ScoreData.normalizeScore(data.scoreString);

            ScoreData currentScoreData = new ScoreData();
            currentScoreData.loadPinString(strDetail);
            ArrayList<Integer> list = new ArrayList<Integer>();
            list = currentScoreData.getCumulativeScores();
            int nActualFrameCount = list.size();


            // Example: a game with four scored frames gives a list of size 4, so frames 1 to 4
            // show totals and frames 5 to 10 are set blank, which also clears numbers left on a
            // recycled row.
            for (int i = 0; i < 10; i++) {
                if (i < nActualFrameCount) // valid frames
                {
                    holder.frameScoreViews[i].setText("" + list.get(i));
                } else {
                    holder.frameScoreViews[i].setText("");
                }

                // The text colour marks frames that carry a note; when frames is not empty it must
                // hold ten entries, since get(i) runs for every i up to 9.
                if (data.frames.size() != 0) {
                    if (data.frames.get(i).note.length() == 0)
                        holder.frameScoreViews[i].setTextColor(context.getResources().getColor(R.color.text_color_gray));
                    else
                        holder.frameScoreViews[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
                }
            }


            // Assigned before the roll loop, so any use of them inside getRollDisplay sees this
            // game's split and foul strings.
            currentScoreData.splitString = data.splitString;
            currentScoreData.flagString = data.foulString;
            // Thirty roll slots, each ballScoreViews[i] filled from getRollDisplay with the same
            // index i.
            for (int i = 0; i < 30; i++) {
                holder.ballScoreViews[i].setText(currentScoreData.getRollDisplay(i));
            }
        }


        if (settings.isInputMode0()) {
            holder.layout21Ball.setVisibility(View.GONE);
            holder.frameScoreLayout.setVisibility(View.GONE);
            holder.frameNumLayout.setVisibility(View.GONE);
            holder.strikeText.setVisibility(View.INVISIBLE);
        }

        if (settings.isInputMode2()) {
            // Preferences are read again on each bind, so a change to showBall appears the next
            // time a row is drawn.
            PreferenceData pref = new PreferenceData(context);
            if (pref.showBall) {
                holder.ballLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 30; i++) {
                    // A value of -1 means no ball for that slot; clearing the image keeps a
                    // recycled row from showing another game's ball picture.
                    long ball_id = data.getPinValue(i);
                    if (ball_id == -1)
                        holder.ballImages[i].setImageBitmap(null);
                    else {
                        Bitmap bm = BallData.getBallBitmap(ball_id, ballData);
                        holder.ballImages[i].setImageBitmap(bm);
                    }
                }
            } else {
                holder.ballLayout.setVisibility(View.GONE);
            }
        } else
            holder.ballLayout.setVisibility(View.GONE);
        // Edit and delete listeners are rebound on every bind for the same reason as the note
        // listener: the captured position must be this row's.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyEditClick(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDeleteClick(position);
            }
        });


        return rowView;
    }


    /**
     * Re-reads the ball list from BallTable; rows drawn after this call resolve ball ids against
     * the new list.
     */
    public void refreshBallData() {
        ballData = BallTable.queryBalls(context, "", "", "", "", true);
    }

    /**
     * Swaps only the reference; rows already on screen keep their content until the list view
     * draws them again.
     */
    public void setGameList(ArrayList<GameMultiData> gameList) {
        this.gameList = gameList;
    }

    /**
     * Puts the row index and the current comment in the extras and starts Activity_note through
     * the stored Activity, which startActivityForResult requires; the result comes back to that
     * activity's onActivityResult with request code 1004.
     */
    public void openNote(GameMultiData gameData, int row) {

        Bundle bundle = new Bundle();
        bundle.putInt("gameIndex", row);
        bundle.putString("strNote", gameData.comment);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1004);
    }

    /**
     * Forwards a delete tap with the row position; does nothing while no listener is set.
     */
    public void notifyDeleteClick(int index) {
        if (listener != null) {
            listener.onDeleteClick(index);
        }
    }

    /**
     * Caches every view a row uses so recycled rows need no findViewById calls; an id missing from
     * the inflated layout leaves its field null.
     */
    static class MainViewHolder {
        TextView userName;
        TextView strikeText;
        TextView scoreText;
        LinearLayout headerLayout;
        TextView sectionNameText;


        // pin
        ImageView[] frameImages = new ImageView[10];
        LinearLayout pinLayout;

        TextView noteText;
        TextView[] frameScoreViews = new TextView[10];
        TextView[] ballScoreViews = new TextView[30];
        LinearLayout layout21Ball;
        LinearLayout frameScoreLayout;
        LinearLayout frameNumLayout;
        Button editButton;
        Button deleteButton;

        LinearLayout ballLayout;
        ImageView[] ballImages = new ImageView[30];

        public MainViewHolder(View v) {
            userName = v.findViewById(R.id.tv_user);
            strikeText = v.findViewById(R.id.tv_strike);
            scoreText = v.findViewById(R.id.tv_score);
            headerLayout = v.findViewById(R.id.ll_header);
            sectionNameText = v.findViewById(R.id.tv_sectionname);
            // pin images
            pinLayout = v.findViewById(R.id.ll_pin);
            // Array order matches frame order, so frameImages[0] holds frame 1 and frameImages[9]
            // holds frame 10.
            int frameImageIds[] = {
                    R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5,
                    R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10
            };
            for (int i = 0; i < 10; i++) {
                frameImages[i] = v.findViewById(frameImageIds[i]);
            }

            noteText = v.findViewById(R.id.tv_note);

            int frameScoreViewIds[] = {R.id.tv_frame_score1, R.id.tv_frame_score2, R.id.tv_frame_score3, R.id.tv_frame_score4,
                    R.id.tv_frame_score5, R.id.tv_frame_score6, R.id.tv_frame_score7, R.id.tv_frame_score8,
                    R.id.tv_frame_score9, R.id.tv_frame_score10
            };
            for (int i = 0; i < 10; i++) {
                frameScoreViews[i] = v.findViewById(frameScoreViewIds[i]);
            }


            // Ids 00 to 29 map to ballScoreViews[0] to [29], the same indices getView passes to
            // getRollDisplay.
            int ballScoreViewIds[] = {R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04,
                    R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09,
                    R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14,
                    R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19,
                    R.id.btn_ball_20, R.id.btn_ball_21, R.id.btn_ball_22, R.id.btn_ball_23, R.id.btn_ball_24,
                    R.id.btn_ball_25, R.id.btn_ball_26, R.id.btn_ball_27, R.id.btn_ball_28, R.id.btn_ball_29
            };
            for (int i = 0; i < 30; i++) {
                ballScoreViews[i] = v.findViewById(ballScoreViewIds[i]);

            }

            layout21Ball = v.findViewById(R.id.ll_21ball);
            frameScoreLayout = v.findViewById(R.id.ll_frame_score);
            frameNumLayout = v.findViewById(R.id.ll_frame_num);
            ballLayout = v.findViewById(R.id.ll_ball);

            // Same 00 to 29 order as the roll text views, so ballImages[i] and ballScoreViews[i]
            // describe the same roll slot.
            int ballImageIds[] = {R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04,
                    R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09,
                    R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14,
                    R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19,
                    R.id.iv_ball_20, R.id.iv_ball_21, R.id.iv_ball_22, R.id.iv_ball_23, R.id.iv_ball_24,
                    R.id.iv_ball_25, R.id.iv_ball_26, R.id.iv_ball_27, R.id.iv_ball_28, R.id.iv_ball_29};
            for (int i = 0; i < ballImages.length; i++) {
                ballImages[i] = v.findViewById(ballImageIds[i]);
            }

            editButton = v.findViewById(R.id.btn_edit);
            deleteButton = v.findViewById(R.id.btn_del);
        }
    }
}
