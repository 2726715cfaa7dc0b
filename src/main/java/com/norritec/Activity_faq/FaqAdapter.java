/*
 * Binds FaqItem entries to rows of listadapter_faq and numbers each title from 1, so the list
 * matches the FAQ number that openFaq puts in the page title.
 */
package com.norritec.Activity_faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class FaqAdapter extends ArrayAdapter<FaqItem> {
    ArrayList<FaqItem> items;
    private LayoutInflater inflater;

    public FaqAdapter(@NonNull Context context, int resource, @NonNull ArrayList<FaqItem> objects) {
        super(context, R.layout.listadapter_faq, objects);
        // Keeps the caller's list itself, so getCount and getView read the same entries the
        // activity later indexes by position.
        items = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        FaqAdapter.ViewHolder holder;
        View row = null;

        // A new row is inflated only when no recycled one is offered; the holder stored in its tag
        // avoids repeated findViewById calls.
        if (convertView == null) {
            row = inflater.inflate(R.layout.listadapter_faq,null);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (FaqAdapter.ViewHolder) row.getTag();
        }
        FaqItem item = items.get(position);
        // Position 0 shows as "1. " followed by the title.
        holder.titleView.setText((1+position) + ". " + item.title);
        return row;
    }

    static class ViewHolder {
        TextView titleView;

        public ViewHolder(View view) {
            titleView = (TextView)(view.findViewById(R.id.tv_title));
        }
    }
}
