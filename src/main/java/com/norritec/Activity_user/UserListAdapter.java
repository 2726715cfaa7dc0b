/*
 * Backs a list of users by binding each UserTeamData to a row with a name, avatar bitmap,
 * handedness text and, when LicenseState reports a license, a toggle icon for the active flag.
 * Rows are recycled through a ViewHolder kept in the view's tag. Tapping the toggle reads the row
 * position from the icon's tag, flips that user's active flag in the shared list and refreshes the
 * list.
 */
package com.norritec.Activity_user;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.data.LicenseState;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    ArrayList<UserTeamData> users;
    Context context;

    public UserListAdapter(Context _context, ArrayList<UserTeamData> users) {
        Logger.logVerbose("bowlapp", "");
        inflater = LayoutInflater.from(_context);
        context = _context;
        this.users = users;
    }

    /**
     * Swaps in the new list without calling notifyDataSetChanged, so the caller must do that for
     * the view to update.
     */
    public void setUsers(ArrayList<UserTeamData> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        // An out-of-range position returns null instead of throwing.
        if (i < 0 || i >= users.size()) {
            return null;
        } else {
            return users.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order and are not tied to a user.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A new row is inflated and its child views are looked up only once; recycled rows get
        // them back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_user, null);

            holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.tv_user);
            holder.iconView = view.findViewById(R.id.iv_icon);
            holder.showView = view.findViewById(R.id.iv_show);
            holder.handView = view.findViewById(R.id.tv_hand);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        UserTeamData data = users.get(i);
        holder.nameView.setText(data.userName);

        if (LicenseState.isLicensed()) {
            holder.showView.setImageResource(data.active ? R.drawable.icon_show_enable : R.drawable.icon_show_disable);
            // Recycled views move between positions, so the current position is stored on the icon
            // on every bind for the click handler to read.
            holder.showView.setTag(i);
            holder.showView.setOnClickListener(clickListener);
        } else {
            holder.showView.setVisibility(View.GONE);
        }


        holder.iconView.setTag(i);
        Bitmap bm = data.avatar;
        holder.iconView.setImageBitmap(bm);

        // When showAvatar is true the row shows the right-handed label, otherwise the left-handed
        // one.
        if (data.showAvatar) {
            holder.handView.setText(context.getString(R.string.right_handed));
        } else {
            holder.handView.setText(context.getString(R.string.left_handed));
        }

        return view;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onShowIconClick(view);
        }
    };

    public void onShowIconClick(View view) {
        int index = (Integer) view.getTag();

        // A tag outside the list changes nothing, but the list is refreshed in both cases.
        if (index < 0 || index >= users.size()) {
        } else {
            users.get(index).active = !users.get(index).active;
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView nameView;
        CircleImageView iconView;
        ImageView showView;
        TextView handView;
    }
}
