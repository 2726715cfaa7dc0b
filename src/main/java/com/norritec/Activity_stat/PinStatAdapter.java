/*
 * Fills a list view with one row per PinStatData entry, showing ten pin images, an occurrence
 * line, a spare line and a split label. The constructor and setData only store the list reference,
 * and getCount, getItem and getView all read that same list. Rows are recycled through a view
 * holder kept in the view tag, so the layout is inflated only when no old row is passed in.
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.data.PinStatData;
import com.norritec.data.SpareChecker;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class PinStatAdapter extends BaseAdapter {
    Context context;
    ArrayList<PinStatData> data;
    private LayoutInflater inflater;


    public PinStatAdapter(Context c, ArrayList<PinStatData> pdata) {
        Logger.logVerbose("bowlapp", "");
        inflater = LayoutInflater.from(c);
        context = c;
        data = pdata;
    }

    /**
     * This only swaps the list reference and does not notify the list view, so the caller must
     * call notifyDataSetChanged for the rows to redraw.
     */
    public void setData(ArrayList<PinStatData> pdata) {
        data = pdata;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        int size = data.size();
        // A position outside the list, including any position on an empty list, gives null instead
        // of throwing.
        if ((position < 0) || (position >= size)) return null;
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinStatViewHolder holder;

        // With no row to recycle, the layout is inflated, each child is looked up once and the
        // holder is stored as the tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pin_stat_list_adapter, null);
            holder = new PinStatViewHolder();
            holder.occurrenceText = (TextView) convertView.findViewById(R.id.tv_occurance);
            holder.spareText = (TextView) convertView.findViewById(R.id.tv_spare);
            holder.splitText = (TextView) convertView.findViewById(R.id.tv_split);
            holder.pinImage1 = (ImageView) convertView.findViewById(R.id.tv1_01);
            holder.pinImage2 = (ImageView) convertView.findViewById(R.id.tv1_02);
            holder.pinImage3 = (ImageView) convertView.findViewById(R.id.tv1_03);
            holder.pinImage4 = (ImageView) convertView.findViewById(R.id.tv1_04);
            holder.pinImage5 = (ImageView) convertView.findViewById(R.id.tv1_05);
            holder.pinImage6 = (ImageView) convertView.findViewById(R.id.tv1_06);
            holder.pinImage7 = (ImageView) convertView.findViewById(R.id.tv1_07);
            holder.pinImage8 = (ImageView) convertView.findViewById(R.id.tv1_08);
            holder.pinImage9 = (ImageView) convertView.findViewById(R.id.tv1_09);
            holder.pinImage10 = (ImageView) convertView.findViewById(R.id.tv1_10);
            convertView.setTag(holder);
        } else {
            holder = (PinStatViewHolder) convertView.getTag();
        }

        //show pin data
        ImageView[] pin_imgv = new ImageView[]{
                holder.pinImage1, holder.pinImage2, holder.pinImage3, holder.pinImage4, holder.pinImage5,
                holder.pinImage6, holder.pinImage7, holder.pinImage8, holder.pinImage9, holder.pinImage10
        };
        PinStatData pd = data.get(position);

        //set all pins to up
        for (int i = 0; i < 10; i++) {
            // Every pin is reset to up first because a recycled row still shows the previous
            // entry's knocked pins.
            pin_imgv[i].setImageResource(R.drawable.pin_up);
        }
        // knockedPins is read one digit character per pin; for example "137" marks images 0, 2 and
        // 6 as down.
        for (int i = 0; i < pd.knockedPins.length(); i++) {
            int c = pd.knockedPins.charAt(i);
            // Subtracting '0' turns the character into its digit value, and p - 1 gives the
            // zero-based image index.
            int p = c - (int) '0';
            pin_imgv[p - 1].setImageResource(R.drawable.pin_dn);
        }

        // Occurrence and spare
        holder.occurrenceText.setText(String.format("%s : %d (%.1f %%)",
                context.getString(R.string.INCIDENCE), pd.hitCount, 100.0 * pd.hitCount / pd.frameCount));
        // The spare figure is spares over hits, so 3 spares in 12 hits shows 25.0 %. The
        // occurrence line above is hits over frames, so 12 hits in 80 frames shows 15.0 %.
        holder.spareText.setText(String.format("%s : %d (%.1f %%)",
                context.getString(R.string.SPARE), pd.spareCount, (double) (pd.spareCount * 100) / pd.hitCount));

        //split
        SpareChecker sc = new SpareChecker(pd.knockedPins);
        // SpareChecker judges the same pin string. The label is cleared otherwise so that a
        // recycled row does not keep an old split label.
        if (sc.isSplit()) {
            holder.splitText.setText(context.getString(R.string.SPLIT));
        } else {
            holder.splitText.setText("");
        }
        return convertView;
    }

    /**
     * Keeps a row's child views so a recycled row can reuse them without new lookups.
     */
    static class PinStatViewHolder {
        TextView occurrenceText;
        TextView spareText;
        ImageView pinImage1, pinImage2, pinImage3, pinImage4, pinImage5, pinImage6, pinImage7, pinImage8, pinImage9, pinImage10;
        TextView splitText;
    }
}
