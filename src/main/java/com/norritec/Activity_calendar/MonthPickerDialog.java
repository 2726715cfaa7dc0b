/*
 * Lets the user pick a month and year in an AlertDialog without touching the caller's calendar.
 * setup copies that calendar, and the year and month buttons edit the copy. The caller reads the
 * public calendar field once the listener reports RESULT_OK. setup must run before show, and a
 * listener must be set before any button is pressed, because both buttons call it.
 */
package com.norritec.Activity_calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norritec.duckpinbowling.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// Features: can change month, year. can display only month and year

public class MonthPickerDialog implements View.OnClickListener {
  private MonthSelectListener listener;
  Context context;
  TextView tvYearMonth;
  Button btnPrevYear, btnNextYear;
  Button[] monthButtons = new Button[12];
  /**
   * Month buttons in calendar order. Each gets its array index as its tag, which equals the
   * Calendar.MONTH value and the index into getShortMonths.
   */
  int[] monthButtonIds = {R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04, R.id.btn05, R.id.btn06, R.id.btn07, R.id.btn08, R.id.btn09, R.id.btn10, R.id.btn11, R.id.btn12};
  public Calendar calendar;
  View dialogView;
  AlertDialog.Builder dialogBuilder;
  public static int RESULT_OK = 0;
  public static int RESULT_CANCEL = 1;


  public void setup(Context ctx, Activity activity, Calendar cal0) {
    this.context = ctx;

    // A copy, so edits stay local until the caller adopts this field after OK.
    calendar = Calendar.getInstance();
    calendar.setTimeInMillis(cal0.getTimeInMillis());

    dialogBuilder = new AlertDialog.Builder(context);
    LayoutInflater inflater = activity.getLayoutInflater();
    dialogView = inflater.inflate(R.layout.dialog_change_date, null);
    tvYearMonth = (TextView) dialogView.findViewById(R.id.tv_year_month);
    btnPrevYear = (Button) dialogView.findViewById(R.id.btn_prev_year);
    btnNextYear = (Button) dialogView.findViewById(R.id.btn_next_year);
    btnPrevYear.setOnClickListener(this);
    btnNextYear.setOnClickListener(this);

    DateFormatSymbols dfs = new DateFormatSymbols();
    String[] months = dfs.getShortMonths();
    for (int i = 0; i < monthButtonIds.length; i++) {
      monthButtons[i] = (Button) dialogView.findViewById(monthButtonIds[i]);
      monthButtons[i].setTag(i);
      monthButtons[i].setOnClickListener(this);
      monthButtons[i].setText(months[i]);
    }
    dialogBuilder.setView(dialogView);
  }

  @Override
  public void onClick(View v) {
      if (v == btnNextYear) {
      calendar.add(Calendar.YEAR,1);
    }
    else if (v == btnPrevYear)
    {
      calendar.add(Calendar.YEAR,-1);
    }
    else
    {
      int id = (int)v.getTag();
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // Moving to day 1 first stops the month change from spilling into the following month. The
      // old day is then clamped, so the 31st becomes the 30th when April is chosen.
      calendar.set(Calendar.DAY_OF_MONTH,1);
      calendar.set(Calendar.MONTH,id);
      calendar.set(Calendar.DAY_OF_MONTH,Math.min(day,calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }
    updateTitle();
  }

  public void updateTitle() {
    SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
    tvYearMonth.setText( sdf.format(calendar.getTimeInMillis()) );
  }

  public void show() {
    updateTitle();
    // Both buttons are declared on the builder so that they exist on the dialog; their click
    // handling is replaced after show.
    dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, int whichButton) {
      }
    });

    dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });

    final AlertDialog dialog = dialogBuilder.create();
    // Not cancelable, so the back key and outside taps cannot close it without a result reaching
    // the listener.
    dialog.setCancelable(false);
    dialog.show();

    // getButton returns the buttons only once the dialog is shown. A View listener set here
    // replaces the default handling, so the dialog closes only through these handlers.
    Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    posButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        listener.onMonthSelected("", RESULT_OK);
      }
    });
    Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    negButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        listener.onMonthSelected("", RESULT_CANCEL);
      }
    });
  }

  public void setOnMonthSelectedListener(MonthSelectListener listener) {
    this.listener = listener;
  }
}
