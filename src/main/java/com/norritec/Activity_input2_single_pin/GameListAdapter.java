/*
 * Draws each game in the shared app.gameList as a card in a ListView: game number, bowlerNo and
 * total, ten frame pin images, note, cumulative frame scores, thirty roll texts and, if enabled,
 * thirty ball images. Rows are reused through a ViewHolder stored in the view's tag, and every
 * field is set again on each bind. Edit and delete taps go to the PinListener that the host
 * activity installs. Note taps start Activity_note on the host activity with request 1003, and the
 * host's onActivityResult handles the reply. Ball bitmaps come from ballList, which is queried in
 * the constructor and again in reloadBallData.
 */
package com.norritec.Activity_input2_single_pin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bowling.db.BallTable;
import app.bowling.listener.PinListener;
import app.util.Logger;

import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BallData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.PinPatternRenderer;
import com.norritec.data.ScoreData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    private PinListener listener;
    Activity activity;
    /**
     * When false, the frame pin row is hidden.
     */
    boolean showFrames = true;
    Myapp app;      //global
    /**
     * Ball records used to turn a stored ball id into a bitmap.
     */
    ArrayList<BallData> ballList = new ArrayList<>();

    public void setListener(PinListener listener) {
        this.listener = listener;
    }

    public void onDeleteClick(int position) {
        // Taps are dropped while no listener is set.
        if (listener != null) {
            listener.onDeleteClick(position);
        }
    }

    public void onEditClick(int position) {
        if (listener != null) {
            listener.onEditClick(position);
        }
    }

    public GameListAdapter(Context c, Activity ac) {
        Logger.logVerbose("bowlapp", "");
        inflater = LayoutInflater.from(c);
        this.context = c;
        this.activity = ac;
        // The application object is kept so getCount and getView read app.gameList at call time
        // and see a list that reloadGames has replaced.
        this.app = (Myapp) c.getApplicationContext();
        ballList = BallTable.queryBalls(context, "", "", "", "", true);
    }

    @Override
    public int getCount() {
        return app.gameList.size();
    }


    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        int size = app.gameList.size();
        if ((position >= 0) && (position < size)) {
            return app.gameList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; rows have no stable ids.
        return position;
    }


    /**
     * Array sizes fit the layout: ten frames and thirty roll slots, each filled from its own id
     * table in getView.
     */
    static class ViewHolder {
        TextView gameNoView;
        TextView strikeView;
        TextView scoreView;
        LinearLayout pinLayout;
        ImageView frameImages[] = new ImageView[10];
        TextView noteView;
        TextView frameScoreViews[] = new TextView[10];
        TextView ballScoreViews[] = new TextView[30];
        ImageView ballImages[] = new ImageView[30];
        LinearLayout ballLayout;
        Button editButton;
        Button deleteButton;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row;
        // Inflates and looks up views only for a new row; a reused row gets its holder back from
        // the tag.
        if (convertView == null) {
            row = inflater.inflate(R.layout.listadapter_pin2, null);
            holder = new ViewHolder();

            holder.gameNoView = row.findViewById(R.id.tv_game_no);
            holder.strikeView = row.findViewById(R.id.tv_strike);
            holder.scoreView = row.findViewById(R.id.tv_score);
            holder.pinLayout = row.findViewById(R.id.ll_pin);

            //Pin images
            int[] pinId = {
                    R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5, R.id.iv_frame6,
                    R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10
            };
            for (int i = 0; i < 10; i++) {
                holder.frameImages[i] = row.findViewById(pinId[i]);
            }

            holder.noteView = row.findViewById(R.id.tv_note);


            int[] frameId = {
                    R.id.tv_frame_score1, R.id.tv_frame_score2, R.id.tv_frame_score3, R.id.tv_frame_score4, R.id.tv_frame_score5,
                    R.id.tv_frame_score6, R.id.tv_frame_score7, R.id.tv_frame_score8, R.id.tv_frame_score9, R.id.tv_frame_score10
            };
            for (int i = 0; i < 10; i++) {
                holder.frameScoreViews[i] = row.findViewById(frameId[i]);
            }

            //card score view
            int ballId[] = {
                    R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04,
                    R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09,
                    R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14,
                    R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19,
                    R.id.btn_ball_20, R.id.btn_ball_21, R.id.btn_ball_22, R.id.btn_ball_23, R.id.btn_ball_24,
                    R.id.btn_ball_25, R.id.btn_ball_26, R.id.btn_ball_27, R.id.btn_ball_28, R.id.btn_ball_29,
            };
            for (int i = 0; i < 30; i++) {
                holder.ballScoreViews[i] = row.findViewById(ballId[i]);
            }


            //ball images
            holder.ballLayout = row.findViewById(R.id.ll_ball);
            int ballRowId[] = {
                    R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04,
                    R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09,
                    R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14,
                    R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19,
                    R.id.iv_ball_20, R.id.iv_ball_21, R.id.iv_ball_22, R.id.iv_ball_23, R.id.iv_ball_24,
                    R.id.iv_ball_25, R.id.iv_ball_26, R.id.iv_ball_27, R.id.iv_ball_28, R.id.iv_ball_29,
            };
            for (int i = 0; i < 30; i++) {
                holder.ballImages[i] = row.findViewById(ballRowId[i]);
            }

            //edit delete button
            holder.editButton = row.findViewById(R.id.btn_edit);
            holder.deleteButton = row.findViewById(R.id.btn_del);
            //tag , bind with view
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }

        // The item is fetched by position on each bind because a reused row may have shown another
        // game.
        final GameData item = app.gameList.get(position);
        //game no.
        holder.gameNoView.setText(String.format("#%d", position + 1));
        //strike & total
        holder.strikeView.setText(context.getString(R.string.STRIKE) + " : " + item.bowlerNo);
        holder.scoreView.setText(context.getString(R.string.SCORE) + " : " + item.total);

        //create pin score
        ScoreData.normalizeScore(item.scoreCode);


        //Pin String
        if (showFrames == true) {
            holder.pinLayout.setVisibility(View.VISIBLE);
            // Each of the ten frames is drawn by PinPatternRenderer from its FramePinData, so
            // pinFrames must hold at least ten entries.
            for (int i_frame = 0; i_frame < 10; i_frame++) {
                FramePinData f = item.pinFrames.get(i_frame);
                PinPatternRenderer renderer = new PinPatternRenderer(context);
                holder.frameImages[i_frame].setImageBitmap(renderer.renderPins(f));
            }
        } else {
            holder.pinLayout.setVisibility(View.GONE);
        }

        //note
        if (item.note.length() != 0) {
            holder.noteView.setText(item.note);
            holder.noteView.setVisibility(View.VISIBLE);
        } else {
            holder.noteView.setText("");
            holder.noteView.setVisibility(View.GONE);
        }
        //tvNote click event
        holder.noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is passed as the game index that the host activity's 1003 result uses.
                openNote(item, position);
            }
        });

        //Normalize score Code before loading
        String strScoreNormalize = ScoreData.normalizeScore(item.scoreCode);

        //Frame score
        ScoreData scoreData = new ScoreData();
        // The cumulative list can be shorter than ten for an unfinished game; with four entries,
        // frames 5 to 10 are left blank.
        scoreData.loadPinString(strScoreNormalize);
        ArrayList<Integer> frameScore = new ArrayList<>();
        frameScore = scoreData.getCumulativeScores();
        int nFrame = frameScore.size();
        for (int i = 0; i < 10; i++) {
            if (i < nFrame) {
                holder.frameScoreViews[i].setText("" + frameScore.get(i));
            } else {
                holder.frameScoreViews[i].setText("");
            }


            // A frame's score is gray when it has no note and uses the note color when it has one;
            // with no pinFrames the color is not set.
            if (item.pinFrames.size() != 0) {
                if (item.pinFrames.get(i).note.length() == 0) {
                    holder.frameScoreViews[i].setTextColor(context.getResources().getColor(R.color.text_color_gray));
                } else {
                    holder.frameScoreViews[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
                }
            }
        }
        //Score of each of the 30 balls
        scoreData.splitString = item.splitString;
        // The split and foul strings are set before the thirty roll texts are read through
        // getRollDisplay.
        scoreData.flagString = item.foulString;
        for (int i = 0; i < 30; i++) {
            holder.ballScoreViews[i].setText(scoreData.getRollDisplay(i));
        }


        //show ball pic in cards
        PreferenceData pref = new PreferenceData(context);
        // The preference is read on each bind; slot j shows the ball from getFrameValue(j), and -1
        // clears the image.
        if (pref.showBall == true) {
            holder.ballLayout.setVisibility(View.VISIBLE);
            for (int j = 0; j < 30; j++) {
                long ball_id = item.getFrameValue(j);
                if (ball_id == -1L) {
                    holder.ballImages[j].setImageBitmap(null);
                } else {
                    Bitmap bitmap = BallData.getBallBitmap(ball_id, ballList);
                    holder.ballImages[j].setImageBitmap(bitmap);
                }
            }
        } else {
            holder.ballLayout.setVisibility(View.GONE);
        }

        //Edit / Delete event
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onEditClick(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onDeleteClick(position);
            }
        });

        return row;
    }

    public void reloadBallData() {
        // Re-queries the ball records so that balls added or changed since the adapter was built
        // resolve to bitmaps.
        ballList = BallTable.queryBalls(context, "", "", "", "", true);
    }

    //call Activity_note through StartActivityForResult
    public void openNote(GameData gameData, int index) {

        Bundle bundle = new Bundle();
        // Index and current note go to Activity_note under the same keys the host activity reads
        // back.
        bundle.putInt("gameIndex", index);
        bundle.putString("strNote", gameData.note);

        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(bundle);
        // Started through the host activity so its onActivityResult receives request code 1003.
        activity.startActivityForResult(intent, 1003);
    }
}
