/*
 * Feeds a ListView one row per BallData, showing the name, info text and a round thumbnail. Rows
 * are recycled through a ViewHolder stored as the view tag. Each icon's tag is set to its row
 * position for the activity's tap handler. setBalls only swaps the list reference, so the caller
 * must call notifyDataSetChanged afterwards.
 */
package com.norritec.Activity_ball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.data.BallData;
import com.norritec.duckpinbowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BallListAdapter extends BaseAdapter {
    Context context;
    ArrayList<BallData> balls;
    private LayoutInflater inflater;

    public BallListAdapter(Context context, ArrayList<BallData> _balls) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        balls = _balls;
    }

    public void setBalls(ArrayList<BallData> arrayList) {
        balls = arrayList;
    }

    static class ViewHolder {
        TextView nameText, infoText;
        CircleImageView iconImage;
    }

    @Override
    public int getCount() {
        return balls.size();
    }

    /**
     * Returns null outside 0 to size-1 instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        int n = balls.size();
        if (position < 0 || position >= n)
            return null;
        return balls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {        // lets make the view
        ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_ball, null);

            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_ball);
            holder.infoText = (TextView) convertView.findViewById(R.id.tv_info);
            holder.iconImage = (CircleImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BallData ball = balls.get(position);    // pick a ball from the ball ArrayList

        holder.nameText.setText(ball.name);
        holder.infoText.setText(ball.getInfo(context));
        // This is rewritten on every bind, since a recycled view may carry another row's position.
        holder.iconImage.setTag(position);      // save the index as obj tag
        holder.iconImage.setImageBitmap(ball.thumbnail);            // set the bitmap

        return convertView;
    }


}
