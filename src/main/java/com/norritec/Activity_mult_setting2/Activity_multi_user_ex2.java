/*
 * Lets the user set up a bowling game (date, time, place, ball, spare ball, lane, note, activity,
 * oil and the bowlers taking part) and then starts scoring. onCreate builds a SettingData_multi,
 * either from saved preferences and the last bowlers or from the saved instance state. onResume
 * then reloads the lookup lists and re-resolves names from stored ids. A tap on a list row opens a
 * picker dialog, whose callback calls a setter that changes settingMulti.setting and redraws the
 * adapter. The order-bowler screen hands back a whole new SettingData_multi under request code
 * 1000. The Done menu item sends two or more checked bowlers to the multi-bowler summary and a
 * single bowler straight to a scoring screen, and onDestroy writes the setting and the bowlers
 * back to storage.
 */
package com.norritec.Activity_mult_setting2;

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
import app.bowling.db.UserTable;

import app.bowling.dialog.DialogListener;
import app.bowling.dialog.MessageBox;
import app.bowling.callback.ItemClickListener;

import app.util.AndroidVersion;
import app.util.DateUtil;
import app.util.DialogHelper;
import app.util.LocaleHelper;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.data.LocationData;
import com.norritec.Activity_input2_single_pin.Activity_pin2;
import com.norritec.Activity_input2_single_score.Activity_score2;
import com.norritec.Activity_input_score_only.Activity_score_only;
import com.norritec.Activity_multi_main2.Activity_multi_main2;
import com.norritec.Activity_name_edit.Activity_name_edit;
import com.norritec.Activity_oil.Activity_oil;
import com.norritec.Activity_place.Activity_placeEx;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_user.Activity_user;
import com.norritec.data.ActivityData;
import com.norritec.data.BallData;
import com.norritec.data.LicenseState;
import com.norritec.data.OilData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the game setting being edited in settingMulti, plus the lookup lists that the picker
 * dialogs' selected indexes refer to.
 */
public class Activity_multi_user_ex2 extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context context = this;
    String logTag = "bowlapp";
    /**
     * On a fresh start this same list object becomes settingMulti.selectedBowlers, so changes to
     * its elements show up in both.
     */
    ArrayList<UserTeamData> selectedUsers = new ArrayList<>();
    ArrayList<UserTeamData> allBowlers = new ArrayList<>();
    /**
     * After onResume, index 0 is a blank LocationData, so a picker index of 0 means no place.
     */
    ArrayList<LocationData> placeList = new ArrayList<>();
    ListView settingListView;
    SettingAdapter settingAdapter;
    /**
     * The single piece of shared state that every setter writes to and the adapter reads from;
     * onActivityResult can replace it with a new object.
     */
    SettingData_multi settingMulti;
    ArrayList<ActivityData> activityList = new ArrayList<>();
    /**
     * Like placeList, index 0 holds a blank entry once onResume has run; oilList is not saved in
     * the instance state and is rebuilt in onResume.
     */
    ArrayList<OilData> oilList = new ArrayList<>();
    ArrayList<BallData> ballList = new ArrayList<>();

    @Override
    public void onClick(View v) {

    }

    /**
     * set date, and show on listview
     *
     * @param year
     * @param month
     * @param day
     */
    public void setDate(int year, int month, int day) {
        // The Calendar is seeded from the stored time so that only the date changes; a stored time
        // of 14:30:05 stays 14:30:05 on the new day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) settingMulti.setting.timeMillis);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        long epoch_sec;


        // The month arrives 1-based from showDatePicker, so it is passed on without adjustment.
        epoch_sec = DateUtil.toTimeMillis(year, month, day, hour, minute, second);
        settingMulti.setting.timeMillis = epoch_sec;

        // The adapter reads its rows from settingMulti, so a redraw is enough to show the new
        // value.
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Set language
     *
     * @param baseContext
     */
    @Override
    protected void attachBaseContext(Context baseContext) {
        // Runs before onCreate, so the language preference is read from the raw base context.
        PreferenceData preferenceData2 = new PreferenceData(baseContext);
        int lang = preferenceData2.getLanguage();

        // A value of -1 leaves the system locale in place and applies no configuration change.
        if (lang == -1) {
            super.attachBaseContext(baseContext);
        } else {

            Locale locale = LocaleHelper.applyLocale(baseContext);
            Configuration config = baseContext.getResources().getConfiguration();

            // On API 24 and above the locale is set with setLocale; only above 24 is a
            // configuration context attached, followed by an early return.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    super.attachBaseContext(baseContext.createConfigurationContext(config));
                    return;
                }

            } else {
                // Before API 24 the locale field of the configuration is set directly.
                config.locale = locale;
            }
            // API 24 itself and older versions reach this point: the base is attached first,
            // because getResources() on the next line needs an attached base context.
            super.attachBaseContext(baseContext);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * set location note text from dialog
     *
     * @param sNote
     */
    public void setNote(String sNote) {
        settingMulti.setting.note = sNote;
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * set spareball
     *
     * @param sel_idx
     */
    public void setSpareBall(int sel_idx) {
        // sel_idx comes from SelectBallDialog, which is not given ballList, and is applied to
        // ballList, where index 0 is the blank BallData added in onResume.
        BallData b = ballList.get(sel_idx);
        settingMulti.setting.spareBall = b;
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * initialize views
     */
    public void initViews() {
        // Must run after setContentView, or findViewById finds no list view.
        settingListView = (ListView) findViewById(R.id.lv_setting);
    }

    /**
     * select activity dialog
     */
    public void showActivityPicker() {
        SelectActivityDialog dialog = new SelectActivityDialog();
        // The current activity id is passed so the dialog can mark the current choice.
        dialog.init(context, this, getString(R.string.Activity), activityList, settingMulti.setting.activity.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String value, int result) {
                // A value of -1 means the dialog closed without a choice. activityList has no
                // blank entry, so the index maps directly onto a real activity.
                if (dialog.selectedIndex != -1) {
                    ActivityData a = activityList.get(dialog.selectedIndex);
                    setActivity(a);
                }
            }
        });
    }

    /**
     * select ball dialog
     */
    public void showBallPicker() {
        SelectBallDialog dialog = new SelectBallDialog();
        // The dialog gets only the current ball id, not ballList; the selected index is resolved
        // inside setBall.
        dialog.init(context, this, getString(R.string.BALL), settingMulti.setting.ball.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String value, int result) {
                if (dialog.selectedIndex != -1) {
                    setBall(dialog.selectedIndex);
                }
            }
        });
    }

    /**
     * show date picker
     */
    public void showDatePicker() {
        // Get Current Date
        Calendar c = Calendar.getInstance();
        // The dialog opens on the stored date; Calendar months are 0-based, which is what
        // DatePickerDialog expects.
        c.setTimeInMillis((long) settingMulti.setting.timeMillis);
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Turns the 0-based month into the 1-based month that setDate expects;
                        // March arrives as 2 and is passed on as 3.
                        int months2 = monthOfYear + 1;
                        Log.v("DATE", "date=" + year + "-" + months2 + "-" + dayOfMonth);
                        setDate(year, months2, dayOfMonth);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 1000 matches openOrderBowler. resultCode is not checked, and a null intent leaves
        // the current setting untouched.
        if (requestCode == 1000) {
            if (intent != null) {
                SettingData_multi temp = null;
                Bundle bundle = intent.getExtras();
                temp = bundle.getParcelable("ReturnSettingMult");
                // The whole setting, including the bowler list and its checked flags, is replaced
                // by the copy returned from the order screen. After this, selectedUsers and
                // settingMulti.selectedBowlers are different lists.
                settingMulti = temp;
                // Points the adapter at the new object; notifyDataSetChanged alone would keep
                // showing the old one.
                settingAdapter.setSettings(settingMulti);
            }
        }
    }

    /**
     * called when the activity is created
     * <p>
     * if savedInstanceState==null , create new Setting Data
     * if savedInstanceState!=null, restore setting data
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_multi_user_ex2 : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_user_ex2);

        // Below version 7.0 the screen is locked to portrait.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Makes the default result canceled for a caller that started this screen for a result.
        setResult(RESULT_CANCELED);

        initViews();
        setTitle(getString(R.string.BOWLING_GAME_SETTING));
        Myapp myapp = (Myapp) context.getApplicationContext();


        if (savedInstanceState == null) {
            // The constructor gets the current time in seconds, which then serves as the default
            // game time.
            long timeNow_sec = System.currentTimeMillis() / 1000l;
            SettingData settingData = new SettingData(timeNow_sec);
            // Loads the saved setting; the place name is then looked up again from its id.
            settingData.loadPreferences(context);
            settingData.location.name = PlaceStore.getPlaceName(context, settingData.location.id);
            settingMulti = new SettingData_multi();
            settingMulti.setting = settingData;

            // Starts with every user from the table; selectUsers below replaces this list only
            // when last bowlers were saved.
            selectedUsers = UserTable.getUserList(context, false, LicenseState.isUnlicensed());
            activityList = ActivityTable.queryActivities(context, "", "", "", "");
            placeList = PlaceStore.getPlaces(context);


            //update the check flags according to last bowlers
            int[] a = settingData.loadLastBowlers(context);
            // If no last bowlers were saved, selectUsers returns at once and selectedUsers keeps
            // the full list from the query above.
            selectUsers(a);
            settingMulti.selectedBowlers = selectedUsers;

        } else {
            // Restores the lists and settingMulti. onResume reloads the place, activity, oil and
            // ball lists anyway, so settingMulti and the bowler lists are what matter here.
            restoreState(savedInstanceState);
        }

        // Created after settingMulti exists on both paths, since the adapter reads from it.
        settingAdapter = new SettingAdapter(context, settingMulti);
        settingListView.setAdapter(settingAdapter);
        settingListView.setOnItemClickListener(this);
        // The button ids match the row positions in onItemClick. These buttons open management
        // screens rather than pickers, and on return onResume reloads the lists and names so any
        // edits show up.
        settingAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int button_id) {
                if (button_id == 4) {//Place
                    Intent intent = new Intent(context, Activity_placeEx.class);
                    startActivity(intent);
                } else if (button_id == 9) {//Activity
                    Intent intent = new Intent(context, Activity_name_edit.class);
                    startActivity(intent);
                } else if (button_id == 1) {//User
                    Intent intent = new Intent(context, Activity_user.class);
                    startActivity(intent);
                } else if (button_id == 10) {//Oil
                    Intent intent = new Intent(context, Activity_oil.class);
                    startActivity(intent);
                } else if (button_id == 5) {//Ball
                    Intent intent = new Intent(context, Activity_ball.class);
                    startActivity(intent);
                } else if (button_id == 6) {//Spare Ball
                    Intent intent = new Intent(context, Activity_ball.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Create option menu
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Returning true makes the menu with the Done item appear.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Also runs after finish() in goToSummary and startScoring, so the setting is saved on
        // every path that leaves this screen.
        Log.d(logTag, "Activity_multi_user_ex2 : onDestroy: ");
        super.onDestroy();
        // The setting is saved before the unchecked bowlers are removed; saveBowlers then stores
        // only the checked ones as the next session's last bowlers.
        settingMulti.setting.savePreferences(context);
        settingMulti.removeUncheckedBowlers();
        settingMulti.setting.saveBowlers(context, settingMulti.selectedBowlers);
    }

    /**
     * ListView onItemClick handler
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the adapter's fixed row order. Row 0 (users) does nothing here, and
        // bowlers are chosen through row 1.
        switch (position) {
            case 0:                 //User
                break;
            case 1:                 //Bowler order
                openOrderBowler();
                break;
            case 2:                 //Date
                showDatePicker();
                break;
            case 3:                 //Time
                showTimePicker();
                break;
            case 4:                 //Location
                showPlacePicker();
                break;
            case 5:                 //Ball
                showBallPicker();
                break;
            case 6:                 //Spare Ball
                showSpareBallPicker();
                break;
            case 7:                 //Lane
                showLanePicker();
                break;
            case 8:                 //Note
                showNoteEditor();
                break;
            case 9:                 //Activity
                showActivityPicker();
                break;
            case 10:                 //Oil
                showOilPicker();
                break;

            default:
                break;
        }
    }

    /**
     * Menu item selected
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_done:
                onMenuDone();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * called when activity resume
     */
    @Override
    protected void onResume() {
        // Runs after onCreate and after returning from any management or order screen, so the
        // lists and names are always rebuilt from the database.
        Log.d(logTag, "Activity_multi_user_ex2 - onResume: ");
        super.onResume();

        // A blank LocationData is placed at index 0, and picker indexes refer to positions in this
        // list, blank entry included.
        placeList = PlaceStore.getPlaces(context);
        LocationData p = new LocationData();
        placeList.add(0, p);


        activityList = ActivityTable.queryActivities(context, "", "", "", "");

        // Unlike the queries in onCreate and selectUsers, this call passes true as its last
        // argument.
        allBowlers = UserTable.getUserList(context, false, true);

        oilList = OilStore.getOils(context, "", "", "", "");
        // A blank oil is put at index 0, following the same convention as placeList.
        OilData s = new OilData();
        oilList.add(0, s);

        ballList = BallTable.queryBalls(context, "", "", "", "", false);
        // The blank ball at index 0 is the entry that index 0 in setBall and setSpareBall resolves
        // to.
        BallData b = new BallData();
        ballList.add(0, b);

        // Names are looked up again by id because they may have been renamed in a management
        // screen while this activity was paused.
        settingMulti.setting.location.name = PlaceStore.getPlaceName(context, settingMulti.setting.location.id);
        settingMulti.setting.activity.name = ActivityTable.getNameById(context, settingMulti.setting.activity.id);
        settingMulti.setting.oil.name = OilStore.getOilName(context, settingMulti.setting.oil.id);
        settingMulti.setting.ball.name = BallTable.getBallName(context, settingMulti.setting.ball.id);
        settingMulti.setting.spareBall.name = BallTable.getBallName(context, settingMulti.setting.spareBall.id);

        refreshUserTeams();
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Save the temp data , on device rotation
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(logTag, "save Activity_multi_user_ex2 - onSaveInstanceState() ");
        // These keys must match the ones read in restoreState; oilList is left out because
        // onResume rebuilds it.
        outState.putParcelableArrayList("sel_userList", selectedUsers);         //ArrayList<UserTeamData> Parcelable
        outState.putParcelableArrayList("all_bowlers", allBowlers);              //ArrayList<UserTeamData>
        outState.putParcelableArrayList("placeList", placeList);                //ArrayList<LocationData>
        outState.putParcelableArrayList("activityList", activityList);
        outState.putParcelable("settingMulti", settingMulti);
        outState.putParcelableArrayList("ballList", ballList);
    }

    /**
     * pick time
     */
    public void showTimePicker() {
        // Get Current Time
        Calendar c = Calendar.getInstance();
        // The picker opens on the stored time of day.
        c.setTimeInMillis((long) settingMulti.setting.timeMillis);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        View view = this.getLayoutInflater().inflate(R.layout.dialog_timepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(view);

        final TimePicker picker = (TimePicker) view.findViewById(R.id.timePicker1);
        picker.setCurrentHour(mHour);
        picker.setCurrentMinute(mMinute);

        // The 24-hour view is switched on only when the device uses 24-hour format.
        if (DateFormat.is24HourFormat(this.context)) {
            picker.setIs24HourView(true);
        }

        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Only the OK button applies the change; Cancel leaves the stored time untouched.
                setTime(picker.getCurrentHour(), picker.getCurrentMinute());
            }
        });

        builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * pick Lane
     */
    public void showLanePicker() {

        String title = getString(R.string.LANE);
        GenericTextDialog dialog = new GenericTextDialog();
        // The dialog opens with the current lane text already filled in.
        dialog.init(context, this, title, settingMulti.setting.lane);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String value, int result) {
                // Only an OK result stores the text, so cancelling keeps the old lane.
                if (result == GenericTextDialog.okCode) {
                    setLane(dialog.text);
                }
            }
        });
    }

    /**
     * on menu done clicked
     */
    public void onMenuDone() {
        Log.d("bowlapp", "OnMenuDone_Click: ");
        // With no checked bowler, a message is shown, and its callback opens the order screen
        // whatever the result so the user can pick a bowler.
        if (settingMulti.countCheckedBowlers() == 0) {
            String sMessage = this.getString(R.string.AT_LEAST_ONE_BOWLER);
            MessageBox dialog = new MessageBox();
            dialog.init(this.context, this, this.getString(R.string.MESSAGE), sMessage, this.getString(R.string.SETTING), R.drawable.ic_launcher);
            dialog.show();
            dialog.setCallback(new DialogListener() {
                @Override
                public void onResult(String value, int result) {
                    openOrderBowler();
                }
            });
            return;
        }

        // After the removal only checked bowlers remain. Three listed with two checked gives a
        // size of 2 and goes to the summary; exactly one checked starts single scoring.
        settingMulti.removeUncheckedBowlers();			//remove the unchecked bowlers
        if (settingMulti.selectedBowlers.size() > 1) {
            goToSummary(true);
        } else {
            startScoring();                 //single bowler
        }

    }

    /**
     * Note editor
     */
    public void showNoteEditor() {
        String title = getString(R.string.NOTE);
        GenericTextDialog dialog = new GenericTextDialog();
        // The dialog opens with the current note already filled in.
        dialog.init(context, this, title, settingMulti.setting.note);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String value, int result) {
                if (result == GenericTextDialog.okCode) {
                    setNote(dialog.text);
                }
            }
        });
    }

    /**
     * select oil dialog
     */
    public void showOilPicker() {

        // Oil patterns are not available unless licensed: the user gets an alert and no picker.
        if (!LicenseState.isLicensed()) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.OIL_ULTAR_ONLY));
            return;
        }

        SelectOilDialog dialog = new SelectOilDialog();
        dialog.init(context, this, getString(R.string.OIL_PATTERN), oilList, settingMulti.setting.oil.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String value, int result) {
                // Index 0 is the blank OilData, so choosing it stores an empty oil.
                if (dialog.selectedIndex != -1) {
                    OilData s = oilList.get(dialog.selectedIndex);
                    setOil(s);
                }
            }
        });
    }

    /**
     * select place dialog
     */
    public void showPlacePicker() {

        SelectPlaceDialog dialog = new SelectPlaceDialog();
        // The current location id is passed so the dialog can mark the current choice.
        dialog.init(context, this, getString(R.string.PLACE), placeList, settingMulti.setting.location.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String value, int result) {
                if (dialog.selectedIndex != -1) {
                    // Index 0 is the blank LocationData added in onResume.
                    LocationData p = placeList.get(dialog.selectedIndex);
                    setPlace(p);
                }
            }
        });
    }

    /**
     * select spare ball dialog
     */
    public void showSpareBallPicker() {
        SelectBallDialog dialog = new SelectBallDialog();
        // Uses the same dialog as the ball picker, titled as spare ball and marked with the
        // current spare ball id.
        dialog.init(context, this, getString(R.string.spare_ball), settingMulti.setting.spareBall.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String value, int result) {
                if (dialog.selectedIndex != -1) {
                    setSpareBall(dialog.selectedIndex);
                }
            }
        });
    }

    /**
     * Open order bowler activity
     * Show the selected bowlers ,
     */
    public void openOrderBowler() {
        Bundle bundle = new Bundle();
        // The whole setting is sent to the order screen; the edited copy comes back in
        // onActivityResult under the same code 1000.
        bundle.putParcelable("SettingMult", settingMulti);
        Intent intent = new Intent(context, Activity_order_bowler.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1000);
    }

    /**
     * Start the scoring activity for the single selected bowler,
     * according to the input method of the setting
     */
    public void startScoring() {
        // Guards against an empty list; onMenuDone calls this only when exactly one checked bowler
        // remains.
        if (settingMulti.selectedBowlers.size() == 0) return;

        long selectedBowlerId = settingMulti.selectedBowlers.get(0).userId;

        // Input mode 0 is passed through resetInputMethod before the scoring screen is chosen, the
        // same step that goToSummary takes.
        if (settingMulti.setting.isInputMode0()) {
            settingMulti.setting.resetInputMethod();
        }
        //Global data
        Myapp gb = (Myapp) context.getApplicationContext();
        // Clears the app-wide game list before a new single game starts.
        gb.gameList.clear();

        // Mode 1 goes to the first- and second-ball score screen, mode 2 to the pin screen, and
        // any other mode to score-only entry. Each branch passes the same extras and finishes, so
        // Back does not return here.
        if (settingMulti.setting.isInputMode1()) {        //Traditional scoring mode , input 1st, 2nd attempt
            Bundle bundle = new Bundle();
            bundle.putParcelable("setting", settingMulti.setting);
            bundle.putLong("user_id", selectedBowlerId);
            startActivity(new Intent(context, Activity_score2.class).putExtras(bundle));
            finish();
        } else if (settingMulti.setting.isInputMode2()) {         //input pin down/up
            Bundle bundle = new Bundle();
            bundle.putParcelable("setting", settingMulti.setting);
            bundle.putLong("user_id", selectedBowlerId);
            startActivity(new Intent(context, Activity_pin2.class).putExtras(bundle));
            finish();
        } else {
            //input score only
            Bundle bundle = new Bundle();
            bundle.putParcelable("setting", settingMulti.setting);
            bundle.putLong("user_id", selectedBowlerId);
            startActivity(new Intent(context, Activity_score_only.class).putExtras(bundle));
            finish();
        }
    }

    /**
     * Refresh userlist selection text
     */
    public void refreshUserTeams() {
        //refresh bowler names
        UserTeamData u;
        // Each bowler's name is looked up again by userId, since it may have been edited in the
        // user screen.
        for (int i = 0; i < settingMulti.selectedBowlers.size(); i++) {
            u = settingMulti.selectedBowlers.get(i);
            u.userName = UserTable.getUserName(context, u.userId);
            settingMulti.selectedBowlers.set(i, u);
        }

        settingAdapter.notifyDataSetChanged();
    }

    /**
     * set ball
     *
     * @param sel_idx
     */
    public void setBall(int sel_idx) {
        // Like setSpareBall, the dialog index is applied to ballList, where index 0 is the blank
        // ball.
        BallData b = ballList.get(sel_idx);
        settingMulti.setting.ball = b;
        settingAdapter.notifyDataSetChanged();
    }


    /**
     * set time, and show on listview
     *
     * @param hour
     * @param minute
     */
    public void setTime(int hour, int minute) {
        Log.v("bowlapp", "hour=" + hour + " , minute=" + minute);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) settingMulti.setting.timeMillis);
        int year = c.get(Calendar.YEAR);
        // Calendar months are 0-based; adding 1 gives the 1-based month that DateUtil.toTimeMillis
        // gets in setDate too.
        int month = c.get(Calendar.MONTH) + 1;         //calendar api start from 0
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The date and the seconds are kept and only the hour and minute change; for example, a
        // 2:30 PM pick on a stored 09:15:40 gives 14:30:40.
        int second = c.get(Calendar.SECOND);
        long epoch_sec;


        epoch_sec = DateUtil.toTimeMillis(year, month, day, hour, minute, second);
        settingMulti.setting.timeMillis = epoch_sec;

        settingAdapter.notifyDataSetChanged();
    }

    /**
     * set lane note text from dialog
     *
     * @param sLane
     */
    public void setLane(String sLane) {
        settingMulti.setting.lane = sLane;
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * set place data
     *
     * @param p
     */
    public void setPlace(LocationData p) {
        // Copies the name and id into the existing location object instead of replacing it, so the
        // id is narrowed to int.
        settingMulti.setting.location.name = p.name;
        settingMulti.setting.location.id = (int) p.id;
        settingAdapter.notifyDataSetChanged();
    }

    public void setActivity(ActivityData a) {
        // Stores the list element itself, not a copy.
        settingMulti.setting.activity = a;
        settingAdapter.notifyDataSetChanged();
    }


    /**
     * select users from list
     * @param user_ids array of user_id
     */
    public void selectUsers(int[] user_ids) {
        // An empty array leaves selectedUsers as it was.
        if (user_ids.length == 0) return;
        // A fresh query gives new objects, so the checked flags set below do not touch any other
        // list.
        ArrayList<UserTeamData> list = UserTable.getUserList(context, false, LicenseState.isUnlicensed());
        selectedUsers.clear();

        // The outer loop runs over the ids, so the selection keeps the saved bowler order rather
        // than the table order; ids [7, 3] give user 7 first. A repeated id would add the same
        // object twice.
        for (int i = 0; i < user_ids.length; i++) {
            int user_id = user_ids[i];
            for (UserTeamData u : list) {
                if (u.userId == user_id) {
                    u.checked = true;
                    selectedUsers.add(u);
                }
            }
        }
    }

    /**
     * goto multi-scoresheet
     *
     * @param callFinish
     */
    public void goToSummary(boolean callFinish) {
        // The input mode goes through the same step as in startScoring before the setting is
        // copied to each bowler.
        if (settingMulti.setting.isInputMode0()) {
            settingMulti.setting.resetInputMethod();
        }

        //give every bowler a copy of the global setting
        for (int i = 0; i < settingMulti.selectedBowlers.size(); i++) {
            UserTeamData u = settingMulti.selectedBowlers.get(i);
            u.setting = settingMulti.setting.copy();
        }
        // Writes one summary row per bowler; the log below prints each bowler's settingId after
        // this insert.
        SummaryDao.insertSummaryBatch(context, settingMulti.selectedBowlers);

        for (UserTeamData u : settingMulti.selectedBowlers) {
            Log.d("bowlapp", "Create multi-summary, summary_id=" + u.setting.settingId);
        }

        Bundle bundle = new Bundle();
        // The global setting and the bowler list, each carrying its own setting copy, are sent to
        // the multi-bowler screen.
        bundle.putParcelable("GlobalSetting", settingMulti.setting);      //global setting
        bundle.putParcelableArrayList("sel_userList", settingMulti.selectedBowlers);       //selected bowlers
        Intent intent = new Intent(context, Activity_multi_main2.class);
        intent.putExtras(bundle);
        startActivity(intent);

        // finish() takes this screen out of the back stack, and onDestroy then saves the setting
        // and the bowlers.
        finish();
    }

    /**
     * restore the save state after device rotation
     *
     * @param savedInstanceState
     */
    public void restoreState(Bundle savedInstanceState) {
        // The keys must match onSaveInstanceState; a missing key leaves the matching field null.
        Log.d(logTag, "save Activity_multi_user_ex2 - restore_state() ");
        //from savedInstanceState
        selectedUsers = savedInstanceState.getParcelableArrayList("sel_userList");      //ArrayList<UserTeamData> Parcelable
        allBowlers = savedInstanceState.getParcelableArrayList("all_bowlers");          //ArrayList<UserTeamData>
        placeList = savedInstanceState.getParcelableArrayList("placeList");             //ArrayList<LocationData>
        activityList = savedInstanceState.getParcelableArrayList("activityList");
        settingMulti = savedInstanceState.getParcelable("settingMulti");
        ballList = savedInstanceState.getParcelableArrayList("ballList");
    }
    /**
     * set oil
     *
     * @param s
     */
    public void setOil(OilData s) {
        // Stores the selected list element; the blank entry at index 0 gives an empty oil.
        settingMulti.setting.oil = s;
        settingAdapter.notifyDataSetChanged();
    }
}
