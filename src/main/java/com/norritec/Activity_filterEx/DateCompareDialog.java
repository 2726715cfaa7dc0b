/*
 * Edits the date part of a FilterExData in a modal dialog. The user either picks a start and end
 * day with two date pickers or picks a preset from a session spinner, and a radio group chooses
 * between the two modes. init must run first: it inflates the layout, binds the views and stores
 * the filter that every other method reads and writes. showDialog then fills the views from that
 * filter and shows the dialog. Picked dates go into the filter at once; OK copies the mode and
 * spinner index and reports OK_CODE, while Cancel reports CANCEL_CODE, both through the listener
 * given to setListener.
 */
package com.norritec.Activity_filterEx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.util.DateUtil;

import com.norritec.Activity_preferences.LanguageListener;
import com.norritec.duckpinbowling.R;

import java.util.Calendar;

public class DateCompareDialog implements View.OnClickListener {
    Context context;
    Button startButton;
    Button endButton;
    /**
     * Receives the result as an empty string plus OK_CODE or CANCEL_CODE. Both dialog button
     * handlers call it directly, so it must be set before either button can be pressed.
     */
    private LanguageListener listener;
    public Spinner sessionSpinner;
    public RadioGroup dateRadioGroup;

    /**
     * The same object passed to init, changed in place by the date setters and the OK handler, so
     * the changes show up in the caller's object without any return value.
     */
    public FilterExData filter;
    AlertDialog.Builder dialogBuilder;
    View dialogView;
    /**
     * Result codes passed as the second argument of listener.onSelected.
     */
    public static int OK_CODE = 0;
    public static int CANCEL_CODE = 1;

    /**
     * Show date picker to let user select start date, automatically set date to yyyy-mm-dd 00:00:00 of selected date
     */
    public void showStartDatePicker() {
        // Seeds the picker with the current start date, so reopening it shows the last choice.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(filter.dateStart);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months run 0 to 11 like Calendar, while setStartDate takes 1 to 12;
                // the third month arrives as 2 and is passed on as 3.
                int month1 = month + 1;
                Log.v("DATE", "date=" + year + "-" + month1 + "-" + day);
                setStartDate(year, month1, day);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    public void showDialog() {
        // Fills the views from filter before showing, so the dialog opens on the filter's current
        // state.
        refreshViews();

        // An empty handler is enough because this listener is replaced after show(); getButton
        // only yields the button once the dialog is shown.
        dialogBuilder.setPositiveButton(this.context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setNegativeButton(this.context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        // The back key and outside touches cannot close the dialog, so every close passes through
        // one of the two handlers below and reaches the listener.
        dialog.setCancelable(false);
        dialog.show();
        // replace the button handlers so the dialog closes only after the result is passed on
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any checked id other than the past-sessions button, including none, counts as
                // date-range mode.
                boolean bUseHistory = (dateRadioGroup.getCheckedRadioButtonId() == R.id.rad_past_sessions);
                int spinner_indx = sessionSpinner.getSelectedItemPosition();

                // OK only takes the mode and preset index. Picked dates were already written into
                // filter (the caller's copy) by setStartDate and setEndDate; on cancel the caller
                // drops that copy.
                filter.useDateHistory = bUseHistory;
                filter.dateIndex = spinner_indx;

                dialog.dismiss();
                // The dialog is dismissed before the callback, so the listener runs with the
                // dialog already closing.
                listener.onSelected("", OK_CODE);
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onSelected("", CANCEL_CODE);
            }
        });
    }

    /**
     * Refresh all views to reflect what are the data used. (filter)
     */
    public void refreshViews() {
        boolean bDateHistory;
        FilterExData f = this.filter;

        bDateHistory = f.useDateHistory;
        // Checking a radio button fires the change listener set in init, which also updates the
        // enabled state.
        this.dateRadioGroup.check(bDateHistory ? R.id.rad_past_sessions : R.id.rad_date_range);
        this.startButton.setText(f.getDateStartText());
        this.endButton.setText(f.getDateEndText());
        this.sessionSpinner.setSelection(f.dateIndex);

        // Also called directly, because check() on the id that is already checked does not fire
        // the change listener.
        updateEnabledState();
    }

    public void updateEnabledState() {
        // Only one input group is enabled at a time: the two date buttons in range mode, the
        // session spinner otherwise.
        if (dateRadioGroup.getCheckedRadioButtonId() == R.id.rad_date_range) {
            startButton.setEnabled(true);
            endButton.setEnabled(true);
            sessionSpinner.setEnabled(false);
        } else {
            startButton.setEnabled(false);
            endButton.setEnabled(false);
            sessionSpinner.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Two separate checks; a view can match at most one of the buttons, so at most one picker
        // opens.
        if (view == startButton) {
            showStartDatePicker();
        }
        if (view == endButton) {
            showEndDatePicker();
        }
    }

    public void setListener(LanguageListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before showDialog, refreshViews or either picker, since it sets context, filter and
     * every view field; f is kept by reference, not copied.
     */
    public void init(Context context, Activity activity, String title, FilterExData f) {
        this.context = context;
        this.filter = f;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, because the builder's setView attaches it to the dialog later.
        dialogView = inflater.inflate(R.layout.dialog_date_compare, null);
        dialogBuilder.setView(dialogView);

        dateRadioGroup = dialogView.findViewById(R.id.rg_date);
        startButton = dialogView.findViewById(R.id.btn_dateStart);
        endButton = dialogView.findViewById(R.id.btn_dateEnd);
        sessionSpinner = dialogView.findViewById(R.id.spinner_session);

        // Keeps the enabled state in step when the user switches between range and preset mode.
        dateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                updateEnabledState();
            }
        });

        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
    }

    /**
     * Set end date of filter
     *
     * @param year
     * @param month
     * @param day
     */
    public void setEndDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(filter.dateEnd);

        // Stored as 00:00:00 of the picked day; buildWhereClause later moves the end to 23:59:59
        // through normalizeDates before querying.
        long l = DateUtil.toTimeMillis(year, month, day, 0, 0, 0);
        this.filter.dateEnd = l;
        // If the new end lies before the start, orderDates swaps the two, which is why both
        // buttons are refreshed and not only the end one.
        this.filter.orderDates();
        this.startButton.setText(this.filter.getDateStartText());
        this.endButton.setText(this.filter.getDateEndText());
    }

    /**
     * Set start date of filter
     *
     * @param year
     * @param month
     * @param day
     */
    public void setStartDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(filter.dateStart);

        // Midnight of the picked day, with the month given 1 to 12 as the picker callback passes
        // it.
        long l = DateUtil.toTimeMillis(year, month, day, 0, 0, 0);
        this.filter.dateStart = l;
        // A start later than the current end is swapped with it, so the end button can change here
        // too.
        this.filter.orderDates();
        this.startButton.setText(this.filter.getDateStartText());
        this.endButton.setText(this.filter.getDateEndText());
    }

    public void showEndDatePicker() {
        Calendar cal = Calendar.getInstance();
        // Seeds the picker with the current end date.
        cal.setTimeInMillis(filter.dateEnd);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                int month1 = month + 1;
                Log.v("DATE", "date=" + year + "-" + month1 + "-" + day);
                setEndDate(year, month1, day);
            }
        }, year, month, day);
        datePickerDialog.show();
    }
}
