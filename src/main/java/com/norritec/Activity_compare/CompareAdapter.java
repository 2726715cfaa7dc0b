/*
 * Feeds a list with a fixed 32 rows of side-by-side statistics, each row showing a label and the
 * first and second values that CompareData returns for that row index. Row views are inflated
 * once, and their three text fields are cached in a ViewHolder tag so recycled rows are only
 * refilled.
 */
package com.norritec.Activity_compare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

public class CompareAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    CompareData compareData;
    Myapp app;
    Context context;

    public CompareAdapter(Context ctx, CompareData data) {
        Logger.logVerbose("bowlapp", "");
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        compareData = data;
        app = (Myapp) ctx.getApplicationContext();
    }

    @Override
    public int getCount() {
        // The row count is fixed and matches the 32 statistic rows CompareData.exportToFile
        // writes, so the screen and the export cover the same indexes.
        return 32;
    }

    @Override
    public Object getItem(int position) {
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.listadapter_compare, null);
            holder = new ViewHolder();
            holder.label = v.findViewById(R.id.tv_item);
            holder.result1 = v.findViewById(R.id.tv_result1);
            holder.result2 = v.findViewById(R.id.tv_result2);
            // The tag lets a recycled view skip the findViewById lookups on later binds.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.label.setText(compareData.getLabel(context, position));
        // The application flag is read at every bind and passed on as bFlag_percentage, so a
        // change in it shows on the next redraw.
        holder.result1.setText(compareData.getFirstValue(context, position, app.isPrefFlagSet()));
        holder.result2.setText(compareData.getSecondValue(context, position, app.isPrefFlagSet()));
        return v;
    }


    static class ViewHolder {
        TextView label;
        TextView result1;
        TextView result2;
    }
}
