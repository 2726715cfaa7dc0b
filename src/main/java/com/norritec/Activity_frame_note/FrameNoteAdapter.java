/*
 * Supplies eleven list rows for the frame-note screen. Row 0 shows the game note under a game-note
 * section header, and rows 1 to 10 show each frame's note labelled with its frame number; a
 * frame-note header appears only above row 1. The activity owns the frame list and note and pushes
 * new values through setData before calling notifyDataSetChanged.
 */
package com.norritec.Activity_frame_note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.data.FramePinData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class FrameNoteAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    Context context;
    ArrayList<FramePinData> frames;
    String note;

    public FrameNoteAdapter(Context c, ArrayList<FramePinData> arr_frames, String strNote) {
        inflater = LayoutInflater.from(c);
        context = c;
        frames = arr_frames;
        note = strNote;

        Myapp myapp = (Myapp) c.getApplicationContext();
    }

    public void setData(ArrayList<FramePinData> arr_frames, String strNote) {
        frames = arr_frames;
        note = strNote;
    }

    /**
     * The count is fixed at eleven whatever the list size, so frames must hold at least ten
     * entries for getItem and getView.
     */
    public int getCount() {
        // game note row plus one row per frame
        return 11;
    }

    public Object getItem(int position) {
        // Returns the note String for row 0 and a FramePinData for every other row, so callers
        // must check the type.
        return (position == 0) ? note : frames.get(position - 1);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView label, noteText;
        TextView sectionName;
        LinearLayout sectionLayout;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row layout's own root layout params are not
            // applied.
            convertView = inflater.inflate(R.layout.listadapter_frame_note, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_item);
            holder.noteText = (TextView) convertView.findViewById(R.id.tv_note);
            holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.ll_section);
            holder.sectionName = (TextView) convertView.findViewById(R.id.tv_sectionname);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // game note row
        if (position == 0) {
            // Recycled views can come from any row, so each branch sets the visibility and text of
            // every field it uses.
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionName.setText(context.getString(R.string.game_note));
            holder.label.setText("");
            holder.label.setVisibility(View.GONE);
            holder.noteText.setText(note);
            // Returns early because row 0 has no FramePinData behind it.
            return convertView;
        } else if (position == 1) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionName.setText(context.getString(R.string.frame_note));
        } else {
            // Rows 2 to 10 hide the header, so it appears only once, above frame 1.
            holder.sectionLayout.setVisibility(View.GONE);
            holder.sectionName.setText("");
        }

        FramePinData f = frames.get(position-1);

        holder.label.setVisibility(View.VISIBLE);
        // The position equals the frame number: row 4 reads frames.get(3) and is labelled "4 :".
        holder.label.setText(position + " :");
        holder.noteText.setText(f.note);

        return convertView;
    }
}
