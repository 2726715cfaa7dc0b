/*
 * Shows bowlers in a RecyclerView, each row with a name, a selection check box and a drag handle,
 * so the user can reorder them and choose who plays. Drag moves arrive through onItemMoved, which
 * swaps entries in the shared list. Touching a handle calls the ItemClearListener with that row's
 * holder. The holder colours its row during a drag and redraws the whole list when the drag ends.
 * A check box click writes the new state into the UserTeamData at that row.
 */
package com.norritec.Activity_mult_setting2;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.swipe.ItemClearListener;
import app.swipe.ItemTouchViewHolder;
import app.swipe.SwipeListener;

import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter for the reorderable bowler list. It keeps the caller's list itself, not a copy, so swaps
 * and check changes are visible to whoever passed it in.
 */
public class UserOrderAdapter extends RecyclerView.Adapter<UserOrderAdapter.UserViewHolder>   implements SwipeListener {
    public static String TAG = "bowlapp";
    private ArrayList<UserTeamData> users = new ArrayList<>();
    /**
     * Receives the holder whose handle was pressed. onTouch calls it without a null check, so it
     * must be supplied.
     */
    private final ItemClearListener listener;


    public UserOrderAdapter(Context context, ArrayList<UserTeamData> users, ItemClearListener listener) {
        this.listener = listener;
        this.users = users;
    }




    @Override
    public boolean onItemMoved(int fromIndex, int toIndex) {
        // Swap users in the same list
        Collections.swap(users, fromIndex, toIndex);
        // The list changes in place, so the caller's list sees the new order at once.
        // notifyItemMoved animates the single row instead of rebinding everything.
        notifyItemMoved(fromIndex, toIndex);

        // logging for debugging
        Log.d(TAG, "onItemMove: ");
        // Logs the full order, one line per bowler, after every move.
        for (int i = 0; i < users.size(); i++) {
            UserTeamData item = users.get(i);
            Log.d(TAG, "item" + i + " -> " + item.userName);
        }

        return true; // indicates the move was handled
    }

    /**
     * A swipe leaves the list unchanged.
     */
    @Override
    public void onSwiped(int i)
    {

    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        final UserTeamData item = users.get(position);
        holder.nameView.setText(item.userName);
        holder.selectedBox.setChecked(item.checked);


        // trigger listener when touching handle
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event) {



                // Only the initial press is reported. Returning false leaves the event unconsumed,
                // so other touch handling on the handle still receives the gesture.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    listener.onItemClear(holder); //when user touch handle
                }
                return false;
            }
        });
        holder.selectedBox.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        UserTeamData team=users.get(position);
                        // The click has already toggled the box, so its checked state is the new
                        // checked value.
                        team.checked= holder.selectedBox.isChecked();
                        users.set(position,team);
                        // Rebinds all rows so every check box is redrawn from the data.
                        notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listadapter_order_bowler, parent, false);
        // The holder gets this adapter so that onItemClear can refresh the list after a drag.
        return new UserViewHolder(itemView, this);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public final TextView nameView;
        public final ImageView handleView;
        public final CheckBox selectedBox;
        UserOrderAdapter adapter;

        public UserViewHolder(View itemView, UserOrderAdapter adapter) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            handleView = itemView.findViewById(R.id.iv_handle);

            selectedBox = itemView.findViewById(R.id.cb_selected);
            this.adapter=adapter;


        }

        @Override
        public void onItemSelected() {
            // Marks the row being dragged.
            this.itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Resets the drag colour to transparent, then rebinds every row so that the bound
            // positions match the order after the moves.
            this.itemView.setBackgroundColor(0);
            adapter.notifyDataSetChanged();
        }
    }
}
