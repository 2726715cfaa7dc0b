/*
 * Fills a read-only score row for each game in gameList with one layout for every input mode, so
 * it has no separate score-only path. getView reuses rows through ScoreViewHolder. On every bind
 * it computes cumulative frame totals and per-roll text from each game's score string, and it
 * draws pin bitmaps and ball images only when settings selects mode 2. Ball ids are resolved
 * against ballData, which the constructor queries once from BallTable. Edit taps are the only taps
 * reported, through the PinListener given to setListener.
 */
package com.norritec.Activity_multi_main2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bowling.listener.PinListener;
import app.bowling.db.BallTable;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BallData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameMultiData;
import com.norritec.data.PinPatternRenderer;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

/**
 * One row per GameMultiData: team name, totals, per-frame and per-ball score text, and, in input
 * mode 2, pin pictures and ball images. An edit click reports the row position to the PinListener
 * listener.
 */
public class MultiScoreAdapter extends BaseAdapter {
    Context context;
    /**
     * Filled from BallTable in the constructor; this class has no method that reloads it.
     */
    ArrayList<BallData> ballData = new ArrayList<>();
    ArrayList<GameMultiData> gameList;
    SettingData settings;
    LayoutInflater inflater;
    private PinListener listener;

    /**
     * Keeps the given list itself, so getCount and getView follow that list until setGameList
     * replaces it.
     */
    public MultiScoreAdapter(Context context, SettingData settings, ArrayList<GameMultiData> game1, boolean is_sectionMode) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.settings = settings;
        this.gameList = game1;
        ballData = BallTable.queryBalls(context, "", "", "", "", true);
    }


    public void setListener(PinListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return gameList.size();
    }

    public Object getItem(int arg0) {

        return gameList.get(arg0);
    }

    /**
     * The id is the row position, so ids shift when rows are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder = null;
        View rowView = null;

        // A recycled row carries its holder as a tag, so view lookups run once per inflated row.
        if (convertView != null) {
            holder = (ScoreViewHolder) convertView.getTag();
            rowView = convertView;
        } else {

            rowView = inflater.inflate(R.layout.listadapter_mult_score_pin, null);

            holder = new ScoreViewHolder(rowView);
            rowView.setTag(holder);

        }
        final GameMultiData data = gameList.get(position);


        holder.userName.setText(data.getTeamName());

        // The SCORE line shows getBonusScore and the MAX line shows getTotalScore.
        holder.totalScore.setText(context.getString(R.string.SCORE) + " : " + data.getBonusScore());
        holder.maxScore.setText(context.getString(R.string.MAX) + " : " + data.getTotalScore());

        ScoreData.normalizeScore(data.scoreString);

        // show pins
        if (!settings.isInputMode2()) {
            // Pins appear only in mode 2; in every other mode the pin strip is hidden.
            holder.pinLayout.setVisibility(View.GONE);
        } else {
            holder.pinLayout.setVisibility(View.VISIBLE);
            // In mode 2 frames must hold at least ten entries; each frame gets its own renderer
            // and bitmap on every bind.
            for (int i = 0; i < 10; i++) {
                FramePinData frameData = data.frames.get(i);
                // Render the frame's pins as a bitmap
                PinPatternRenderer renderer = new PinPatternRenderer(context);
                Bitmap pinBitmap = renderer.renderPins(frameData);
                holder.frameImages[i].setImageBitmap(pinBitmap);
                holder.frameImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }


        // Text and visibility are set in both branches so a recycled row drops an earlier game's
        // note.
        if (data.comment.length() != 0) {
            holder.noteText.setText(data.comment);
            holder.noteText.setVisibility(View.VISIBLE);
        } else {
            holder.noteText.setText("");
            holder.noteText.setVisibility(View.GONE);
        }
        // Done in every mode: the normalized score string is loaded into a new ScoreData, and
        // getCumulativeScores gives one running total per scored frame.
        String strDetail = ScoreData.normalizeScore(data.scoreString);

        ScoreData currentScoreData = new ScoreData();
        currentScoreData.loadPinString(strDetail);
        ArrayList<Integer> list = new ArrayList<Integer>();
        list = currentScoreData.getCumulativeScores();
        int nActualFrameCount = list.size();


        // Example: three scored frames fill frames 1 to 3 with totals and set frames 4 to 10
        // blank, which clears values left on a recycled row.
        for (int i = 0; i < 10; i++) {
            if (i < nActualFrameCount) // valid frames
            {
                holder.frameScoreViews[i].setText("" + list.get(i));
            } else {
                holder.frameScoreViews[i].setText("");
            }

            // The note colour is applied only when frames is not empty, and then ten entries are
            // needed because get(i) runs up to 9.
            if (data.frames.size() != 0) {
                if (data.frames.get(i).note.length() == 0)
                    holder.frameScoreViews[i].setTextColor(context.getResources().getColor(R.color.text_color_gray));
                else
                    holder.frameScoreViews[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
            }
        }


        // Assigned before the roll loop, so any use of them inside getRollDisplay sees this game's
        // split and foul strings.
        currentScoreData.splitString = data.splitString;
        currentScoreData.flagString = data.foulString;
        // Thirty roll slots, index i filling ballScoreViews[i].
        for (int i = 0; i < 30; i++) {
            holder.ballScoreViews[i].setText(currentScoreData.getRollDisplay(i));
        }


        // In mode 0 only the frame-number strip is hidden; the totals and roll text filled above
        // stay visible.
        if (settings.isInputMode0()) {
            holder.frameNumLayout.setVisibility(View.GONE);

        }

        if (settings.isInputMode2()) {
            // Preferences are read again on each bind, so a change to showBall appears the next
            // time a row is drawn.
            PreferenceData pref = new PreferenceData(context);
            if (pref.showBall) {
                holder.ballLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 30; i++) {
                    // A value of -1 means no ball for that slot; clearing the image keeps a
                    // recycled row from showing another game's ball.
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


        // Rebound on every bind so the captured position is this row's; this row has no delete
        // button.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyEditClick(position);
            }
        });

        return rowView;
    }

    /**
     * Swaps only the reference; rows already shown keep their content until they are drawn again.
     */
    public void setGameList(ArrayList<GameMultiData> gameList) {
        this.gameList = gameList;
    }


    /**
     * Forwards the row position; with no listener set the tap is dropped.
     */
    public void notifyEditClick(int index) {
        if (listener != null) {
            listener.onEditClick(index);
        }
    }

    /**
     * Caches the row's views so recycled rows skip findViewById; the arrays are indexed by frame
     * (0 to 9) and by roll slot (0 to 29).
     */
    static class ScoreViewHolder {
        TextView userName;
        TextView totalScore;
        TextView maxScore;

        // pin
        ImageView[] frameImages = new ImageView[10];
        LinearLayout pinLayout;

        TextView noteText;
        TextView[] frameScoreViews = new TextView[10];
        TextView[] ballScoreViews = new TextView[30];
        Button editButton;
        LinearLayout ballLayout;
        LinearLayout frameNumLayout;
        ImageView[] ballImages = new ImageView[30];

        public ScoreViewHolder(View v) {
            userName = v.findViewById(R.id.tv_user);
            totalScore = v.findViewById(R.id.tv_score);
            maxScore = v.findViewById(R.id.tv_max_score);


            // frame images
            int frameImageIds[] = {
                    R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5,
                    R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10
            };
            // frameImages[0] holds frame 1 and frameImages[9] holds frame 10, matching the id
            // order.
            for (int i = 0; i < frameImages.length; i++) {
                frameImages[i] = v.findViewById(frameImageIds[i]);
            }
            pinLayout = v.findViewById(R.id.ll_pin);

            noteText = v.findViewById(R.id.tv_note);

            int frameScoreViewIds[] = {R.id.tv_frame_score1, R.id.tv_frame_score2, R.id.tv_frame_score3, R.id.tv_frame_score4,
                    R.id.tv_frame_score5, R.id.tv_frame_score6, R.id.tv_frame_score7, R.id.tv_frame_score8,
                    R.id.tv_frame_score9, R.id.tv_frame_score10
            };
            for (int i = 0; i < 10; i++) {
                frameScoreViews[i] = v.findViewById(frameScoreViewIds[i]);
            }


            // Ids 00 to 29 map to ballScoreViews[0] to [29], the indices getView passes to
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

            frameNumLayout = v.findViewById(R.id.ll_frame_num);
            ballLayout = v.findViewById(R.id.ll_ball);

            int ballImageIds[] = {R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04,
                    R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09,
                    R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14,
                    R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19,
                    R.id.iv_ball_20, R.id.iv_ball_21, R.id.iv_ball_22, R.id.iv_ball_23, R.id.iv_ball_24,
                    R.id.iv_ball_25, R.id.iv_ball_26, R.id.iv_ball_27, R.id.iv_ball_28, R.id.iv_ball_29};
            // Same slot order as the roll text views, so ballImages[i] and ballScoreViews[i] refer
            // to one roll.
            for (int i = 0; i < ballImages.length; i++) {
                ballImages[i] = v.findViewById(ballImageIds[i]);
            }
            editButton = v.findViewById(R.id.btn_edit);
        }
    }
}
