/*
 * Shows one row per selected user, with the user's name and the strike and score totals from that
 * user's setting. Each row's setting button opens Activity_multi_personal_setting for that user,
 * with request code 1002, through the hosting activity, so the result reaches that activity's
 * onActivityResult with the same "user" and "userIdx".
 */
package com.norritec.Activity_multi_main2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

/**
 * The adapter handles the setting button clicks itself, finding the row through the position
 * stored in the button's tag.
 */
public class UserTeamAdapter extends ArrayAdapter<UserTeamData> implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * The rows are read from this list, not from ArrayAdapter's own storage; getCount and getView
     * both use it.
     */
    ArrayList<UserTeamData> items;
    Context context;

    /**
     * resourceId is ignored, and the row layout is always liastadapter_multi_main_user.
     */
    public UserTeamAdapter(Context ctx, int resourceId,
                           ArrayList<UserTeamData> objects) {
        // ctx must be an Activity, because onClick casts it to one in order to start the settings
        // screen for a result.
        super(ctx, R.layout.liastadapter_multi_main_user, objects);
        this.context = ctx;
        items = objects;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Only the reference is swapped; no notifyDataSetChanged is called here, so the list does not
     * redraw until one is.
     */
    public void setItems(ArrayList<UserTeamData> items) {
        this.items = items;
    }

    /**
     * Keeps the row's views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public ViewHolder(View v) {
            LinearLayout m_ll_user = (LinearLayout) v.findViewById(R.id.ll_user);
            nameView = (TextView) v.findViewById(R.id.tv_user);
            scoreView = (TextView) v.findViewById(R.id.tv_score);
            strikeView = (TextView) v.findViewById(R.id.tv_strike);
            settingButton = (Button) v.findViewById(R.id.btn_setting);
        }

        TextView nameView;
        TextView scoreView;
        TextView strikeView;

        Button settingButton;

    }

    @Override
    public int getCount() {
        // The count follows items, so after setItems it matches the new list.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserTeamData d;
        ViewHolder holder;

        // A new row is inflated only when there is no recycled view; its holder is stored as the
        // tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.liastadapter_multi_main_user, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {   //previous can_reuse
            holder = (ViewHolder) convertView.getTag();
        }
        d = items.get(position);

        // The listener and tag are reset on every bind, because a recycled button still carries
        // the position of the row it last showed.
        holder.settingButton.setOnClickListener(this);
        holder.settingButton.setTag(position);


        holder.nameView.setText(d.userName);
        holder.strikeView.setText(context.getString(R.string.STRIKE) + " : " + d.setting.strikes);
        holder.scoreView.setText(context.getString(R.string.SCORE) + " : " + d.setting.total);

        return convertView;
    }

    /**
     * open new activity : Activity_multi_personal_setting
     */
    @Override
    public void onClick(View v) {
        // The tag is the Integer set in getView and is unboxed here; it is the row position in
        // items.
        int idx = (int) v.getTag();

        UserTeamData u = items.get(idx);
        Bundle b = new Bundle();
        b.putParcelable("user", u);
        b.putInt("userIdx", idx);

        // The user and its index are sent so the settings screen can return them and the caller
        // can put the edited user back in the same place.
        Intent intent = new Intent(context, Activity_multi_personal_setting.class);
        intent.putExtras(b);
        ((Activity) context).startActivityForResult(intent, 1002);

    }
}
