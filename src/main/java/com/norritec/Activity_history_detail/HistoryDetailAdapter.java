/*
 * Binds a list of GameData to list rows for the history detail screen, choosing one of two row
 * layouts from the input mode in SettingData. Each inflated row gets a ViewHolder that caches its
 * child views, and getView refills them on every bind. All rows show the game number and total.
 * Outside pinless mode they also show the 30 roll labels and 10 cumulative frame scores computed
 * by ScoreData, pin pattern images, the game note and, optionally, ball images resolved from a
 * ball list loaded from BallTable. Note and delete taps are forwarded by row position to a
 * PinListener set through setListener. setGames and reloadBalls replace the cached data but
 * neither notifies the list view itself.
 */
package com.norritec.Activity_history_detail;

import android.app.Activity;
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
import app.util.Logger;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BallData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.PinPatternRenderer;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

/**
 * 歷史詳細頁面中每局比賽的清單適配器。
 */
public class HistoryDetailAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    SettingData settings;
    /**
     * Backing list held by reference; getCount, getItem and getView all read it directly, and
     * setGames is the only way to replace it.
     */
    ArrayList<GameData> games;
    /**
     * Ball records used to turn ball ids into bitmaps; the initial empty list is replaced in the
     * constructor and again by reloadBalls.
     */
    ArrayList<BallData> balls =new ArrayList<>();

    /**
     * Receives note and delete taps; it may stay null, in which case the forwarding methods do
     * nothing.
     */
    private PinListener listener;


    /**
     * The activity argument is not kept. Balls are queried once here, so ball bitmaps reflect the
     * table at construction until reloadBalls is called.
     */
    public HistoryDetailAdapter(Context context, Activity activity, SettingData settings,  ArrayList<GameData> games) {
        Logger.logVerbose("bowlapp","");
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.settings = settings;
        this.games = games;

        balls = BallTable.queryBalls(context, "", "", "", "", true);

    }

    public void setListener(PinListener listener) {
        this.listener =listener;
    }


    /**
     * Passes the note button tap to the listener's onItemClick with the row position; does nothing
     * when no listener is set.
     */
    public void onNoteRequested(int position)
    {
        if (listener!=null)
        {
            listener.onItemClick(position);
        }
    }

    @Override
    public int getCount() {
        return games.size();
    }

    /**
     * Returns null instead of throwing for positions out of range, e.g. position 3 when there are
     * 3 games.
     */
    @Override
    public Object getItem(int position) {
        int count=getCount();
        if (position<0 || position>=count)
            return null;
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they change meaning after setGames replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            if (settings.isInputMode0())
            {
                // pinless mode
                convertView = inflater.inflate(R.layout.listadapter_detail_final_score, null);
            }
            else
            {
                // normal mode
                convertView = inflater.inflate(R.layout.listadapter_detail_score_pin, null);
            }

            // Lookups for ids absent from the inflated layout leave those holder fields null, so
            // each mode below touches only the fields its own layout provides.
            holder = new ViewHolder();
            holder.gameNoView = (TextView) convertView.findViewById(R.id.tv_game_no);
            holder.strikeView = (TextView) convertView.findViewById(R.id.tv_strike);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.moreView = (TextView) convertView.findViewById(R.id.tv_more);

            holder.gameNoView2 = (TextView) convertView.findViewById(R.id.tv_game_no2);
            holder.scoreView2 = (TextView) convertView.findViewById(R.id.tv_score2);

            holder.pinLayout =(LinearLayout) convertView.findViewById(R.id.ll_pin);

            // Ids are listed in frame order so array index i maps to frame i + 1.
            int[] frames={
                    R.id.iv_frame1,R.id.iv_frame2,R.id.iv_frame3,R.id.iv_frame4,R.id.iv_frame5,
                    R.id.iv_frame6,R.id.iv_frame7,R.id.iv_frame8,R.id.iv_frame9,R.id.iv_frame10
            };
            for (int i=0;i<10;i++)
            {
                holder.frameImageViews[i]= convertView.findViewById(frames[i]);
            }
            holder.noteView = convertView.findViewById(R.id.tv_note);

            int[] frame_scores = {
                    R.id.tv_frame_score1,R.id.tv_frame_score2, R.id.tv_frame_score3,  R.id.tv_frame_score4,  R.id.tv_frame_score5,
                    R.id.tv_frame_score6,R.id.tv_frame_score7, R.id.tv_frame_score8,   R.id.tv_frame_score9,  R.id.tv_frame_score10
            };
            for (int i=0;i<10;i++)
            {
                holder.frameScoreViews[i] = convertView.findViewById(frame_scores[i]);
            }

            // Thirty roll slots, indexed 00 to 29, matching the 30 roll positions asked of
            // getRollDisplay below.
            int[] ball_scores={
                    R.id.btn_ball_00,R.id.btn_ball_01,R.id.btn_ball_02,R.id.btn_ball_03,R.id.btn_ball_04,
                    R.id.btn_ball_05,R.id.btn_ball_06,R.id.btn_ball_07,R.id.btn_ball_08,R.id.btn_ball_09,
                    R.id.btn_ball_10,R.id.btn_ball_11,R.id.btn_ball_12,R.id.btn_ball_13,R.id.btn_ball_14,
                    R.id.btn_ball_15,R.id.btn_ball_16,R.id.btn_ball_17,R.id.btn_ball_18,R.id.btn_ball_19,
                    R.id.btn_ball_20,R.id.btn_ball_21,R.id.btn_ball_22,R.id.btn_ball_23,R.id.btn_ball_24,
                    R.id.btn_ball_25,R.id.btn_ball_26,R.id.btn_ball_27,R.id.btn_ball_28,R.id.btn_ball_29
            };
            for (int i=0;i<30;i++)
            {
                holder.ballScoreViews[i] = convertView.findViewById(ball_scores[i]);
            }
            holder.ballLayout = convertView.findViewById(R.id.ll_ball);
            int[] ball_imageviews={
                    R.id.iv_ball_00, R.id.iv_ball_01,R.id.iv_ball_02,R.id.iv_ball_03,R.id.iv_ball_04,
                    R.id.iv_ball_05, R.id.iv_ball_06,R.id.iv_ball_07,R.id.iv_ball_08,R.id.iv_ball_09,
                    R.id.iv_ball_10, R.id.iv_ball_11,R.id.iv_ball_12,R.id.iv_ball_13,R.id.iv_ball_14,
                    R.id.iv_ball_15, R.id.iv_ball_16,R.id.iv_ball_17,R.id.iv_ball_18,R.id.iv_ball_19,
                    R.id.iv_ball_20, R.id.iv_ball_21,R.id.iv_ball_22,R.id.iv_ball_23,R.id.iv_ball_24,
                    R.id.iv_ball_25, R.id.iv_ball_26,R.id.iv_ball_27,R.id.iv_ball_28,R.id.iv_ball_29
            };
            for (int i=0;i<30;i++)
            {
                holder.ballImageViews[i] = convertView.findViewById(ball_imageviews[i]);
            }

            holder.noteButton=convertView.findViewById(R.id.btn_note);
            holder.deleteButton=convertView.findViewById(R.id.btn_del);

            // Storing the holder in the tag lets the else branch skip all lookups when a view is
            // reused.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GameData game = (GameData) (games.get(position));
        if (settings.isInputMode0())
        {
            // Position + 1 gives a 1-based label, e.g. row 0 shows #1.
            holder.gameNoView2.setText(String.format("#%d", position + 1));
            holder.scoreView2.setText(String.format("%s : %d", context.getString(R.string.SCORE), game.total));
            // pinless layout has no note / delete buttons
            return convertView;
        }
        else
        {
            holder.gameNoView.setText(String.format("#%d", position + 1));
            // The STRIKE label is filled from game.bowlerNo.
            holder.strikeView.setText(String.format("%s : %d", context.getString(R.string.STRIKE), game.bowlerNo));
            holder.scoreView.setText(String.format("%s : %d", context.getString(R.string.SCORE), game.total));
            holder.moreView.setText("");

            // ScoreData rebuilds the roll sequence from the normalized score code, and the split
            // and foul strings are attached before any display text is read from it.
            ScoreData sc = new ScoreData();
            String scorementalizeScore = ScoreData.normalizeScore(game.scoreCode);
            sc.loadPinString(scorementalizeScore);
            sc.splitString =game.splitString;
            sc.flagString =game.foulString;
            for (int i = 0; i < 30; i++) {
                holder.ballScoreViews[i].setText(sc.getRollDisplay(i));
            }

            ArrayList<Integer> frame_scores = new ArrayList<>();
            frame_scores = sc.getCumulativeScores();

            // Frames past the size of the cumulative list are blanked, e.g. 6 entries leave frames
            // 7 to 10 empty, which also clears text left from a recycled row.
            int frame_count=frame_scores.size();
            for (int i=0;i<10;i++)
            {
                if (i<frame_count)
                {
                    holder.frameScoreViews[i].setText(frame_scores.get(i) + "");
                }
                else
                {
                    holder.frameScoreViews[i].setText("");
                }

                // The frame score color marks frames that carry a note; pinFrames must hold at
                // least 10 entries because indexes up to 9 are read.
                FramePinData  framePinData=game.pinFrames.get(i);
                if (framePinData.note.length()==0)
                {
                    holder.frameScoreViews[i].setTextColor(context.getResources().getColor(R.color.text_color_gray));
                }
                else
                {
                    holder.frameScoreViews[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
                }
            }

            // Mode 1 hides the pin images; every other non-pinless mode renders one pin pattern
            // bitmap per frame.
            if (settings.isInputMode1())
            {
                holder.pinLayout.setVisibility(View.GONE);
            }
            else
            {
                // code options
                holder.pinLayout.setVisibility(View.VISIBLE);
                for (int i=0;i<10;i++)
                {
                    FramePinData framePinData = game.pinFrames.get(i);
                    // A new renderer and a new bitmap are created for every frame on each bind.
                    PinPatternRenderer pinRenderer = new PinPatternRenderer(context);
                    Bitmap b= pinRenderer.renderPins(framePinData);
                    holder.frameImageViews[i].setImageBitmap(b);
                    holder.frameImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

            // result note
            if (game.note.length()!=0) {
                holder.noteView.setText(game.note);
                holder.noteView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.noteView.setText("");
                holder.noteView.setVisibility(View.GONE);
            }

            // Ball images need both mode 2 and the showBall preference; PreferenceData is
            // constructed again on each bind rather than cached.
            if (settings.isInputMode2()) {
                PreferenceData prefData =new PreferenceData(context);

                // ball layout
                if (prefData.showBall)
                {
                    holder.ballLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 30; i++) {
                        // A value of -1 marks a roll with no ball; the image is cleared so a
                        // recycled row does not keep the previous game's ball.
                        long ballId = game.getFrameValue(i);
                        if (ballId == -1) {
                            holder.ballImageViews[i].setImageBitmap(null);
                        } else {
                            Bitmap b = BallData.getBallBitmap(ballId, balls);
                            holder.ballImageViews[i].setImageBitmap(b);
                        }
                    }
                }
                else
                {
                    holder.ballLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.ballLayout.setVisibility(View.GONE);
            }
        }

        // Listeners are set again on every bind so a recycled view reports its current position,
        // not the one it was first bound to.
        holder.noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteRequested(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteRequested(position);
            }
        });
        return convertView;
    }

    /**
     * Per-row cache of child views; the arrays are sized for 10 frames and 30 roll slots to match
     * the id tables in getView.
     */
    static class ViewHolder{
        TextView gameNoView;
        TextView strikeView;
        TextView scoreView;
        TextView moreView;

        TextView gameNoView2;
        TextView scoreView2;

        LinearLayout pinLayout;
        ImageView[] frameImageViews =new ImageView[10];
        TextView  noteView;

        TextView[] frameScoreViews=new TextView[10];
        LinearLayout ballLayout;
        TextView[] ballScoreViews=new TextView[30];
        ImageView[] ballImageViews=new ImageView[30];

        Button  noteButton;
        Button  deleteButton;
    }

    /**
     * set games ArrayList
     * @param  games   update games ArrayList
     */
    public void setGames(ArrayList<GameData> games)
    {
        // Swaps the reference only; the list view is not notified.
        this.games=games;
    }

    public void reloadBalls()
    {
        // Re-queries balls so bitmaps follow changes to the ball table; like setGames it does not
        // trigger a redraw.
        balls = BallTable.queryBalls(context, "", "", "", "", true);
    }

    /**
     * Passes the delete tap to onDeleteClick with the row position; does nothing when no listener
     * is set.
     */
    public void onDeleteRequested(int position) {
        if (listener!=null)
        {
            listener.onDeleteClick(position);
        }
    }

}
