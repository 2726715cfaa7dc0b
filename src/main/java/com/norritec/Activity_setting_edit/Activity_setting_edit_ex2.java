/*
 * Edits one `SettingData` record (date, time, place, ball, spare ball, lane, note, activity and
 * oil pattern), shown as rows of `SettingListAdapter`. Tapping a row opens a picker chosen by its
 * position, and each picker callback writes into `setting` and calls `notifyDataSetChanged`.
 * Tapping a row's icon starts a management screen. On return, `onResume` reloads the lookup lists
 * and re-reads the display names for the ids already held in `setting`. The done menu item stores
 * the record through `SummaryDao` and hands it back as "ReturnSummary" with `RESULT_OK`. The
 * record and lists survive recreation through `onSaveInstanceState` and `restoreState`.
 */
package com.norritec.Activity_setting_edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.ActivityTable;
import app.bowling.db.BallTable;
import app.bowling.db.OilStore;
import app.bowling.db.PlaceStore;
import app.bowling.db.SummaryDao;
import app.bowling.dialog.DialogListener;
import common.core.listener.OnActionListener;
import app.util.AndroidVersion;
import app.util.DateUtil;
import app.util.DialogHelper;
import app.util.LocaleHelper;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_mult_setting2.GenericTextDialog;
import com.norritec.Activity_mult_setting2.SelectActivityDialog;
import com.norritec.Activity_mult_setting2.SelectBallDialog;
import com.norritec.Activity_mult_setting2.SelectOilDialog;
import com.norritec.Activity_mult_setting2.SelectPlaceDialog;
import com.norritec.Activity_name_edit.Activity_name_edit;
import com.norritec.Activity_oil.Activity_oil;
import com.norritec.Activity_place.Activity_placeEx;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.ActivityData;
import com.norritec.data.BallData;
import com.norritec.data.LicenseState;
import com.norritec.data.LocationData;
import com.norritec.data.OilData;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Activity_setting_edit_ex2 extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    Context context = this;
    String logTag = "bowlapp";


    //views
    ListView settingList;

    //model
    SettingData setting = new SettingData();
    /**
     * These lookup lists back the pickers and are refilled in each `onResume`. `oilList` and
     * `ballList` get an empty entry at index 0 there, meaning no oil or no ball.
     */
    ArrayList<LocationData> placeList = new ArrayList<>();
    ArrayList<ActivityData> activityList = new ArrayList<>();
    ArrayList<OilData> oilList = new ArrayList<>();
    ArrayList<BallData> ballList = new ArrayList<>();

    //adaper
    SettingListAdapter adapter;


    /**
     * Takes a 1-based month, since `showDatePicker` adds 1 to the picker's 0-based month. It keeps
     * the hour, minute and second of the current `timeMillis`, so changing the date never moves
     * the time of day.
     */
    public void setDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) setting.timeMillis);


        long ts = DateUtil.toTimeMillis(year, month, day, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        setting.timeMillis = ts;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context base) {
        //apply locale to context during attaching
        PreferenceData pref = new PreferenceData(base);
        if (pref.getLanguage() == -1) {
            super.attachBaseContext(base);
        } else {
            Locale locale1 = LocaleHelper.applyLocale(base);

            Configuration config = base.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale1);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    base = base.createConfigurationContext(config);
                    super.attachBaseContext(base);
                    return;
                }
            } else {
                config.locale = locale1;
            }

            super.attachBaseContext(base);

            //This is required for Android 7.0 (API24) or lower version
            //this refers to activity
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }


    public void setNote(String note) {
        setting.note = note;
        adapter.notifyDataSetChanged();
    }

    /**
     * `position` indexes `ballList`, where index 0 is the empty `BallData` inserted in `onResume`.
     * Choosing it stores that empty ball as the spare ball.
     */
    public void setSpareBall(int position) {
        BallData ball = ballList.get(position);
        setting.spareBall = ball;
        adapter.notifyDataSetChanged();
    }

    public void initViews() {
        settingList = (ListView) findViewById(R.id.lv_setting);
    }

    /**
     * The callback reads `selectedIndex` from the dialog. A value of -1 means nothing was chosen,
     * and `setting` is left unchanged.
     */
    public void showActivityPicker() {
        SelectActivityDialog dialog = new SelectActivityDialog();
        dialog.init(context, this, getString(R.string.Activity), activityList, setting.activity.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String data, int code) {
                int index = dialog.selectedIndex;
                if (index != -1) {
                    ActivityData select_ball = activityList.get(index);
                    setActivity(select_ball);
                }
            }
        });
    }

    public void showBallPicker() {
        SelectBallDialog dialog = new SelectBallDialog();
        dialog.init(context, this, getString(R.string.BALL), setting.ball.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String data, int code) {
                int index = dialog.selectedIndex;
                if (index != -1) {
                    setBall(index);
                }
            }
        });
    }

    /**
     * The picker is seeded from `timeMillis` with `Calendar`'s 0-based month. The listener
     * converts back to 1-based before calling `setDate`.
     */
    public void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) setting.timeMillis);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Log.v("DATE", "date=" + year + "-" + (month + 1) + "-" + dayOfMonth);
                setDate(year, (month + 1), dayOfMonth);
            }
        }, year, month, day);
        datePickerDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_setting_edit_ex2 : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_edit_ex2);
        double android_ver = AndroidVersion.getVersion(this);
        if (android_ver < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setResult(Activity.RESULT_CANCELED);
        initViews();
        setTitle(getString(R.string.EDIT));


        Myapp app = (Myapp) context.getApplicationContext();

        // A fresh start takes the record from the "SelectedSummary" extra. Without extras
        // `setting` stays the default new `SettingData`. A recreated activity restores everything
        // from the saved bundle instead.
        if (savedInstanceState == null) {
            //Activity begin
            Bundle b = getIntent().getExtras();
            if (b != null) {
                setting = b.getParcelable("SelectedSummary");

            }
            activityList = ActivityTable.queryActivities(context, "", "", "", "");
            placeList = PlaceStore.getPlaces(context);
        } else {
            restoreState(savedInstanceState);
        }

        // The adapter keeps this same `SettingData` instance. The setters below mutate its fields
        // rather than replacing `setting`, so `notifyDataSetChanged` is enough to redraw.
        adapter = new SettingListAdapter(context, setting);
        settingList.setAdapter(adapter);
        settingList.setOnItemClickListener(this);
        adapter.setOnActionListener(new OnActionListener() {
            @Override
            public void onAction(int position) {
                // These positions match the rows where the adapter shows an icon: 2, 3, 4, 7 and
                // 8. Rows 3 and 4 both open the ball screen. Coming back runs `onResume`, which
                // picks up whatever was added or renamed there.
                if (position == 2) {
                    Intent i = new Intent(context, Activity_placeEx.class);
                    startActivity(i);
                } else if (position == 7) {
                    Intent i = new Intent(context, Activity_name_edit.class);
                    startActivity(i);
                } else if (position == 8) {
                    Intent i = new Intent(context, Activity_oil.class);
                    startActivity(i);
                } else if (position == 3) {
                    Intent i = new Intent(context, Activity_ball.class);
                    startActivity(i);
                } else if (position == 4) {
                    Intent i = new Intent(context, Activity_ball.class);
                    startActivity(i);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions 0 to 8 have a picker. The adapter reports 11 rows, so taps on rows 9 and
        // 10 do nothing.
        switch (position) {
            case 0: // date
                showDatePicker();
                break;
            case 1: // time
                showTimePicker();
                break;
            case 2: // place
                showPlacePicker();
                break;
            case 3: //ball
                showBallPicker();
                break;
            case 4: //spare_ball
                showSpareBallPicker();
                break;
            case 5: //lane
                showLanePicker();
                break;
            case 6: //note
                showNoteDialog();
                break;
            case 7: //Activity
                showActivityPicker();
                break;
            case 8:
                showOilPicker();
                break;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Done saves and closes. Other menu items go to the default handling.
                saveAndReturn();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        Log.d(logTag, "Activity_multi_user_ex2 - onResume: ");
        super.onResume();

        // `onResume` also runs right after `onCreate` and after a restore, so these fresh queries
        // replace any lists read from extras or saved state.
        placeList = PlaceStore.getPlaces(context);
        activityList = ActivityTable.queryActivities(context, "", "", "", "");
        oilList = OilStore.getOils(context, "", "", "", "");
        OilData oil = new OilData();
        // Putting the empty entry first shifts every real oil and ball up by one index.
        oilList.add(0, oil); //first item for no oil

        ballList = BallTable.queryBalls(context, "", "", "", "", false);
        BallData ball = new BallData(); // empty ball to represent no ball plan
        ballList.add(0, ball); //first item for no ball plan

        //update place name
        setting.location.name = PlaceStore.getPlaceName(context, setting.location.id);

        //update activity name
        setting.activity.name = ActivityTable.getNameById(context, setting.activity.id);

        //update oil name
        setting.oil.name = OilStore.getOilName(context, setting.oil.id);

        //update ball name
        setting.ball.name = BallTable.getBallName(context, setting.ball.id);
        setting.spareBall.name = BallTable.getBallName(context, setting.spareBall.id);
        Log.d(logTag, "Activity_setting_edit_ex2 : onResume: ball_id=" + setting.ball.id + ", name=" + setting.ball.name);
        // `adapter` is non-null here because `onCreate` always creates it before the first
        // `onResume`.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        Log.d(logTag, "save Activity_multi_user_ex2 - onSaveInstanceState() ");

        // The keys written here are the ones `restoreState` reads back.
        state.putParcelable("setting", setting);
        state.putParcelableArrayList("placeList", placeList);
        state.putParcelableArrayList("activityList", activityList);
        state.putParcelableArrayList("oilList", oilList);
        state.putParcelableArrayList("ballList", ballList);
    }

    /**
     * Builds a custom dialog from `dialog_timepicker`, seeded with the current hour and minute. It
     * switches to a 24-hour view only when the system uses 24-hour format.
     */
    public void showTimePicker() {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) setting.timeMillis);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);


        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_timepicker, null);


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);

        final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.timePicker1);
        timePicker.setCurrentHour(h);
        timePicker.setCurrentMinute(m);
        if (DateFormat.is24HourFormat(context)) {
            timePicker.setIs24HourView(true);
        }

        dialogBuilder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK passes the picked hour and minute to `setTime`. Cancel leaves `setting`
                // untouched.
                setTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //pass
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }


    public void showLanePicker() {
        String title = getString(R.string.LANE);
        GenericTextDialog dialog = new GenericTextDialog();
        dialog.init(context, this, title, setting.lane);
        dialog.show();

        dialog.setCallback(new DialogListener() {

            @Override
            public void onResult(String data, int code) {

                // Only `okCode` applies the entered text. Any other result code leaves the lane as
                // it was.
                if (code == GenericTextDialog.okCode) {
                    setLane(dialog.text);
                }
            }
        });
    }

    /**
     * The record is written through `SummaryDao` before it is returned, so the caller gets a copy
     * that is already saved.
     */
    public void saveAndReturn() {
        SummaryDao.saveSummary(context, setting);

        Bundle bundle = new Bundle();
        bundle.putParcelable("ReturnSummary", setting);

        Intent intent = new Intent().putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    public void showNoteDialog() {
        String title = getString(R.string.NOTE);
        GenericTextDialog dialog = new GenericTextDialog();
        dialog.init(context, this, title, setting.note);
        dialog.show();

        dialog.setCallback(new DialogListener() {

            @Override
            public void onResult(String data, int code) {

                // As with the lane, only `okCode` replaces the note.
                if (code == GenericTextDialog.okCode) {
                    setNote(dialog.text);
                }
            }
        });
    }

    public void showOilPicker() {
        // Without a license an alert is shown and the method returns before any dialog opens.
        if (!LicenseState.isLicensed()) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.OIL_ULTAR_ONLY));
            return;
        }
        SelectOilDialog dialog = new SelectOilDialog();
        dialog.init(context, this, getString(R.string.OIL_PATTERN), oilList, setting.oil.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String data, int code) {
                int index = dialog.selectedIndex;
                // The index is looked up in `oilList`, whose entry 0 is the no-oil placeholder.
                if (index != -1) {
                    OilData select_oil = oilList.get(index);
                    setOilPattern(select_oil);
                }
            }
        });
    }

    public void showPlacePicker() {
        SelectPlaceDialog dialog = new SelectPlaceDialog();
        dialog.init(context, this, getString(R.string.PLACE), placeList, setting.location.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String data, int code) {
                int index = dialog.selectedIndex;
                if (index != -1) {
                    LocationData select_place = placeList.get(index);
                    setPlace(select_place);
                }
            }
        });
    }

    public void showSpareBallPicker() {
        SelectBallDialog dialog = new SelectBallDialog();
        dialog.init(context, this, getString(R.string.spare_ball), setting.spareBall.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String data, int code) {
                int index = dialog.selectedIndex;
                if (index != -1) {
                    setSpareBall(index);
                }
            }
        });
    }

    public void setBall(int position) {
        BallData ball = ballList.get(position);
        setting.ball = ball;
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the date and seconds of `timeMillis` and replaces the hour and minute. Example:
     * 09:15:40 with 18 and 5 picked becomes 18:05:40 on the same day. The month gets +1 because
     * `setDate` also passes a 1-based month to `toTimeMillis`.
     */
    public void setTime(int h, int m) {
        Log.v("bowlapp", "hour=" + h + " , minute=" + m);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) setting.timeMillis);

        long ts = DateUtil.toTimeMillis(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), h, m, c.get(Calendar.SECOND));

        setting.timeMillis = ts;
        adapter.notifyDataSetChanged();
    }

    public void setLane(String lane) {
        setting.lane = lane;
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the name and id into the existing `location` object instead of replacing it,
     * narrowing the id to `int`.
     */
    public void setPlace(LocationData place) {

        LocationData location = setting.location;
        location.name = place.name;
        location.id = (int) place.id;
        adapter.notifyDataSetChanged();

    }

    /**
     * Unlike `setPlace`, this replaces the reference with the list entry itself.
     */
    public void setActivity(com.norritec.data.ActivityData activity) {

        setting.activity = activity;
        adapter.notifyDataSetChanged();

    }


    /**
     * Reads the same keys `onSaveInstanceState` wrote. It must run before the adapter is built, so
     * the adapter holds the restored `setting`.
     */
    public void restoreState(Bundle savedInstanceState) {
        Log.d(logTag, "save Activity_multi_user_ex2 - restore_state() ");
        setting = savedInstanceState.getParcelable("setting");
        placeList = savedInstanceState.getParcelableArrayList("placeList");
        activityList = savedInstanceState.getParcelableArrayList("activityList");
        oilList = savedInstanceState.getParcelableArrayList("oilList");
        ballList = savedInstanceState.getParcelableArrayList("ballList");
    }

    public void setOilPattern(OilData oil) {
        setting.oil = oil;
        adapter.notifyDataSetChanged();
    }


}
