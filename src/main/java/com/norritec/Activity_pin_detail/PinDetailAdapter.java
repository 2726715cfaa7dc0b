package com.norritec.Activity_pin_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.data.FramePinData;
import com.norritec.data.PinPatternRenderer;
import com.norritec.data.PinStatData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

/**
 * Bind data to ListView item in list
 */
public class PinDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<PinStatData> pinStats;
    PinStatData compareStat;


    public PinDetailAdapter(Context ctx, ArrayList<PinStatData> pins, PinStatData pds) {
        Logger.logVerbose("bowlapp", "");
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        pinStats = pins;
        compareStat = pds;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged() to redraw.
     */
    public void setPinStats(ArrayList<PinStatData> p) {
        pinStats = p;
    }

    /**
     * Return the size of the list adapter
     */
    public int getCount() {
        return pinStats.size();
    }

    /**
     * Returns the item at the specified position in the list
     */
    public Object getItem(int pos) {
        // Out-of-range positions return null instead of throwing.
        if (pos >= 0 && pos < getCount()) {
            return pinStats.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Return an unique ID for each item in the list, you can simply return the
     * current position in the list
     */
    public long getItemId(int pos) {
        return pos;
    }


    /**
     * Get a view that displays the data at the specified position in the
     * list.
     */
    public View getView(int pos, View derivedView, ViewGroup parent) {
        ViewHolder vh; // for speed up the listview

        // Recycled rows keep their ViewHolder in the tag. Every field set below must be
        // overwritten each time, or a reused row would show stale data.
        if (derivedView == null) // first time to prepare this item layout
        {
            derivedView = inflater.inflate(R.layout.listadapter_pin_detail, null);
            vh = new ViewHolder();

            vh.occurrenceText = (TextView) derivedView.findViewById(R.id.tv_occurance);
            vh.pinImage = (ImageView) derivedView.findViewById(R.id.iv_pin);

            derivedView.setTag(vh);

        } else {
            vh = (ViewHolder) derivedView.getTag();
        }

        PinStatData psd = pinStats.get(pos);

        // display
        FramePinData pin = psd.frame;
        // A fresh renderer and bitmap are made for every bind, with no caching.
        PinPatternRenderer pr = new PinPatternRenderer(context);
        vh.pinImage.setImageBitmap(pr.renderPins(pin));
        vh.pinImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // The text depends on both this row and compareStat.
        vh.occurrenceText.setText(psd.formatIncidence(context, compareStat));

        return derivedView;
    }


    /**
     * ViewHolder class
     */
    static class ViewHolder {
        ImageView pinImage;
        TextView occurrenceText;
    }
}
