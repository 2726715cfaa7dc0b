/*
 * Renders a list of games as rows showing a 1-based game number and the game's total score. It
 * holds the caller's list by reference rather than a copy, so the owner changes the list and then
 * calls notifyDataSetChanged. setItems swaps in a new list when the owner reassigns it.
 */
package com.norritec.Activity_input_score_only;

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

public class ScoreAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    public ArrayList<GameData> items = new ArrayList<>();

    public ScoreAdapter(Context context, ArrayList<GameData> items) {
        Logger.logVerbose("bowlapp", "");
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }
    /**
     * Must be followed by notifyDataSetChanged for the view to redraw.
     */
    public void setItems(ArrayList<GameData> items) {
        this.items=items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift after a deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_score_only, null);

            holder = new ViewHolder();
            holder.gameNoText = convertView.findViewById(R.id.tv_game_no);
            holder.scoreText = convertView.findViewById(R.id.tv_score);

            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();

        }

        GameData info = items.get(position);
        holder.gameNoText.setText(String.format("#%d",position+1));
        holder.scoreText.setText(context.getString(R.string.SCORE)+" : "+info.total);

        return convertView;
    }

    static class ViewHolder {
        TextView gameNoText, scoreText;
    }
}
