/*
 * Shows GameData entries as rows of rank, total score and formatted date. The rank is only the row
 * position plus one, so it matches a ranking only if the caller has already sorted the list; the
 * adapter does no ordering. Rows reuse a holder kept in the view tag, and setData only swaps the
 * list reference without notifying the view.
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.data.GameData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {
    ArrayList<GameData> data;
    private LayoutInflater inflater;


    public RankListAdapter(Context c, ArrayList<GameData> pdata) {
        Logger.logVerbose("bowlapp", "");
        inflater = LayoutInflater.from(c);
        data = pdata;
    }

    public void setData(ArrayList<GameData> pdata) {
        data = pdata;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        int size = data.size();
        // Positions outside the list give null rather than an exception.
        if ((position < 0) || (position >= size)) return null;
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;

        // Only new rows inflate the layout and look up the three text views; recycled rows get
        // them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rank_list_adapter, null);
            holder = new RankViewHolder();
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        GameData gd = data.get(position);
        // Position 0 shows rank 1 and position 4 shows rank 5, whatever the game's score.
        holder.rankText.setText(String.format("%d", position + 1));
        holder.scoreText.setText(String.format("%d", gd.total));
        holder.dateText.setText(gd.formatDate());

        return convertView;
    }

    static class RankViewHolder {
        TextView rankText;
        TextView scoreText;
        TextView dateText;
    }
}
