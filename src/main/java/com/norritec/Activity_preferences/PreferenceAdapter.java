/*
 * Binds the preference rows to a list, taking each row's title and value text from a shared
 * PreferenceData so redraws reflect its current fields.
 */
package com.norritec.Activity_preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.duckpinbowling.R;

public class PreferenceAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    PreferenceData preferences;

    public PreferenceAdapter(Context ctx, PreferenceData pref) {
        Logger.logVerbose("bowlapp","");
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        preferences = pref;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (view == null) {
            // initialize the views in the layout
            view = inflater.inflate(R.layout.listadapter_pref, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_item);
            holder.data = (TextView) view.findViewById(R.id.tv_data);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_enable);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(preferences.getTitle(context, i));
        holder.data.setText(preferences.getValueText(context, i));
        holder.checkBox.setChecked(preferences.isChecked(context, i));
        // isVisible returns false for every position, so the checkbox is hidden on all rows. Its
        // tag holds the position, which OnCheckBox_Click reads back as an Integer.
        holder.checkBox.setVisibility(preferences.isVisible(context,i)? View.VISIBLE:View.GONE);
        holder.checkBox.setTag(Integer.valueOf(i));

        return view;
    }

    static class ViewHolder {
        TextView title;
        TextView data;
        CheckBox checkBox;
    }

    @Override
    public int getCount() {
        // Two rows: language at position 0 and show-ball at 1, matching the first cases of
        // getTitle and getValueText.
        return 2;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}
