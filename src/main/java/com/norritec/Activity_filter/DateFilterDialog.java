/*
 * Edits the date part of a FilterData in a modal dialog: a date range picked through two date
 * pickers, a count of recent days, or a count of recent games, chosen by a spinner. init inflates
 * the layout, wires the views and keeps the FilterData, so it has to run before any other method.
 * showDialog copies the filter into the controls and shows the dialog. Date picks write to the
 * filter at once. OK writes the spinner position and both counts, then reports modeApply through
 * the callback. The negative button reports modeClear.
 */
package com.norritec.Activity_filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.AppUtil;
import app.util.DateUtil;

import com.norritec.Activity_preferences.LanguageListener;
import com.norritec.duckpinbowling.R;

import java.util.Calendar;

public class DateFilterDialog implements View.OnClickListener {
    Context context;
    Button dateStartButton;
    Button dateEndButton;
    View dialogView;
    AlertDialog.Builder dialogBuilder;

    /**
     * Codes sent as the second argument of callback.onSelected: modeApply after an accepted OK,
     * modeClear from the negative button.
     */
    public static int modeApply = 0;
    public static int modeClear = 1;

    public FilterData filter;
    public Spinner dateSpinner;
    public EditText daysEdit;
    public EditText gamesEdit;
    TextView dateRangeView, nDaysView, nGamesView;
    /**
     * Receives the dialog result; set it through setCallback before the user can press either
     * button, because both button handlers call it.
     */
    private LanguageListener callback;



    /**
     * Opens a date picker at filter.dateStart. Calendar.MONTH is 0-based, as DatePickerDialog
     * expects, so year, month and day pass straight through. The chosen date goes to setStartDate.
     */
    public void showStartDatePicker() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(filter.dateStart);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker reports a 0-based month. It is shifted so setStartDate gets a 1-based
                // one: March arrives as 2 and is passed on as 3.
                month = month + 1;
                Log.v("DATE", "date=" + year + "-" + month + "-" + dayOfMonth);
                setStartDate(year, month, dayOfMonth);
            }
        }, year, month, dayOfMonth);
        datePickerDialog.show();
    }

    /**
     * Same flow as showStartDatePicker, but it starts at filter.dateEnd and hands the 1-based
     * result to setEndDate.
     */
    public void showEndDatePicker() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(filter.dateEnd);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                month = month + 1;
                Log.v("DATE", "date=" + year + "-" + month + "-" + dayOfMonth);
                setEndDate(year, month, dayOfMonth);
            }
        }, year, month, dayOfMonth);
        datePickerDialog.show();

    }

    /**
     * Fills the controls from filter on every call, so reopening shows the current values rather
     * than leftovers typed earlier.
     */
    public void showDialog() {
        populateFields();
        // This empty listener only makes the builder create a positive button. Its real handler
        // goes on the button after show, which stops the dialog from closing on its own when OK is
        // pressed.
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        // Back presses and outside touches do nothing, so the two buttons are the only way to end
        // the dialog and reach the callback.
        alertDialog.setCancelable(false);
        alertDialog.show();                          // getButton( ) must be after show()
        Button btnOK = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These writes land in filter before the zero check, so an OK that is turned down
                // still leaves the typed counts in filter. The second argument of AppUtil.parseInt
                // is 7 for days and 10 for games.
                filter.dateMode = dateSpinner.getSelectedItemPosition();
                filter.lastNDays = AppUtil.parseInt(daysEdit.getText().toString().trim(), 7);
                filter.lastNGames = AppUtil.parseInt(gamesEdit.getText().toString().trim(), 10);
                // keep the dialog open while a count is zero
                if (filter.lastNDays != 0 && filter.lastNGames != 0) {
                    alertDialog.dismiss();
                    callback.onSelected("", modeApply);
                }
            }
        });
        // The negative button keeps its CANCEL label but gets a new handler. It dismisses and
        // reports modeClear, so the builder's cancel listener is not what runs on a click.
        Button btnClear = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callback.onSelected("", modeClear);
            }
        });
    }


    /**
     * Setting the spinner selection fires the listener added in init, which calls
     * updateEnabledFields. The enabled controls therefore follow dateMode.
     */
    public void populateFields() {
        FilterData fDate = filter;
        dateStartButton.setText(fDate.formatStartDate());
        dateEndButton.setText(fDate.formatEndDate());

        dateSpinner.setSelection(fDate.dateMode);
        daysEdit.setText(fDate.lastNDays + "");
        gamesEdit.setText(fDate.lastNGames + "");
    }


    /**
     * Both date buttons reach this method because init registers this object as their click
     * listener. Any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == dateStartButton) {
            showStartDatePicker();
        }
        if (v == dateEndButton) {
            showEndDatePicker();
        }
    }

    public void setCallback(LanguageListener cb) {
        callback = cb;
    }

    /**
     * Keeps a reference to dateData rather than a copy, so every later edit changes the caller's
     * FilterData. All other methods use the views and builder created here.
     */
    public void init(Context context, Activity activity, String title, FilterData dateData) {
        this.context = context;
        this.filter = dateData;

        dialogBuilder = new AlertDialog.Builder(context);
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_filter_date, null);
        dialogBuilder.setView(dialogView);
        dateSpinner = (Spinner) dialogView.findViewById(R.id.spinner_date);
        dateStartButton = (Button) dialogView.findViewById(R.id.btn_dateStart);
        dateEndButton = (Button) dialogView.findViewById(R.id.btn_dateEnd);
        dateStartButton.setOnClickListener(this);
        dateEndButton.setOnClickListener(this);
        daysEdit = (EditText) dialogView.findViewById(R.id.et_days);
        gamesEdit = (EditText) dialogView.findViewById(R.id.et_games);

        dateRangeView = (TextView) dialogView.findViewById(R.id.tv_date_range);
        nDaysView = (TextView) dialogView.findViewById(R.id.tv_n_days);
        nGamesView = (TextView) dialogView.findViewById(R.id.tv_n_games);

        // Each spinner change re-enables only the controls for the chosen mode, through
        // updateEnabledFields.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                updateEnabledFields(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    /**
     * Stores local midnight of the picked day, using the 1-based month from the picker.
     * normalizeDateRange then works on the whole range, so both labels are refreshed and stay in
     * step with whatever filter now holds.
     */
    public void setStartDate(int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(filter.dateStart);
        long dateStart = DateUtil.toTimeMillis(year, month, dayOfMonth, 0, 0, 0);
        filter.dateStart = dateStart;
        filter.normalizeDateRange();
        dateStartButton.setText(filter.formatStartDate());
        dateEndButton.setText(filter.formatEndDate());
    }

    /**
     * Mirror of setStartDate for the end of the range. Both labels are rewritten after
     * normalizeDateRange for the same reason.
     */
    public void setEndDate(int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(filter.dateEnd);
        long dateEnd = DateUtil.toTimeMillis(year, month, dayOfMonth, 0, 0, 0);
        filter.dateEnd = dateEnd;
        filter.normalizeDateRange();

        dateStartButton.setText(filter.formatStartDate());
        dateEndButton.setText(filter.formatEndDate());
    }


    /**
     * Disables every mode control first, then enables one group: position 0 enables the range
     * label and buttons, 1 the days field, 2 the games field. Any other position leaves everything
     * disabled.
     */
    public void updateEnabledFields(int pos) {
        dateRangeView.setEnabled(false);
        dateStartButton.setEnabled(false);
        dateEndButton.setEnabled(false);
        nDaysView.setEnabled(false);
        daysEdit.setEnabled(false);
        nGamesView.setEnabled(false);
        gamesEdit.setEnabled(false);


        switch (pos) {
            case 0:
                dateRangeView.setEnabled(true);
                dateStartButton.setEnabled(true);
                dateEndButton.setEnabled(true);
                break;
            case 1:
                nDaysView.setEnabled(true);
                daysEdit.setEnabled(true);
                break;
            case 2:
                nGamesView.setEnabled(true);
                gamesEdit.setEnabled(true);
                break;
        }
    }
}
