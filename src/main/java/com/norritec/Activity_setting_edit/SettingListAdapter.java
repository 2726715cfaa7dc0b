/*
 * Feeds the settings `ListView` a fixed number of rows, each showing a label and a value from
 * `SettingData.getFieldLabel` and `getFieldValue` for that position. Rows 2, 3, 4, 7 and 8 show a
 * more-info icon. Clicking the icon passes that row's position to the registered
 * `OnActionListener`. The adapter keeps a reference to the caller's `SettingData`, so it redraws
 * changes after `notifyDataSetChanged`.
 */
package com.norritec.Activity_setting_edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.core.listener.OnActionListener;

import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

public class SettingListAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    SettingData setting;
    private OnActionListener listener;
    private LayoutInflater inflater;


    public SettingListAdapter(Context c, SettingData s) {
        this.context = c;
        this.setting = s;
        inflater = LayoutInflater.from(c);
        Myapp app = (Myapp) context.getApplicationContext();
    }

    public void setOnActionListener(OnActionListener l) {
        this.listener = l;
    }

    @Override
    public int getCount() {
        // The row count is fixed. `getItem` returns null and `getItemId` returns 0, so the
        // position is the only thing identifying a row.
        return 11;
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled row views keep their `ViewHolder` in the view tag, which avoids repeated
        // `findViewById` calls.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_setting_edit_ex2, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //set_default_text
        holder.itemText.setText(setting.getFieldLabel(context, pos));

        //show_icon?
        if (pos == 2 || pos == 7 || pos == 8 || pos == 3 || pos == 4) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.icon_more_info128);
            // The row position stored in the tag is what `onClick` reads back.
            holder.iconView.setTag(pos);
            holder.iconView.setOnClickListener(this);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        holder.dataText.setText(setting.getFieldValue(context, pos));

        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag is cast back to the `int` position. With no listener registered, the click is
        // ignored.
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onAction(position);
        }
    }

    /**
     * Caches the label, value and icon views of one row layout.
     */
    static class ViewHolder {
        TextView dataText;
        TextView itemText;
        ImageView iconView;

        public ViewHolder(View v) {
            LinearLayout ll_input_type = v.findViewById(R.id.ll_input_type);
            LinearLayout ll_normal_item = v.findViewById(R.id.ll_normal_item);

            itemText = v.findViewById(R.id.tv_item);
            dataText = v.findViewById(R.id.tv_data);
            iconView = v.findViewById(R.id.iv);
        }
    }
}
