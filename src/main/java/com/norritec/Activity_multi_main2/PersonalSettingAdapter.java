/*
 * Shows five fixed setting rows whose label and value text come from SettingData by row position.
 * Rows 0, 1 and 4 get a tappable info icon tagged with its position. The adapter itself is that
 * icon's click listener and passes the tagged position to the SettingListener.
 */
package com.norritec.Activity_multi_main2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.bowling.callback.SettingListener;

import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

public class PersonalSettingAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    SettingData settings;
    private LayoutInflater inflater;
    private SettingListener listener;

    public PersonalSettingAdapter(Context context, SettingData settings) {
        this.context = context;
        this.settings = settings;
        this.inflater = LayoutInflater.from(context);
        Myapp myapp = (Myapp) context.getApplicationContext();


    }

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        // The row count is fixed at five, so getLabel and getDetailValue are called only with
        // positions 0 to 4.
        return 5;
    }

    /**
     * There are no item objects; rows are identified only by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        PersonalSettingViewHolder holder = null;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.listadapter_personal_setting, null);
            holder = new PersonalSettingViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (PersonalSettingViewHolder) rowView.getTag();
        }

        holder.titleText.setText(settings.getLabel(context, position));
        holder.dataText.setText(settings.getDetailValue(context, position));
        // The icon is re-tagged and its listener set again on every bind, and it is hidden on the
        // other rows, because a recycled row may have shown it for another position.
        if ((position == 4) || (position == 0) || (position == 1)) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.icon_more_info128);
            holder.iconView.setTag(position);
            holder.iconView.setOnClickListener(this);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        return rowView;
    }


    @Override
    public void onClick(View view) {
        Log.d("bowlapp"
                , "Listadapter_personal_setting : onClick: ");
        // The tag holds the Integer set in getView and is unboxed here; with no listener set, a
        // tap is only logged.
        int position = (int) view.getTag();
        if (this.listener != null) {
            this.listener.onInfoClick(position);
        }

    }


    static class PersonalSettingViewHolder {
        TextView titleText, dataText;
        ImageView iconView;

        public PersonalSettingViewHolder(View v) {
            titleText = v.findViewById(R.id.tv_item);
            dataText = v.findViewById(R.id.tv_data);
            iconView = v.findViewById(R.id.iv);
        }
    }
}
