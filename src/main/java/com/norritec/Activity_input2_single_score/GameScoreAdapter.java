/*
 * Turns each entry of the shared app.gameList into a list row showing the game number, bowlerNo as
 * the strike count, the total, an optional note, ten cumulative frame scores and thirty roll
 * labels. Count and row data are read straight from app.gameList on every call, so the owning
 * activity must call notifyDataSetChanged after replacing or changing that list. Edit and delete
 * taps go out through the PinListener the activity sets, while a note tap starts Activity_note
 * from the activity with request 1004, so the result returns to that activity. The constructor
 * also queries the ball table once.
 */
package com.norritec.Activity_input2_single_score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import app.util.Logger;

import app.bowling.listener.PinListener;

import com.norritec.Activity_note.Activity_note;
import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class GameScoreAdapter extends BaseAdapter {
    /**
     * While false the pin layout is hidden on every row.
     */
    boolean showPins = false;
    private LayoutInflater inflater;
    Context context;
    Activity activity;
    Myapp app;
    private PinListener listener; //listener for delete and edit item

    // Gets the context so it can be used later
    public GameScoreAdapter(Context c, Activity act) {
        new ArrayList<>();
        Logger.logVerbose("bowlapp","");
        inflater = LayoutInflater.from(c);           // Create a LayoutInflate
        context = c;
        activity = act;
        app = (Myapp) (context.getApplicationContext());


        //read all balls from database
        BallTable.queryBalls(context,"","","","",true);
    }

    public void setListener(PinListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until setListener has been called, so early taps are dropped.
     */
    public void notifyEdit(int pos) {
        if (listener != null) {
            listener.onEditClick(pos);
        }
    }

    public void notifyDelete(int pos) {
        if (listener != null) {
            listener.onDeleteClick(pos);
        }
    }

    @Override
    public int getCount() {
        return app.gameList.size();
    }

    @Override
    public Object getItem(int index) {
        // Out-of-range positions give null instead of an exception.
        int cnt = app.gameList.size();

        if (index >= 0 && index < cnt) {
            return app.gameList.get(index);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift when a game is deleted.
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View v;
        TextView[] tvFrameScore = new TextView[10];


        // A new row is inflated once and its 10 frame views, 30 roll buttons and 30 images are
        // cached in a ViewHolder stored as the tag; recycled rows reuse that holder.
        if (convertView == null) {
            v = inflater.inflate(R.layout.score_list_adapter, null);
            holder = new ViewHolder();
            holder.gameNo = v.findViewById(R.id.tv_game_no);
            holder.strike = v.findViewById(R.id.tv_strike);
            holder.score = v.findViewById(R.id.tv_score);

            //pin layout
            holder.pinLayout = v.findViewById(R.id.ll_pin);
            holder.note = v.findViewById(R.id.tv_note);
            // Array order matters: entry i of each id array becomes slot i in the holder, so frame
            // 1 is index 0.
            int[] id_score = {R.id.tv_frame_score1, R.id.tv_frame_score2, R.id.tv_frame_score3, R.id.tv_frame_score4,
                    R.id.tv_frame_score5, R.id.tv_frame_score6, R.id.tv_frame_score7, R.id.tv_frame_score8,
                    R.id.tv_frame_score9, R.id.tv_frame_score10};
            for (int i = 0; i < 10; i++) {
                tvFrameScore[i] = v.findViewById(id_score[i]);
                holder.frameScores[i] = tvFrameScore[i];
            }
            int[] id_ball = {R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05,
                    R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10, R.id.btn_ball_11,
                    R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17,
                    R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20, R.id.btn_ball_21, R.id.btn_ball_22, R.id.btn_ball_23,
                    R.id.btn_ball_24, R.id.btn_ball_25, R.id.btn_ball_26, R.id.btn_ball_27, R.id.btn_ball_28, R.id.btn_ball_29};

            for (int i = 0; i < 30; i++) {
                holder.ballScores[i] = v.findViewById(id_ball[i]);

            }
            //ll_ball
            holder.ballLayout = v.findViewById(R.id.ll_ball);

            //ImageView
            int[] idImage = {R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04,
                    R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09,
                    R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14,
                    R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19,
                    R.id.iv_ball_20, R.id.iv_ball_21, R.id.iv_ball_22, R.id.iv_ball_23, R.id.iv_ball_24,
                    R.id.iv_ball_25, R.id.iv_ball_26, R.id.iv_ball_27, R.id.iv_ball_28, R.id.iv_ball_29};

            for (int i = 0; i < 30; i++) {
                holder.ballImages[i] = v.findViewById(idImage[i]);

            }

            holder.editButton = v.findViewById(R.id.btn_edit);
            holder.deleteButton = v.findViewById(R.id.btn_del);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // position must be valid for app.gameList, which holds as long as the list and the adapter
        // are notified together.
        final GameData gd = app.gameList.get(position);

        //game number
        holder.gameNo.setText(String.format("#%d", position + 1));

        //strike
        holder.strike.setText(context.getString(R.string.STRIKE) + " : " + gd.bowlerNo);

        //score
        holder.score.setText(context.getString(R.string.SCORE) + " : " + gd.total);


        String normalizedPinStr = "";
        normalizedPinStr = ScoreData.normalizeScore(gd.scoreCode);

        if (showPins) {
            holder.pinLayout.setVisibility(View.VISIBLE);

        } else {
            holder.pinLayout.setVisibility(View.GONE);

        }

        //note
        if (gd.note.length() != 0) {
            holder.note.setText(gd.note);
            holder.note.setVisibility(View.VISIBLE);
        } else {
            holder.note.setText("");
            holder.note.setVisibility(View.GONE);
        }
        // Click listeners are set again on every bind, as for the edit and delete buttons below,
        // because a recycled row would otherwise still act on the game it showed before.
        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoteEditor(gd, position);
            }
        });


        //cumulative score
        ArrayList<Integer>  cumScore = new ArrayList<>();

        int cnt;
        int i;

        // The stored score code is normalized and loaded into a ScoreData, whose cumulative scores
        // fill the ten frame views; frames past the list are blanked, so a game with 4 frames
        // shows frames 5 to 10 empty.
        normalizedPinStr = ScoreData.normalizeScore(gd.scoreCode);

        ScoreData score = new ScoreData();
        score.loadPinString(normalizedPinStr);
        cumScore = score.getCumulativeScores();
        cnt = cumScore.size();
        for (i = 0; i < 10; i++) {
            if (i < cnt) {
                int s = cumScore.get(i);
                holder.frameScores[i].setText("" +s);
            } else {
                holder.frameScores[i].setText("");
            }
        }

        // Split and foul strings must be set before the roll labels are built, since
        // getRollDisplay is read after them.
        score.splitString=gd.splitString;
        score.flagString=gd.foulString;

        //pin based score
        for (i = 0; i < 30; i++) {
            // Each of the 30 roll slots, 0 to 29, gets its label from ScoreData.
            String str = score.getRollDisplay(i);
            holder.ballScores[i].setText(str);
        }

        // The ball layout stays hidden for every row in this adapter.
        holder.ballLayout.setVisibility(View.GONE);

        //edit button
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyEdit(position);
            }
        });

        //delete button
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDelete(position);
            }
        });


        return v;
    }

    /**
     * The keys gameIndex and strNote match what Activity_score2 reads for request 1004.
     */
    public void openNoteEditor(GameData gd, int index) {
        Bundle b = new Bundle();
        b.putInt("gameIndex", index);
        b.putString("strNote", gd.note);
        Intent in = new Intent(context, Activity_note.class);
        in.putExtras(b);
        activity.startActivityForResult(in, 1004);
    }

    /**
     * Holds one row's views so recycling skips repeated findViewById calls; the array sizes 10 and
     * 30 match the id arrays in getView.
     */
    static class ViewHolder {
        TextView gameNo;
        TextView strike;
        TextView score;

        LinearLayout pinLayout;
        TextView note;

        TextView[] frameScores = new TextView[10];

        TextView[] ballScores  = new TextView[30];
        ImageView[] ballImages  = new ImageView[30];
        LinearLayout ballLayout;

        Button editButton;
        Button deleteButton;
    }

}
