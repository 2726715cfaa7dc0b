/*
 * Feeds a spinner with users, showing each user's name and thumbnail in both the closed view and
 * the drop-down. Both go through buildView, which reuses a row when one is passed in. getCount,
 * getItem and buildView read the adapter's own users field rather than the list given to the
 * superclass.
 */
package com.norritec.Activity_history_cursor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.bowling.db.UserTable;

import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class UserSpinnerAdapter extends ArrayAdapter<UserTeamData> {
    LayoutInflater inflater;
    ArrayList<UserTeamData> users;
    Context context;

    /**
     * Replaces the list that getCount, getItem and buildView read. The list handed to the
     * superclass stays as it was.
     */
    public void setUsers(ArrayList<UserTeamData> users) {
        this.users = users;
    }

    @Override
    public UserTeamData getItem(int position) {
        return this.users.get(position);
    }



    /**
     * The textViewResourceId argument is not used, because the superclass always receives the
     * spinner_user_adapter layout.
     */
    public UserSpinnerAdapter(Context context, int textViewResourceId, ArrayList<UserTeamData> users) {
        super(context, R.layout.spinner_user_adapter, users);

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;

    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Log.d("bowlapp", "getDropDownView: ");
        return buildView(position, convertView, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("bowlapp", "getView: ");
        return buildView(position, convertView, parent);

    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        View view;
        final UserViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.spinner_user_adapter, null);

            holder = new UserViewHolder(view);
            // The UserViewHolder constructor has already looked up these two views, so these lines
            // repeat the same lookups.
            holder.nameView = (TextView) view.findViewById(R.id.tv_user);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);

            view.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
            view = convertView;
        }
        UserTeamData ud = users.get(position);
        holder.nameView.setText(ud.userName);
        // The thumbnail is fetched again each time a row is shown, including rows that are reused.
        Bitmap b = UserTable.getThumbnail(context, ud);
        holder.iconView.setImageBitmap(b);
        return view;
    }

    static class UserViewHolder {
        TextView nameView;
        ImageView iconView;

        public UserViewHolder(View view) {

            this.nameView = (TextView) view.findViewById(R.id.tv_user);
            this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

}
