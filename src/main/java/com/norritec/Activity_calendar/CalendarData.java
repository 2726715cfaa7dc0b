/*
 * Represents one calendar cell as a point in time plus a note, and provides the static helpers the
 * calendar screen uses. These helpers build the six-week grid, bound a database query to it,
 * format labels and find a cell by date. buildMonthDays produces the 42 cells, and
 * buildWhereClause takes the first and last of them. Instances travel through Bundles as
 * Parcelables, with the time and note written and read in the same order.
 */
package com.norritec.Activity_calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarData implements Parcelable {
  Calendar calendar;                 // calendar
  public String note;

  public CalendarData() {
    calendar = Calendar.getInstance();
    note = "";
  }

  public CalendarData(long timemillis) {
    this.calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timemillis);
    this.note = "";
  }

  public static ArrayList<CalendarData> buildMonthDays(Calendar targetCal, int startOfWeek) {
    ArrayList<CalendarData> list = new ArrayList<CalendarData>();
    Calendar cal1 = Calendar.getInstance();
    cal1.setTimeInMillis(targetCal.getTimeInMillis());

    // clear time
    cal1.set(Calendar.HOUR_OF_DAY, 0);
    cal1.set(Calendar.MINUTE, 0);
    cal1.set(Calendar.SECOND, 0);
    cal1.set(Calendar.MILLISECOND, 0);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    Log.d("bowlapp", "get_calendar_array_from_month: date=" + dateFormat.format(cal1.getTimeInMillis()));

    cal1.set(Calendar.DAY_OF_MONTH, 1);
    // Steps back from the 1st to the nearest start-of-week day. If the 1st is a Wednesday (4) and
    // weeks start on Sunday (1), diff is 3. If the 1st is a Sunday (1) and weeks start on Monday
    // (2), diff is 7 - 1 = 6.
    int weekday = cal1.get(Calendar.DAY_OF_WEEK);
    int diff;
    if (weekday >= startOfWeek) {
      diff = weekday - startOfWeek;
      cal1.add(Calendar.DAY_OF_MONTH, -diff);
    } else {
      diff = 7 - (startOfWeek - weekday);
      cal1.add(Calendar.DAY_OF_MONTH, -diff);
    }
    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Log.d("bowlapp", "setup_month_data: start date = " + dateFormat.format(cal1.getTimeInMillis()));

    // Always six full weeks, which is enough for any month wherever its first day falls.
    for (int i = 0; i < 42; i++) {
      CalendarData cal = new CalendarData(cal1.getTimeInMillis());
      list.add(cal);
      cal1.add(Calendar.DAY_OF_MONTH, 1);
    }
    return list;

  }

  public String formatDate() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    return dateFormat.format(this.calendar.getTimeInMillis());
  }

  public static String buildWhereClause(CalendarData day1, CalendarData day2, long user_id) {
    // start of the first day, end of the last day
    Calendar cal3 = Calendar.getInstance();
    cal3.setTimeInMillis(day1.calendar.getTimeInMillis());
    // Calendar.MONTH is zero-based, hence the + 1. The range runs from 00:00:00 on the first cell
    // to 23:59:59 on the last.
    long sel_starttime = DateUtil.toTimeMillis(cal3.get(Calendar.YEAR), cal3.get(Calendar.MONTH) + 1, cal3.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

    Calendar cal2 = Calendar.getInstance();
    cal2.setTimeInMillis(day2.calendar.getTimeInMillis());
    long sel_endtime = DateUtil.toTimeMillis(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH) + 1, cal2.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

    // Times are written as fixed-width yyyyMMddHHmmss digits, so string comparison follows time
    // order. The result starts with " where" and can be appended as it is.
    String strWhere = String.format("%s summary.starttime>='%s' and summary.starttime<='%s' and game.user_id=%d", " where",
        new SimpleDateFormat("yyyyMMddHHmmss").format(sel_starttime), new SimpleDateFormat("yyyyMMddHHmmss").format(sel_endtime), user_id);
    return strWhere;
  }

  public static int findDatePosition(ArrayList<CalendarData> list, String strDate) {
    // Returns 0 both when no cell matches and when the first cell matches; strDate must use the
    // yyyy-MM-dd form to match.
    int pos = 0;
    for (int i = 0; i < list.size(); i++) {
      CalendarData data = list.get(i);
      String loop_str_date = new SimpleDateFormat("yyyy-MM-dd").format(data.calendar.getTimeInMillis());
      if (loop_str_date.compareToIgnoreCase(strDate) == 0) {
        pos = i;
        break;
      }
    }
    return pos;
  }

  public boolean isToday() {
    boolean today = false;

    Calendar now = Calendar.getInstance();
    int todayYear = now.get(Calendar.YEAR);
    int todayMonth = now.get(Calendar.MONTH);
    int todayday = now.get(Calendar.DAY_OF_MONTH);

    int yearInCal = calendar.get(Calendar.YEAR);
    int monthInCal = calendar.get(Calendar.MONTH);
    int dayInCal = calendar.get(Calendar.DAY_OF_MONTH);

    // Compares year, month and day in the default time zone, so the time of day is ignored.
    today = todayYear == yearInCal && todayMonth == monthInCal && todayday == dayInCal;
    return today;
  }

  public boolean isSunday() {
    int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
    return dayInWeek == Calendar.SUNDAY;
  }

  public boolean isSaturday() {
    int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
    return dayInWeek == Calendar.SATURDAY;
  }


  public int getDayOfMonth() {
    return calendar.get(Calendar.DAY_OF_MONTH);
  }


  public boolean isInMonth(int monthIndex) {
    // monthIndex must be zero-based like Calendar.MONTH, with January as 0.
    int monthInCal = calendar.get(Calendar.MONTH);
    return monthInCal == monthIndex;
  }



  // ==== Methods for Parcelable

  public CalendarData(Parcel in) {
    // Fields are read in the order writeToParcel writes them: the time first, then the note.
    long cal_ms = in.readLong();
    calendar = Calendar.getInstance();
    calendar.setTimeInMillis(cal_ms);
    note = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(calendar.getTimeInMillis());
    dest.writeString(note);
  }

  // Field name for Parcelable must be called "CREATOR"
  public static final Parcelable.Creator<CalendarData> CREATOR = new Parcelable.Creator<CalendarData>() {
    @Override
    public CalendarData createFromParcel(Parcel in) {
      return new CalendarData(in);
    }

    @Override
    public CalendarData[] newArray(int size) {
      return new CalendarData[size];
    }
  };

  public static String formatMonthYear(long millisecond) {
    SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
    String s = sdf.format(millisecond);
    return s;
  }

}
