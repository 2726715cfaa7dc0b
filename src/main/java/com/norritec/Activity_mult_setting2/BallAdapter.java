/*
 * Binds a list of BallData to rows that show a name, an info line and a round thumbnail, and
 * highlights one row. The caller passes in the list and picks the highlighted row with
 * setSelectedPosition. Each getView call reuses a recycled row through its holder, fills it from
 * the ball at that position and loads the thumbnail again.
 */
package com.norritec.Activity_mult_setting2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.bowling.db.BallTable;

import com.norritec.data.BallData;
import com.norritec.duckpinbowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Adapter for displaying a list of balls with bitmap icons
 */
public class BallAdapter extends ArrayAdapter<BallData> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<BallData> balls;
    /**
     * This row gets the highlight colour. It starts at 0, so the first row is highlighted until
     * another position is set, and changing it does not redraw the list by itself.
     */
    int selectedPosition;

    public BallAdapter(Context context, int mode, ArrayList<BallData> balls) {
        super(context, R.layout.listadapter_sel_ball_ex2, balls);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.balls = balls;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public int getCount() {
        return balls.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BallViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_sel_ball_ex2, null);

            // Initialize holder
            holder = new BallViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_ball);
            holder.infoView = convertView.findViewById(R.id.tv_info);
            holder.iconView = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder in the tag, so the findViewById lookups above run
            // once per inflated row.
            holder = (BallViewHolder) convertView.getTag();
        }


        BallData ball = balls.get(position);
        holder.nameView.setText(ball.name);
        holder.infoView.setText(ball.getInfo(context));
        holder.iconView.setTag(position);




        // The thumbnail is loaded again on every bind and stored on the ball, replacing any
        // earlier bitmap.
        Bitmap bitmap = BallTable.loadThumbnail(context, ball);  // load thumbnail and keep it on the ball
        ball.thumbnail = bitmap;
        holder.iconView.setImageBitmap(bitmap);

        // Both branches set a background so that a recycled row never keeps the highlight of the
        // position it showed before.
        if (position == selectedPosition) {
            convertView.setBackgroundResource(R.color.light_yellow);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

    static class BallViewHolder {
        TextView nameView;
        TextView infoView;
        CircleImageView iconView;
    }
}
