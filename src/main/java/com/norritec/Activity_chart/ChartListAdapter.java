/*
 * Fills one row per summary with date and score, plus either max and min or strike, spare and
 * open-frame figures depending on the mode. Activity_chart sets the items and the mode from its
 * spinner, then calls notifyDataSetChanged; neither setter refreshes the list by itself. Every
 * text is formatted by SettingData with the app's preference flag passed in, and each bind sets
 * visibility and colour for every field, so recycled rows do not keep an earlier mode's look.
 */
package com.norritec.Activity_chart;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class ChartListAdapter extends BaseAdapter {
    /**
     * Read on every bind; setItems swaps the reference.
     */
    ArrayList<SettingData> items;
    private LayoutInflater inflater;
    Context context;
    Myapp app;
    /*
        0 -  show score
        1 -  show strike
        2 -  show spare
        3 -  show open frame
     */
    int mode = 0;

    public ChartListAdapter(Context context, ArrayList<SettingData> items) {
        Logger.logVerbose("bowlapp", "");
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.mode = 0;
        this.app = (Myapp) context.getApplicationContext();
    }

    public void setItems(ArrayList<SettingData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        int n = items.size();
        // Positions outside the list return null instead of throwing.
        if (i < 0 || i >= n) return null;

        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just the positions.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ChartListViewHolder holder = null;
        // Rows are inflated once and their views cached in a holder stored in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_chart, null);
            holder = new ChartListViewHolder();
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
            holder.strikeText = (TextView) view.findViewById(R.id.tv_strike);
            holder.spareText = (TextView) view.findViewById(R.id.tv_spare);
            holder.openFrameText = (TextView) view.findViewById(R.id.tv_openframe);
            holder.maxText = (TextView) view.findViewById(R.id.tv_max);
            holder.minText = (TextView) view.findViewById(R.id.tv_min);

            view.setTag(holder);
        }
        else {
            holder = (ChartListViewHolder) view.getTag();
        }

        SettingData set = items.get(i);
        // All fields are filled before the mode branch, which then sets colours and visibility for
        // the chosen mode.
        holder.dateText.setText(set.dateString());
        holder.scoreText.setText(set.averageString(app.isPrefFlagSet()));

        holder.strikeText.setText(set.strikeText(context, false, app.isPrefFlagSet()));
        holder.spareText.setText(set.spareText(context, false, app.isPrefFlagSet()));
        holder.openFrameText.setText( set.openFrameText(context,false, app.isPrefFlagSet()));

        holder.maxText.setText(set.maxString());
        holder.minText.setText(set.minString());

        // Mode 0 colours max blue, average green and min red and hides the percentage columns; any
        // other mode shows them with a black average and hides max and min.
        if (mode==0) {
            holder.maxText.setText(set.maxString());
            holder.minText.setText(set.minString());
            holder.scoreText.setText(set.averageString(app.isPrefFlagSet()));
            holder.maxText.setTextColor(Color.BLUE);
            holder.scoreText.setTextColor(Color.argb(255,0,191,0));
            holder.minText.setTextColor(Color.RED);
            holder.maxText.setVisibility(View.VISIBLE);
            holder.minText.setVisibility(View.VISIBLE);
            holder.strikeText.setVisibility(View.GONE);
            holder.spareText.setVisibility(View.GONE);
            holder.openFrameText.setVisibility(View.GONE);
        }
        else {
            holder.scoreText.setText(set.averageString(app.isPrefFlagSet()));
            holder.scoreText.setTextColor(Color.BLACK);
            holder.maxText.setVisibility(View.GONE);
            holder.minText.setVisibility(View.GONE);
            holder.strikeText.setVisibility(View.VISIBLE);
            holder.spareText.setVisibility(View.VISIBLE);
            holder.openFrameText.setVisibility(View.VISIBLE);
            holder.strikeText.setText(set.strikeText(context, false,app.isPrefFlagSet()));
            holder.spareText.setText(set.spareText(context, false, app.isPrefFlagSet()));
            holder.openFrameText.setText(set.openFrameText(context, false, app.isPrefFlagSet()));
        }
        return view;
    }

    /**
     * Holds the seven text views found when a row is first inflated.
     */
    static class ChartListViewHolder {
        TextView dateText;
        TextView maxText;
        TextView minText;
        TextView scoreText;
        TextView strikeText;
        TextView spareText;
        TextView openFrameText;
    }

    /*
        chart mode
        0 -  show score
        1 -  show strike
        2 -  show spare
        3 -  show open frame
     */
    public void setMode(int mode) {
        // Changes only the field; rows pick it up on their next bind.
        this.mode = mode;
    }
}
