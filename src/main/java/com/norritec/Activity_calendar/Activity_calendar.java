/*
 * Shows one month as a seven-by-six grid of days for a selected user. The user can move between
 * months and years with buttons, swipes or a month picker. Every navigation step changes calendar
 * and monthIndex and then calls updateMonthView. That method rebuilds the 42-day list with
 * CalendarData, turns its first and last cells into a query clause, and passes the rows from
 * PinStore to CalendarAdapter. The selected user id is shared through the application object, and
 * screen state is saved to and restored from the Bundle on recreation. Tapping a day saves a
 * one-day FilterData and opens the history list for the current user.
 */
package com.norritec.Activity_calendar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import app.bowling.db.PinStore;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.DateUtil;
import app.util.LocaleHelper;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_history_cursor.UserSpinnerAdapter;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.LicenseState;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Activity_calendar extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
  Context context = this;
  /**
   * The 42 cells currently shown, replaced as a whole on each refresh; grid positions in
   * handleGridClick index this list.
   */
  ArrayList<CalendarData> days = new ArrayList<CalendarData>();
  ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();

  Calendar calendar;                    // calendar for display
  /**
   * Calendar weekday constant (Sunday = 1 through Saturday = 7) shown in the first grid column.
   */
  int startOfWeek;                     // for displaying weekday header
  /**
   * Month being shown, refreshed from calendar by each navigation method and handed to
   * CalendarAdapter together with days.
   */
  int monthIndex;                      // showing which month now?
  LinearLayout gridLayout;        // gridview layout. for obtaining the overall cell width/height
  int gridWidth;                  // gridview width
  int gridHeight;
  GridView gridView;
  TextView tvMonthYear;
  TextView weekdayLabels[] = new TextView[7];
  Button btnPrev, btnNext;
  Button btnToday;
  Button btnChangeMonth;
  /**
   * Coordinates of the last press and release, compared in onTouch to tell swipes from taps.
   */
  float downX, downY, upX, upY;
  Spinner spinnerUser;
  /**
   * Starts at -1; onCreate replaces it with the application-wide selection.
   */
  long userId = -1;                   // user id for the list query

  CalendarAdapter calendarAdapter;
  UserSpinnerAdapter userAdapter;

  Myapp app;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cal_gridview);

    // Devices below Android 7.0 are locked to portrait.
    if (AndroidVersion.getVersion(this) < 7.0) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    findViews();
    setTitle(getString(R.string.CALENDAR));

    app = (Myapp) context.getApplicationContext();
    // On recreation the week start is read first, because setupWeekdayHeaders uses it to label the
    // columns. restoreState must run after that call, because setupWeekdayHeaders resets calendar
    // to now and the restored calendar has to win.
    if (savedInstanceState != null) {
      startOfWeek = savedInstanceState.getInt("startOfWeek_display");
      setupWeekdayHeaders();
      restoreState(savedInstanceState);
    } else {
      startOfWeek = Calendar.getInstance().getFirstDayOfWeek();
      setupWeekdayHeaders();
      // Fresh start: build the 42 cells for the current month that setupWeekdayHeaders has just
      // selected.
      loadMonthDays();
    }


    // setup calendar adapter
    calendarAdapter = new CalendarAdapter(context, 0, days, monthIndex);
    gridView.setAdapter(calendarAdapter);
    // Cell sizes depend on the laid-out grid, so they are applied later from a layout listener.
    // That listener calls calendarAdapter, so it is registered only after the adapter exists.
    setupGridSizeListener();


    // day selection handler
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        handleGridClick(position);
      }
    });

    gridView.setOnTouchListener(this);


    // user spinner
    userAdapter = new UserSpinnerAdapter(this, 0, users);
    userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerUser.setAdapter(userAdapter);
    // The adapter was built over the earlier list, so the list loaded here is handed to it with
    // setUsers before the refresh.
    users = UserTable.getUserList(context, false, LicenseState.isUnlicensed());
    userAdapter.setUsers(users);
    userAdapter.notifyDataSetChanged();

    // retrieve user_id
    userId = app.userId;
    if (userId == -1) {
      spinnerUser.setSelection(0);
    } else {
      this.selectUserPosition();
    }

    // spinner user change handler
    spinnerUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int pos = spinnerUser.getSelectedItemPosition();
        // The chosen user becomes the shared selection, and the month is reloaded for that user.
        userId = users.get(pos).userId;
        app.userId = userId;
        updateMonthView();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d("bowlapp", "Activity_calendar : onDestroy: ");
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on every return to the screen, so changes made while another screen was in front are
    // shown.
    this.updateMonthView();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    Log.d("bowlapp", "Activity_calendar : onSaveInstanceState: ");
    super.onSaveInstanceState(savedInstanceState);
    app.saveToBundle(savedInstanceState);

    // package current state here
    savedInstanceState.putParcelableArrayList("array", days);
    savedInstanceState.putInt("gridview_width", gridWidth);
    savedInstanceState.putInt("gridview_height", gridHeight);
    savedInstanceState.putLong("current_Cal", calendar.getTimeInMillis());
    savedInstanceState.putInt("startOfWeek_display", startOfWeek);        // begin of week
    savedInstanceState.putInt("month0", monthIndex);

    savedInstanceState.putFloat("x1", downX);
    savedInstanceState.putFloat("x2", upX);
    savedInstanceState.putFloat("y1", downY);
    savedInstanceState.putFloat("y2", upY);
    savedInstanceState.putParcelableArrayList("userList", users);           // user list
    savedInstanceState.putLong("user_id", userId);                          // selected user id
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        downX = event.getX();
        downY = event.getY();
        break;
      }
      case MotionEvent.ACTION_UP: {
        upX = event.getX();
        upY = event.getY();
        float deltaX = upX - downX;
        float deltaY = upY - downY;

        // Moves under 50 pixels on both axes count as taps and trigger no navigation.
        if (Math.abs(deltaX) < 50 && Math.abs(deltaY) < 50)
          return false;

        // The larger axis decides the direction. For example, down at (100, 200) and up at (20,
        // 230) gives deltaX -80 and deltaY 30, so this is a left swipe (0), which shows the next
        // month.
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
          if (deltaX > 0) {
            handleSwipe(1);     // right
          } else {
            handleSwipe(0);     // left
          }
        } else {
          if (deltaY > 0) {
            handleSwipe(3);     // bottom
          } else {
            handleSwipe(2);     // top
          }
        }
        break;
      }
    }
    // Returning false leaves the event to the GridView, so its item click listener still receives
    // taps.
    return false;
  }

  public void nextMonth() {
    // Calendar.add keeps the day valid, so the 31st moved into a 30-day month lands on the 30th;
    // monthIndex is then re-read from the moved calendar before redrawing.
    calendar.add(Calendar.MONTH, 1);
    monthIndex = DateUtil.getMonth(calendar.getTimeInMillis());
    updateMonthView();
  }

  public void nextYear() {
    // Moving a year from 29 February lands on 28 February when the target year is not a leap year.
    calendar.add(Calendar.YEAR, 1);
    monthIndex = DateUtil.getMonth(calendar.getTimeInMillis());
    updateMonthView();
  }

  public void prevMonth() {
    calendar.add(Calendar.MONTH, -1);
    monthIndex = DateUtil.getMonth(calendar.getTimeInMillis());
    updateMonthView();
  }

  public void prevYear() {
    calendar.add(Calendar.YEAR, -1);
    monthIndex = DateUtil.getMonth(calendar.getTimeInMillis());
    updateMonthView();
  }

  public void updateMonthView() {
    tvMonthYear.setText(CalendarData.formatMonthYear(calendar.getTimeInMillis()));
    // Only the first and last cells are used next; they bound the query to the six visible weeks,
    // including the days shown from neighbouring months.
    days = CalendarData.buildMonthDays(calendar,startOfWeek);

    if (days.size() < 2) return;
    CalendarData start_day = days.get(0);
    CalendarData end_day = days.get(days.size() - 1);

    String strWhere = CalendarData.buildWhereClause(start_day, end_day, userId);
    Log.d("bowlapp", "read_month_data: strWhere=" + strWhere);

    // The query result replaces days, so the adapter and handleGridClick work with the rows
    // returned by PinStore.
    days = PinStore.queryMonthlyAverages(context, calendar, startOfWeek, strWhere);
    calendarAdapter.setData(days, monthIndex);
    calendarAdapter.notifyDataSetChanged();
  }

  public void setupWeekdayHeaders() {
    // This also resets the shown month to the current one; onCreate relies on restoreState running
    // afterwards to undo this on recreation.
    calendar = Calendar.getInstance();
    monthIndex = DateUtil.getMonth(calendar.getTimeInMillis());
    tvMonthYear.setText(CalendarData.formatMonthYear(calendar.getTimeInMillis()));

    // getShortWeekdays is indexed by the Calendar constants 1 (Sunday) to 7 (Saturday), so
    // day_index can be used on it directly.
    String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
    for (int i = 0; i < weekdayLabels.length; i++) {
      int day_index = startOfWeek + i;
      // Wraps past Saturday: with startOfWeek set to Monday (2), column 6 gives 8, which becomes 1
      // (Sunday).
      if (day_index > 7) day_index -= 7;


      if (day_index == Calendar.SUNDAY) {
        weekdayLabels[i].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.red, null));
      } else if (day_index == Calendar.SATURDAY) {
        weekdayLabels[i].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.blue, null));
      } else {
        weekdayLabels[i].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
      }
      weekdayLabels[i].setText(weekdays[day_index]);
    }
  }


  // ================= Helpers =================

  public void selectUserPosition() {
    // Falls back to the first entry when userId is not in the list; the shared id is updated only
    // on a match.
    int pos = 0;
    for (int i = 0; i < users.size(); i++) {
      if (users.get(i).userId == userId) {
        app.userId = userId;
        pos = i;
        break;
      }
    }
    spinnerUser.setSelection(pos);
  }

  public void loadMonthDays() {
    days = CalendarData.buildMonthDays(calendar, startOfWeek);
  }

  public void findViews() {
    gridView = (GridView) findViewById(R.id.gv);
    gridLayout = (LinearLayout) findViewById(R.id.ll_gridview);
    btnPrev = (Button) findViewById(R.id.btn_prev);
    btnNext = (Button) findViewById(R.id.btn_next);
    btnPrev.setOnClickListener(this);
    btnNext.setOnClickListener(this);
    btnPrev.setText("<");
    btnNext.setText(">");
    btnToday = (Button) findViewById(R.id.btn_today);
    btnChangeMonth = (Button) findViewById(R.id.btn_change_month);
    btnToday.setOnClickListener(this);
    btnChangeMonth.setOnClickListener(this);
    tvMonthYear = (TextView) findViewById(R.id.tv_month_year);
    tvMonthYear.setOnClickListener(this);
    int[] ids = {R.id.tv_weekday1, R.id.tv_weekday2, R.id.tv_weekday3, R.id.tv_weekday4, R.id.tv_weekday5, R.id.tv_weekday6, R.id.tv_weekday7};
    for (int i = 0; i < 7; i++) {
      weekdayLabels[i] = (TextView) findViewById(ids[i]);
    }
    spinnerUser = (Spinner) findViewById(R.id.spinner_user);
  }

  public void setupGridSizeListener() {
    gridLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The size is known only after layout. The listener removes itself, so the cell sizing
        // runs once.
        int height = gridLayout.getHeight(); //height is ready
        int width = gridLayout.getWidth();
        Log.d("bowlapp", "onGlobalLayout: " + width + " x " + height);

        gridLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        setGridSize(width, height);
      }
    });
  }

  public void setGridSize(int width, int height) {
    gridWidth = width;
    gridHeight = height;

    // Seven columns by six rows for the 42 cells. For example, 700 x 600 gives 100 x 100 cells,
    // and integer division drops any remainder.
    int cellwidth = gridWidth / 7;
    int cellheight = gridHeight / 6;
    Log.d("bowlapp", "setup_gridview_cell: " + cellwidth + " x " + cellheight);
    calendarAdapter.setCellSize(cellwidth, cellheight);
    calendarAdapter.notifyDataSetChanged();
  }

  public void restoreState(Bundle savedInstanceState) {
    Log.d("bowlapp", "Activity_calendar : Restore_state: ");
    app.restoreFromBundle(savedInstanceState);

    // restore saved state here
    days = savedInstanceState.getParcelableArrayList("array");
    gridWidth = savedInstanceState.getInt("gridview_width");
    gridHeight = savedInstanceState.getInt("gridview_height");
    long millisecond = savedInstanceState.getLong("current_Cal");

    calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millisecond);

    startOfWeek = savedInstanceState.getInt("startOfWeek_display");
    monthIndex = savedInstanceState.getInt("month0");
    downX = savedInstanceState.getFloat("x1");
    upX = savedInstanceState.getFloat("x2");
    downY = savedInstanceState.getFloat("y1");
    upY = savedInstanceState.getFloat("y2");
    // onCreate later reloads users from the database and takes userId from the application,
    // replacing these two values.
    users = savedInstanceState.getParcelableArrayList("userList");
    userId = savedInstanceState.getLong("user_id");
  }

  public void setCalendar(Calendar cal) {
    // Adopts the passed object itself, so later navigation changes that same object in place.
    calendar = cal;
    monthIndex = DateUtil.getMonth(calendar.getTimeInMillis());
    updateMonthView();
  }




  @Override
  protected void attachBaseContext(Context newBase) {
    // This runs before onCreate, so the chosen language applies to every resource the activity
    // loads; -1 keeps the system language.
    PreferenceData pref = new PreferenceData(newBase);
    int lang_index = pref.getLanguage();
    if (lang_index == -1) {      // system language
      super.attachBaseContext(newBase);
      return;
    }

    // There are three paths. Above Android 7.0, a new configuration context replaces newBase. On
    // 7.0 itself and below, the locale is set on the existing configuration and applied with
    // updateConfiguration after super.attachBaseContext, because getResources needs the base
    // context to be attached.
    Locale newLocale = LocaleHelper.applyLocale(newBase);
    Configuration res_config = newBase.getResources().getConfiguration();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {       // new android
      res_config.setLocale(newLocale);
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
        Context newContext = newBase.createConfigurationContext(res_config);
        super.attachBaseContext(newContext);
        return;
      }
    } else {
      res_config.locale = newLocale;  //android versions < 7.0
    }

    super.attachBaseContext(newBase);
    getResources().updateConfiguration(res_config, getResources().getDisplayMetrics());
  }


  @Override
  public void onClick(View v) {
    if (v == btnPrev) {
      prevMonth();
    } else if (v == btnNext) {
      nextMonth();
    } else if (v == tvMonthYear) {
      showToday();
    } else if (v == btnToday) {
      goToToday();
    } else if (v == btnChangeMonth) {
      showMonthDialog();
    }
  }

  public void showToday() {
    calendar = Calendar.getInstance();
    monthIndex = DateUtil.getMonth(calendar.getTimeInMillis());
    updateMonthView();
  }

  public void goToToday() {
    calendar = Calendar.getInstance();
    monthIndex = DateUtil.getMonth(calendar.getTimeInMillis());
    updateMonthView();
  }

  public void showMonthDialog() {
    // The dialog edits its own copy of calendar. Only OK hands that copy to setCalendar, so Cancel
    // leaves the view unchanged.
    MonthPickerDialog dialog = new MonthPickerDialog();
    dialog.setup(context, this, calendar);
    dialog.show();
    // Attaching the listener after show works because the dialog reads it only when a button is
    // pressed.
    dialog.setOnMonthSelectedListener(new MonthSelectListener() {
      @Override
      public void onMonthSelected(String fullPath, int result) {
        if (result == MonthPickerDialog.RESULT_OK) {
          setCalendar(dialog.calendar);
        }
      }
    });
  }

  // dir: 0 = left, 1 = right, 2 = top, 3 = bottom
  public void handleSwipe(int dir) {
    // dir must be between 0 and 3, because it indexes strDir before any branching.
    String[] strDir = {"LEFT_DIR", "RIGHT_DIR", "TOP_DIR", "BOTTOM_DIR"};
    Log.d("bowlapp", "Swipe_handler: dir=" + strDir[dir]);
    // Left and up swipes move forward by a month or a year; right and down swipes move back.
    if (dir == 0) {
      nextMonth();
    } else if (dir == 1) {
      prevMonth();
    } else if (dir == 2) {
      nextYear();
    } else {
      prevYear();
    }
  }

  public void handleGridClick(int pos) {
    Log.d("bowlapp", "gv_click_handler: pos=" + pos);

    // pos indexes days, which holds the rows from the last updateMonthView in grid order.
    CalendarData cal = days.get(pos);
    Log.d("bowlapp", "gv_click_handler: idx=" + pos + ", date=" + cal.formatDate());
    FilterData f = new FilterData(context);
    // Start and end are both set to the tapped cell's time and then passed through
    // expandToWholeDays.
    f.dateStart = cal.calendar.getTimeInMillis();
    f.dateEnd = cal.calendar.getTimeInMillis();
    f.expandToWholeDays();
    f.dateMode = f.dateModeCustom;
    // All filters except index 0 are switched off before the filter is saved.
    for (int i = 0; i < FilterData.filterCount; i++) {
      f.filterOn[i] = false;
    }
    f.filterOn[0] = true;
    f.save(context);
    // The saved filter and the historyFilter flag are written before the history screen starts;
    // the user id travels in the Intent extras.
    Myapp myapp = (Myapp) context.getApplicationContext();
    myapp.historyFilter = true;

    Bundle bundle = new Bundle();
    bundle.putLong("user_id", userId);

    Intent intent = new Intent(context, Activity_History_cursor.class);
    intent.putExtras(bundle);
    startActivity(intent);
  }
}
