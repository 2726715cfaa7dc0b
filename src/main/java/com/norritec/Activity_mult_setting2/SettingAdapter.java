/*
 * Shows a fixed list of eleven multiplayer settings rows. Each row is inflated from one layout
 * that holds both an input-method radio group and a label/value part, and getView makes one or the
 * other visible depending on the position. Labels and values come from the shared
 * SettingData_multi object. The radio group writes the chosen input method straight into
 * settings.setting, and getView reads it back so the checked button follows the stored value. Taps
 * on the info icon of some rows are passed, with the row position, to the ItemClickListener the
 * caller set.
 */
package com.norritec.Activity_mult_setting2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.bowling.callback.ItemClickListener;

import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

public class SettingAdapter extends BaseAdapter implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    private ItemClickListener itemClickListener;

    private LayoutInflater inflater;
    SettingData_multi settings;
    Context context;


    public SettingAdapter(Context context, SettingData_multi settings) {
        this.context = context;
        this.settings = settings;
        this.inflater = LayoutInflater.from(context);
        Myapp obj = (Myapp) context.getApplicationContext();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The row count is fixed at eleven and not taken from the settings object, so
        // getFieldLabel and getFieldValue receive positions 0 to 10.
        return 11;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built from their position alone, so getItem and getItemId return fixed values.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int rad_id) {
        // Maps the checked radio button to inputMethod: score only is 0, score is 1 and pin is 2.
        // Any other id leaves the value unchanged. getView applies the reverse mapping.
        switch (rad_id) {
            case R.id.rad_score_only:
                settings.setting.inputMethod = 0;
                break;
            case R.id.rad_score:
                settings.setting.inputMethod = 1;
                break;
            case R.id.rad_pin:
                settings.setting.inputMethod = 2;
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // The tag is the row position set in getView, so idx is one of the icon rows. With no
        // listener set, the tap is ignored.
        int idx = ((int) view.getTag());
        if (itemClickListener != null) {
            itemClickListener.onItemClick(idx);
        }


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SettingViewHolder holder;


        if (convertView == null) {


            convertView = inflater.inflate(R.layout.listadapter_setting_mult, null);


            // Bind views to holder
            holder = new SettingViewHolder(convertView);

            // The listener is attached once per inflated row. Because check() in getView also
            // fires it, rebinding the first row writes the same inputMethod back.
            holder.inputGroup.setOnCheckedChangeListener(this);
            convertView.setTag(holder);
        } else {


            // View already defined, get holder back...
            holder = (SettingViewHolder) convertView.getTag();
        }

        holder.itemText.setText(settings.getFieldLabel(context, position));  //setup text

        // The first-index row shows only the radio group and every other row shows only the
        // label/value part. Each branch sets both visibilities, so a recycled row switches
        // correctly either way.
        if (settings.isFirstIndex(position))     // Handle first index, show / hide items according to index
        {
            holder.inputTypeLayout.setVisibility(View.VISIBLE);
            holder.normalItemLayout.setVisibility(View.GONE);


            // Input type selection
            switch (settings.setting.inputMethod) {
                case 0:
                    holder.inputGroup.check(R.id.rad_score_only);
                    break;
                case 1:
                    holder.inputGroup.check(R.id.rad_score);
                    break;
                case 2:
                    holder.inputGroup.check(R.id.rad_pin);
                    break;
            }
        } else {
            holder.inputTypeLayout.setVisibility(View.GONE);
            holder.normalItemLayout.setVisibility(View.VISIBLE);

            // handle icon
            if (position == 4 ||
                    position == 9 ||
                    position == 1 ||
                    position == 10 ||
                    position == 5 ||
                    position == 6) {
                // Only positions 1, 4, 5, 6, 9 and 10 get the info icon and the click listener;
                // other rows hide it. The tag tells onClick which row was tapped.
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.drawable.icon_more_info128);
                holder.iconView.setTag(position);
                holder.iconView.setOnClickListener(this);
            } else
                holder.iconView.setVisibility(View.GONE);

            holder.dataText.setText(settings.getFieldValue(context, position));
        }

        return convertView;
    }

    /**
     * Replaces the settings object without redrawing, so the caller must notify the adapter before
     * the new values appear. The radio handler writes into whichever object is current.
     */
    public void setSettings(SettingData_multi obj) {
        this.settings = obj;
    }

    /**
     * Inner class - ViewHolder
     */
    static class SettingViewHolder {
        LinearLayout inputTypeLayout, normalItemLayout;
        RadioGroup inputGroup;
        TextView itemText, dataText;
        ImageView iconView;

        public SettingViewHolder(View convertView) {
            // Bind views to holder
            inputTypeLayout = convertView.findViewById(R.id.ll_input_type);
            normalItemLayout = convertView.findViewById(R.id.ll_normal_item);
            inputGroup = convertView.findViewById(R.id.rad_input);
            itemText = convertView.findViewById(R.id.tv_item);
            dataText = convertView.findViewById(R.id.tv_data);
            iconView = convertView.findViewById(R.id.iv);
        }
    }

}
