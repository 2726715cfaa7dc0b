/*
 * Fills the history list by overriding getView to read each row straight from its own cursor at
 * the list position, instead of going through CursorAdapter's newView and bindView. Each row shows
 * a session's date, place, note, score summary and rates, plus icons for pins, ball, lane and oil.
 * A month heading appears when a row's year and month differ from the row above it. Checkbox
 * states live in the application-wide array app.historyCheckStates, which is indexed by position.
 * The constructor and setCursor size that array from the cursor's row count, and each resize
 * clears all checks.
 */
package com.norritec.Activity_history_cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bowling.db.SettingCursorReader;

import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

public class HistoryCursorAdapter extends CursorAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * This is the adapter's own copy of the cursor, and getCount and getView read it. setCursor
     * changes only this field, not the cursor held by the superclass.
     */
    private Cursor cursor = null;
    Myapp app;


    static class HistoryViewHolder {
        public TextView dateView;
        public TextView locationView;
        public TextView noteView;
        public TextView summaryView;
        public TextView totalView;
        public TextView maxView;
        public TextView avgView;
        public CheckBox checkBox;
        public LinearLayout sectionLayout;
        public TextView sectionNameView;
        public TextView openFrameView;
        public TextView strikeView;
        public TextView spareView;
        public ImageView pinIcon;
        public ImageView ballIcon;
        public ImageView laneIcon;
        public ImageView oilIcon;
        public LinearLayout placeLayout;
        public LinearLayout noteLayout;

    }

    /**
     * A single listener is shared by every row's checkbox. The row position comes from the
     * checkbox tag set in getView.
     */
    View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HistoryCursorAdapter.this.onCheckChanged(view);
        }
    };

    public HistoryCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        this.cursor = c;
        inflater = LayoutInflater.from(context);
        this.app = (Myapp) context.getApplicationContext();
        // getCount reads the cursor set just above, so the array gets one false entry for each
        // row.
        this.app.historyCheckStates = new boolean[getCount()];
    }

    /* setCursor: check state array is resized */
    public void setCursor(Cursor c) {
        this.cursor = c;
        // Replaces the cursor and allocates a new array, so every earlier check is lost.
        app.historyCheckStates = new boolean[getCount()];
    }

    @Override
    public int getCount() {
        if (this.cursor == null) return 0;
        return this.cursor.getCount();
    }

    /**
     * The item is the position itself, and getItemId also returns the position, so ids are not row
     * ids from the database.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final HistoryViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.history_list_adapter, null);
            holder = new HistoryViewHolder();
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.locationView = (TextView) view.findViewById(R.id.tv_location);
            holder.noteView = (TextView) view.findViewById(R.id.tv_note);
            holder.summaryView = (TextView) view.findViewById(R.id.tv_summary);
            holder.totalView = (TextView) view.findViewById(R.id.tv_total);
            holder.maxView = (TextView) view.findViewById(R.id.tv_max);
            holder.avgView = (TextView) view.findViewById(R.id.tv_avg);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
            holder.sectionLayout = (LinearLayout) view.findViewById(R.id.ll_section);
            holder.sectionNameView = (TextView) view.findViewById(R.id.tv_sectionname);
            holder.openFrameView = (TextView) view.findViewById(R.id.tv_open_frame);
            holder.strikeView = (TextView) view.findViewById(R.id.tv_strike);
            holder.spareView = (TextView) view.findViewById(R.id.tv_spare);
            holder.pinIcon = (ImageView) view.findViewById(R.id.iv_pin);
            holder.ballIcon = (ImageView) view.findViewById(R.id.iv_ball);
            holder.laneIcon = (ImageView) view.findViewById(R.id.iv_lane);
            holder.placeLayout = (LinearLayout) view.findViewById(R.id.ll_place);
            holder.noteLayout = (LinearLayout) view.findViewById(R.id.ll_note);
            holder.oilIcon = (ImageView) view.findViewById(R.id.iv_oil);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
            view = convertView;
        }
        // With no cursor, the view is returned without its fields being filled.
        if (cursor == null) return view;

        // now we have valid cursor
        SettingData sd = SettingCursorReader.readSetting(context, cursor, position);
        holder.dateView.setText(sd.dateTimeString());

        if (sd.location.name.length() == 0) {
            holder.locationView.setVisibility(View.GONE);
        } else {
            holder.locationView.setVisibility(View.VISIBLE);
            holder.locationView.setText(sd.location.name);
        }
        if (sd.note.length() == 0) {
            holder.noteView.setVisibility(View.GONE);
        } else {
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteView.setText(sd.note);
        }

        holder.summaryView.setText(sd.gameCountText(context));
        holder.totalView.setText(sd.totalText(context));
        holder.maxView.setText(sd.maxText(context));
        holder.avgView.setText(sd.averageText(context, this.app.isPrefFlagSet()));

        // for check box
        if (position >= 0 && position < app.historyCheckStates.length) {
            holder.checkBox.setChecked(app.historyCheckStates[position]);
        }
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(checkListener);


        // for month selector
        if (this.isSectionStart(position)) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionNameView.setText(sd.monthString());
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
        }

        //  bowling score detail
        holder.openFrameView.setText(sd.openFrameText(context, true, this.app.isPrefFlagSet()));
        holder.strikeView.setText(sd.strikeText(context, true, this.app.isPrefFlagSet()));
        holder.spareView.setText(sd.spareText(context, true, this.app.isPrefFlagSet()));

        //  bowling icon
        if (sd.isInputMode2()) {
            holder.pinIcon.setImageResource(R.drawable.icon_bowling_pin);
        } else {
            holder.pinIcon.setImageBitmap(null);
        }
        if (sd.ball.name.length() == 0) {
            holder.ballIcon.setImageBitmap(null);
        } else {
            holder.ballIcon.setImageResource(R.drawable.icon_black_ball);
        }
        if (sd.lane.length() == 0) {
            holder.laneIcon.setImageBitmap(null);
        } else {
            holder.laneIcon.setImageResource(R.drawable.icon_lane);
        }
        // An oil id of -1 clears the icon. Any other id shows it.
        if (sd.oil.id == -1) {
            holder.oilIcon.setImageBitmap(null);
        } else {
            holder.oilIcon.setImageResource(R.drawable.icon_oil_144);
        }

        holder.placeLayout.setVisibility(sd.location.name.length() == 0 ? View.GONE : View.VISIBLE);
        holder.noteLayout.setVisibility(sd.note.length() == 0 ? View.GONE : View.VISIBLE);

        return view;
    }

    /**
     * Reads the checkbox state after the click and stores it at the tagged position.
     * notifyDataSetChanged then redraws the rows from the stored array.
     */
    public void onCheckChanged(View v) {
        CheckBox checkbox = (CheckBox) v;
        int position = (Integer) v.getTag();
        if (position >= 0 && position < app.historyCheckStates.length) {
            this.app.historyCheckStates[position] = checkbox.isChecked();
        }
        notifyDataSetChanged();
    }

    /**
     * Reads only the start time of this row and the previous one, not the full setting data.
     */
    private boolean isSectionStart(int position) {
        if (position == 0) {
            return true;
        }

        int year1, month1, year2, month2;
        SettingData sd = SettingCursorReader.readSettingStartTime(context, cursor, position - 1);
        year1 = sd.getYear();
        month1 = sd.getMonth();

        sd = SettingCursorReader.readSettingStartTime(context, cursor, position);
        year2 = sd.getYear();
        month2 = sd.getMonth();

        return !((year1 == year2) && (month1 == month2));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }
}
