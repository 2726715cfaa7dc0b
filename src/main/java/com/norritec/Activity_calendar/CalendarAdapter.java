/*
 * Binds a list of CalendarData days to grid cells, reusing each inflated cell through a
 * CalendarViewHolder kept in the view's tag. The owner supplies the days and a selected day at
 * construction or through setData, and may fix the cell size with setCellSize; getView reads all
 * of these on every bind. Each cell shows the day number and the day's note, colours the number by
 * weekday and by whether isInMonth(selectedDay) holds, and picks a highlighted border for today.
 */
package com.norritec.Activity_calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class CalendarAdapter extends ArrayAdapter<CalendarData> {

    /**
     * Read by getCount and getView; setData replaces it, so it can differ from the list handed to
     * the ArrayAdapter superclass.
     */
    private ArrayList<CalendarData> data;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Both stay 0 until setCellSize is called; while either is 0, cells keep the size from their
     * layout.
     */
    int cellWidth;        // unit : pixels
    int cellHeight;       // unit : pixels
    /**
     * Passed to CalendarData.isInMonth to choose full or light text colours.
     */
    int selectedDay;

    public CalendarAdapter(@NonNull Context context, int resource, @NonNull ArrayList<CalendarData> objects, int selectedDay) {
        super(context, R.layout.gridadapter_cal_gridview, objects);
        this.context = context;
        this.data = objects;
        this.selectedDay = selectedDay;

        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        cellWidth = 0;
        cellHeight = 0;
    }

    /**
     * Swaps the days and selected day without redrawing; the grid shows them only after the caller
     * triggers notifyDataSetChanged.
     */
    public void setData(ArrayList<CalendarData> objects, int selectedDay) {
        this.data = objects;
        this.selectedDay = selectedDay;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        CalendarViewHolder holder = null;

        // A new cell is inflated once and its holder stored in the tag; recycled cells skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridadapter_cal_gridview, null);
            holder = new CalendarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CalendarViewHolder) convertView.getTag();
        }

        // The explicit size applies only when both dimensions are set, e.g. after setCellSize(120,
        // 100) every cell gets 120 x 100 pixels.
        if (cellWidth != 0 && cellHeight != 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth, cellHeight);
            holder.cellLayout.setLayoutParams(lp);
            holder.cellLayout.setBackgroundResource(R.drawable.border_4side);
        }
        CalendarData dt = data.get(position);
        // Concatenating with an empty string passes a String, so setText does not treat the int as
        // a resource id.
        holder.dayText.setText("" + dt.getDayOfMonth());
        holder.infoText.setText(dt.note);

        // Sundays are red, Saturdays blue and other days black; days outside the month use the
        // light variant of the same scheme.
        if (dt.isInMonth(selectedDay)) {
            if (dt.isSunday()) {
                holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.red, null));
            } else if (dt.isSaturday()) {
                holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.blue, null));
            } else {
                holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            }
        } else {
            if (dt.isSunday()) {
                holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.light_red, null));
            } else if (dt.isSaturday()) {
                holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.light_blue, null));
            } else {
                holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.light_grey, null));
            }
        }
        // The background is set on every bind, so a recycled cell that once showed today loses the
        // highlight.
        if (dt.isToday()) {
            holder.cellLayout.setBackgroundResource(R.drawable.border_4side_today);
        } else {
            holder.cellLayout.setBackgroundResource(R.drawable.border_4side);
        }
        return convertView;
    }

    public void setCellSize(int w, int h) {
        this.cellWidth = w;
        this.cellHeight = h;
    }

    /**
     * Caches the three child views of one cell so rebinding does not search the view tree.
     */
    static class CalendarViewHolder {
        LinearLayout cellLayout;
        TextView dayText;
        TextView infoText;

        public CalendarViewHolder(View convertView) {
            this.cellLayout = (LinearLayout) convertView.findViewById(R.id.ll_grid);
            this.dayText = (TextView) convertView.findViewById(R.id.tv_day);
            this.infoText = (TextView) convertView.findViewById(R.id.tv_info);
        }
    }
}
