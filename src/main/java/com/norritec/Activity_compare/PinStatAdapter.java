/*
 * Shows a list of PinStatData rows, each with a ten-pin picture and two count-and-percentage
 * pairs. getView maps each character of knockedPins to one of ten pin images. It computes hit and
 * spare rates over frames and hits, and open and miss rates over pinTotal and opens. setItems only
 * swaps the backing list reference and does not notify the list itself.
 */
package com.norritec.Activity_compare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.norritec.data.PinStatData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class PinStatAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    ArrayList<PinStatData> items;

    public PinStatAdapter(Context ctx, ArrayList<PinStatData> data) {
        Logger.logVerbose("bowlapp", "");
        inflater = LayoutInflater.from(ctx);
        items = data;
    }

    public void setItems(ArrayList<PinStatData> data) {
        items = data;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        int n = items.size();

        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= n) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.listadapter_compare_pin, null);
            holder = new ViewHolder();
            holder.occurrence = vi.findViewById(R.id.tv_occurance);
            holder.occurrence2 = vi.findViewById(R.id.tv_occurance2);
            holder.spare = vi.findViewById(R.id.tv_spare);
            holder.spare2 = vi.findViewById(R.id.tv_spare2);

            holder.pinImage1 = vi.findViewById(R.id.tv1_01);
            holder.pinImage2 = vi.findViewById(R.id.tv1_02);
            holder.pinImage3 = vi.findViewById(R.id.tv1_03);
            holder.pinImage4 = vi.findViewById(R.id.tv1_04);
            holder.pinImage5 = vi.findViewById(R.id.tv1_05);
            holder.pinImage6 = vi.findViewById(R.id.tv1_06);
            holder.pinImage7 = vi.findViewById(R.id.tv1_07);
            holder.pinImage8 = vi.findViewById(R.id.tv1_08);
            holder.pinImage9 = vi.findViewById(R.id.tv1_09);
            holder.pinImage10 = vi.findViewById(R.id.tv1_10);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // The holder's ten image fields go into an array so that a pin number can index them
        // directly.
        ImageView[] imagearray = new ImageView[10];
        imagearray[0] = holder.pinImage1;
        imagearray[1] = holder.pinImage2;
        imagearray[2] = holder.pinImage3;
        imagearray[3] = holder.pinImage4;
        imagearray[4] = holder.pinImage5;
        imagearray[5] = holder.pinImage6;
        imagearray[6] = holder.pinImage7;
        imagearray[7] = holder.pinImage8;
        imagearray[8] = holder.pinImage9;
        imagearray[9] = holder.pinImage10;

        PinStatData pin_set = items.get(position);

        //reset all images
        for (int i = 0; i < 10; i++) {
            // A recycled row may still show a previous row's pins, so all ten images return to the
            // plain drawable before the current pins are marked.
            imagearray[i].setImageResource(R.drawable.black32);
        }

        //set pin image
        for (int j = 0; j < pin_set.knockedPins.length(); j++) {
            char ch = pin_set.knockedPins.charAt(j);
            // Uses the same encoding as CompareExporter.formatPinSet: '1' gives index 0, and ':'
            // (the character after '9') gives index 9 for pin 10.
            int n = ch - '0' - 1;

            imagearray[n].setImageResource(R.drawable.black32_1);
        }

        // A zero frameCount or hitCount shows dashes in both fields, so neither division below
        // runs with a zero divisor.
        if (pin_set.frameCount == 0 || pin_set.hitCount == 0) {
            holder.occurrence.setText("---");
            holder.spare.setText("---");
        } else {
            // Hits are shown as a share of frames and spares as a share of hits; for example,
            // hitCount 5, frameCount 20 and spareCount 2 show "5 (25.0 %)" and "2 (40.0 %)".
            holder.occurrence.setText(String.format("%d (%.1f %%)", pin_set.hitCount, pin_set.hitCount * 100.0 / pin_set.frameCount));
            holder.spare.setText(String.format("%d (%.1f %%)", pin_set.spareCount, (double) (pin_set.spareCount * 100) / pin_set.hitCount));
        }

        // The same guard applies to the second pair, whose divisors are pinTotal and openCount.
        if (pin_set.pinTotal == 0 || pin_set.openCount == 0) {
            holder.occurrence2.setText("---");
            holder.spare2.setText("---");
        } else {
            // Opens are shown over pinTotal and misses over openCount; for example, openCount 3 of
            // pinTotal 12 gives "3 (25.0 %)", and missCount 1 of 3 gives "1 (33.3 %)".
            holder.occurrence2.setText(String.format("%d (%.1f %%)", pin_set.openCount, pin_set.openCount * 100.0 / pin_set.pinTotal));
            holder.spare2.setText(String.format("%d (%.1f %%)", pin_set.missCount, (double) (pin_set.missCount * 100) / pin_set.openCount));
        }

        return vi;
    }


    /**
     * Caches the ten pin images and four text fields of one inflated row.
     */
    static class ViewHolder {
        ImageView pinImage1;
        ImageView pinImage2;
        ImageView pinImage3;
        ImageView pinImage4;
        ImageView pinImage5;
        ImageView pinImage6;
        ImageView pinImage7;
        ImageView pinImage8;
        ImageView pinImage9;
        ImageView pinImage10;

        TextView occurrence;
        TextView occurrence2;
        TextView spare;
        TextView spare2;
    }
}
