/*
 * Lists bowler statistics as label and value rows read by position from one BowlerStats object.
 * The row count, labels and values all come from BowlerStats. Each value is formatted using the
 * preference flag from Myapp, so a change to that flag shows up in getItem and getView at the next
 * refresh. Rows reuse a view holder kept in the view tag.
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.data.BowlerStats;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

public class StatListAdapter extends BaseAdapter {
    Context context;
    BowlerStats data;
    private LayoutInflater inflater;
    Myapp app;


    public StatListAdapter(Context c, BowlerStats pdata) {
        Logger.logVerbose("bowlapp", "");
        
        inflater = LayoutInflater.from(c);
        context = c;
        data = pdata;
        // The application context is cast to Myapp once here, so getItem and getView can read its
        // preference flag for every row.
        app = (Myapp)c.getApplicationContext();
    }

    public void setData(BowlerStats pdata) {
        data = pdata;
    }

    @Override
    public int getCount() {
        return data.getStatCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same value that getView puts in the value text view, built with the same
        // context and preference flag.
        return data.getStatValue(context,position, app.isPrefFlagSet());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatViewHolder holder;

        // New rows inflate the layout and keep both text views in the holder; recycled rows reuse
        // them from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_stat, null);
            holder = new StatViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.valueText = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (StatViewHolder) convertView.getTag();
        }

        holder.titleText.setText(data.getStatLabel(context,position));
        holder.valueText.setText(data.getStatValue(context, position, app.isPrefFlagSet()));
        return convertView;
    }

    static class StatViewHolder {
        TextView titleText;
        TextView valueText;
    }
}
