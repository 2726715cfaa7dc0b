package com.norritec.Activity_calendar;

/**
 * Result callback from MonthPickerDialog. result_code is RESULT_OK or RESULT_CANCEL. That dialog
 * always passes "" as the path.
 */
public interface MonthSelectListener {
  //define callback method here
  public void onMonthSelected(String fullpath,int result_code);
}
