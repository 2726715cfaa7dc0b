/*
 * Adapts a list of LocationData to a ListView, one row per entry showing its name. The activity
 * swaps the list through setPlaces and then notifies, so getCount and getView read whichever list
 * was set last. Row views are reused, and a ViewHolder kept in each view's tag saves repeating the
 * view lookup.
 */
package com.norritec.Activity_place;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.data.LocationData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class PlaceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<LocationData> places;

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards for the rows
     * to update.
     */
    public void setPlaces(ArrayList<LocationData> places) {
        this.places = places;
    }

    public PlaceAdapter(Context c, ArrayList<LocationData> places) {
        Logger.logVerbose("bowlapp", "");
        inflater = LayoutInflater.from(c);
        this.places = places;
        Myapp my_app = ((Myapp) c.getApplicationContext());

    }

    @Override
    public int getCount() {
        return this.places.size();
    }

    @Override
    public Object getItem(int i) {
        int size = places.size();
        // Out-of-range positions return null instead of throwing; getView has no such check.
        if ((i < 0) || (i >= size)) return null;
        return places.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids change whenever entries are added or removed.
        return i;
    }

    static class ViewHolder {
        TextView nameView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to reuse. A reused view already carries
        // its holder in its tag, so only the text is reset.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_place_ex, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_place);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        LocationData pdata = this.places.get(i);
        holder.nameView.setText(pdata.name);
        return view;
    }


}
