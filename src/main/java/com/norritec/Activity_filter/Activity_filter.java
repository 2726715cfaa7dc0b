/*
 * Android screen for editing a bowling game filter: a date range, a note, a place, a score range,
 * a lane, an activity, an oil, a ball and eight on/off checkboxes. onCreate loads a FilterData
 * (the default one, or a numbered slot given by the "FilterIdx" extra), fills the spinners from
 * store queries, then calls updateFormFromFilter to copy the filter into the widgets.
 * readFormIntoFilter copies the widgets back into the filter. Saving returns the filter as the
 * activity result, and onDestroy stores it again. Dates are edited through DateFilterDialog, whose
 * result replaces the whole filter object through setFilter.
 */
package com.norritec.Activity_filter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.ActivityTable;
import app.bowling.db.BallTable;
import app.bowling.db.GameStore;
import app.bowling.db.OilStore;
import app.bowling.db.PlaceStore;
import app.util.AndroidVersion;
import app.util.AppUtil;
import app.util.DateUtil;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_preferences.LanguageListener;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.ActivityData;
import com.norritec.data.BallData;
import com.norritec.data.LocationData;
import com.norritec.data.OilData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Activity_filter extends AppCompatActivity implements View.OnClickListener {
    EditText etNote;
    Spinner spinnerPlace;
    EditText etScoreMin, etScoreMax;
    AutoCompleteTextView actvLane;
    Spinner spinnerActivity, spinnerBall, spinnerOil;
    /**
     * Kept so the store queries and FilterData calls can pass this activity as their Context.
     */
    Context context = this;
    Button btnDateStart, btnDateEnd,btnDateMore;
    FilterData filterData;
    /**
     * Parallel to placeNames: spinner position i maps to places.get(i). Index 0 holds a blank
     * LocationData inserted in onCreate.
     */
    ArrayList<LocationData> places = new ArrayList<>();
    ArrayList<String> placeNames = new ArrayList<>();
    ArrayList<String> laneNames = new ArrayList<>();
    /**
     * 0 selects the default filter (save/FilterData(context)); any other value is a slot number
     * used with FilterData(context, idx) and saveToSlot.
     */
    int filterIdx = 0;
    ArrayList<ActivityData> activities = new ArrayList<>();
    ArrayList<String> activityNames = new ArrayList<>();

    /**
     * Index 0 is a blank OilData added in onCreate, so the first oil spinner entry carries no real
     * oil.
     */
    ArrayList<OilData> oils = new ArrayList<>();
    ArrayList<String> oilNames = new ArrayList<>();

    /**
     * Index 0 is a blank BallData added in onCreate, in the same way as oils.
     */
    ArrayList<BallData> balls = new ArrayList<>();
    ArrayList<String> ballNames = new ArrayList<>();

    /**
     * Opens a DatePickerDialog preset to the day of filterData.dateStart. The chosen day is
     * written back through setStartDate.
     */
    public void OnBtnDate_Click(View v) {
        //preset picker with the filter's start date
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(this.filterData.dateStart);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Activity_filter.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based. Picking March gives 2, which is passed on as 3.
                month++; //start at 0
                Log.v("DATE", "date=" + year + "-" + month + "-" + day);
                setStartDate(year, month, day);
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Reads the form, then returns the filter to the caller under the "FilterData" key with
     * RESULT_OK. finish() then leads to onDestroy, which reads the form again and persists the
     * filter.
     */
    public void OnBtn_Save_Click(View v) {

        readFormIntoFilter();
        Log.v("bowlapp", "Range: " + filterData.formatStartTimestamp() + "-" + filterData.formatEndTimestamp());
        Log.v("bowlapp", "Score: " + filterData.scoreMin + "-" + filterData.scoreMax);
        Log.v("bowlapp", "placeid: " + filterData.locationId);
        Log.v("bowlapp", "note: " + filterData.note);
        Log.v("bowlapp", "activity_id: " + filterData.activityId);
        Log.v("bowlapp", "oil_id: " + filterData.oilId);

        Bundle bundle = new Bundle();
        bundle.putParcelable("FilterData", this.filterData);
        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }

    /**
     * Mirror of OnBtnDate_Click for the end of the range; preset from dateEnd and applied through
     * setEndDate.
     */
    public void SetDate_To_Click(View v) {
        //preset picker with the filter's end date
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(this.filterData.dateEnd);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(Activity_filter.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                month++;  //start at 0
                Log.v("DATE", "date=" + year + "-" + month + "-" + day);
                setEndDate(year, month, day);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Stores midnight of the chosen day as dateStart. Both button labels are then refreshed, not
     * just the start one, because normalizeDateRange runs over the whole range.
     */
    public void setStartDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(filterData.dateStart);
        this.filterData.dateStart = DateUtil.toTimeMillis(year, month, day,0,0,0);
        this.filterData.normalizeDateRange();
        btnDateStart.setText(filterData.formatStartDate());
        btnDateEnd.setText(filterData.formatEndDate());
    }

    /**
     * Applies the language chosen in preferences to this activity's resources before any layout is
     * inflated.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData con = new PreferenceData(newBase);
        Locale locale;
        int language_index = -1;
        language_index = con.getLanguage();

        // -1 means no language was chosen, so the system configuration is used as is.
        if (language_index == -1) {
            super.attachBaseContext(newBase);
            return;
        }

        // Language selected; create appropriate language context
        locale = LocaleHelper.applyLocale(newBase);
        Context ctx;
        Configuration config = newBase.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            // Only above API 24 is a new configuration context created and attached. API 24 itself
            // and older versions fall through to the in-place update below.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                super.attachBaseContext(newBase.createConfigurationContext(config));
                return;
            }
            ctx = newBase;
        } else {
            config.locale = locale;
            ctx = newBase;
        }

        // The base context must be attached before getResources() can be called, so
        // updateConfiguration comes after super.attachBaseContext.
        super.attachBaseContext(ctx);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    /**
     * Stores midnight of the chosen day as dateEnd. readFormIntoFilter later calls
     * expandToWholeDays before the filter is used, and both labels are refreshed after
     * normalizing.
     */
    public void setEndDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(filterData.dateEnd);
        this.filterData.dateEnd = DateUtil.toTimeMillis(year, month, day,0,0,0);
        this.filterData.normalizeDateRange();
        btnDateStart.setText(filterData.formatStartDate());
        btnDateEnd.setText(filterData.formatEndDate());
    }

    /**
     * Looks up the widgets. Only btnDateMore gets a click listener, routed to onClick. The start
     * and end buttons are hidden, so the range is edited through the date dialog opened from
     * btnDateMore.
     */
    public void initViews() {
        btnDateStart = findViewById(R.id.btn_dateStart);
        btnDateEnd = findViewById(R.id.btn_dateEnd);
        etNote = findViewById(R.id.et_note);
        spinnerPlace = findViewById(R.id.spinner_place);
        TextView textView = findViewById(R.id.tv_score);
        etScoreMin = findViewById(R.id.et_scoremin);
        etScoreMax = findViewById(R.id.et_scoremax);
        actvLane = findViewById(R.id.actv_lane);
        spinnerActivity = findViewById(R.id.spinner_activity);
        spinnerOil = findViewById(R.id.spinner_oil);
        spinnerBall = findViewById(R.id.spinner_ball);
        btnDateMore = findViewById(R.id.btn_date_more);
        btnDateMore.setOnClickListener(this);

        btnDateStart.setVisibility(View.GONE);
        btnDateEnd.setVisibility(View.GONE);
    }

    /**
     * Copies every widget value into filterData. Checkbox k (cb_check0..7) goes to filterOn[k] in
     * order.
     */
    public void readFormIntoFilter() {
        int[] cb_ids = {R.id.cb_check0, R.id.cb_check1, R.id.cb_check2, R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7};
        for (int i = 0; i < 8; i++) {
            CheckBox cb_tmp = (CheckBox) findViewById(cb_ids[i]);
            filterData.filterOn[i] = cb_tmp.isChecked();
        }

        int idx;
        idx = spinnerPlace.getSelectedItemPosition();
        // A position outside the places list (INVALID_POSITION is -1) becomes locationId -1.
        // Otherwise the id of the entry at that position is used, including the blank entry at
        // index 0.
        if (idx < 0 || idx >= places.size())
            filterData.locationId = -1;
        else
            filterData.locationId = places.get(idx).id;

        filterData.note = etNote.getText().toString().trim();
        filterData.normalizeDateRange();
        filterData.expandToWholeDays();
        // Each score is capped at 300 before normalizeScoreRange, so typing 350 stores 300. Values
        // below 300 are kept as parsed.
        filterData.scoreMin = AppUtil.parseInt(etScoreMin.getText().toString().trim(), 0);
        if (filterData.scoreMin > 300)
            filterData.scoreMin = 300;
        filterData.scoreMax = AppUtil.parseInt(etScoreMax.getText().toString().trim(), 0);
        if (filterData.scoreMax > 300)
            filterData.scoreMax = 300;
        filterData.normalizeScoreRange();
        filterData.lane = actvLane.getText().toString().trim();

        // Activities, oils and balls use the same rule: no selection (for example an empty
        // adapter) gives -1L; otherwise the id at the same index in the parallel list is used.
        idx = spinnerActivity.getSelectedItemPosition();
        if (idx != AdapterView.INVALID_POSITION)
            filterData.activityId = activities.get(idx).id;
        else
            filterData.activityId = -1L;

        idx = spinnerOil.getSelectedItemPosition();
        if (idx != AdapterView.INVALID_POSITION)
            filterData.oilId = oils.get(idx).id;
        else
            filterData.oilId = -1L;

        idx = spinnerBall.getSelectedItemPosition();
        if (idx != AdapterView.INVALID_POSITION)
            filterData.ballId = balls.get(idx).id;
        else
            filterData.ballId = -1L;
    }

    /**
     * Reverse of readFormIntoFilter. It pushes filterData into the widgets and must run after the
     * spinner adapters are set, because selections are adapter positions.
     */
    public void updateFormFromFilter() {

        //checkbox and title
        int[] cb_ids = {R.id.cb_check0, R.id.cb_check1, R.id.cb_check2, R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7};
        for (int i = 0; i < 8; i++) {
            CheckBox cb_tmp = (CheckBox) findViewById(cb_ids[i]);
            cb_tmp.setChecked(filterData.filterOn[i]);
        }

        //date
        btnDateStart.setText(filterData.formatStartDate());
        btnDateEnd.setText(filterData.formatEndDate());

        //note
        etNote.setText(filterData.note);

        //location
        if (filterData.locationId >= 0) {
            String place_name = PlaceStore.getPlaceName(context, filterData.locationId);

            //select the place with that name
            for (int i = 0; i < places.size(); i++) {
                LocationData pd = places.get(i);
                if (pd.name.equals(place_name)) {
                    spinnerPlace.setSelection(i);
                    break;
                }
            }
        }

        // Empty-string concatenation turns the int scores into text, so a score of 0 shows as "0".
        etScoreMin.setText("" + filterData.scoreMin);
        etScoreMax.setText("" + filterData.scoreMax);
        actvLane.setText(filterData.lane);

        //activity
        if (filterData.activityId != -1) {
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i).id == filterData.activityId) {
                    spinnerActivity.setSelection(i);
                    break;
                }
            }
        }

        //oil
        if (filterData.oilId != -1) {
            for (int i = 0; i < oils.size(); i++) {
                if (oils.get(i).id == filterData.oilId) {
                    spinnerOil.setSelection(i);
                    break;
                }
            }
        }

        //ball
        if (filterData.ballId != -1) {
            for (int i = 0; i < balls.size(); i++) {
                if (balls.get(i).id == filterData.ballId) {
                    spinnerBall.setSelection(i);
                    break;
                }
            }
        }

        // btnDateMore shows the date mode of the filter as its label instead of the raw dates.
        this.btnDateMore.setText(filterData.getDateModeLabel(context));
    }

    /**
     * Shows the date dialog with the result of filterData.copyFilter. Only a callback with id
     * modeApply replaces filterData with the dialog's filter; any other id leaves it unchanged.
     */
    public void openMoreOptions(){
        final DateFilterDialog dialog = new DateFilterDialog();
        dialog.init(this.context, Activity_filter.this, getString(R.string.DATE), this.filterData.copyFilter(context));
        dialog.showDialog();
        dialog.setCallback(new LanguageListener() {
            @Override
            public void onSelected(String name, int id) {
                if (id == DateFilterDialog.modeApply) {
                    setFilter(dialog.filter);
                }
            }
        });
    }

    /**
     * btnDateMore is the only view registered with this listener in initViews.
     */
    @Override
    public void onClick(View view) {
        if (view==this.btnDateMore){
            openMoreOptions();
        }
    }

    /**
     * Builds the form. initViews must run before any spinner is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("bowlapp", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Locks to portrait when the reported Android version is below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0))   //portrait only below 7.0
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getString(R.string.FILTER));

        initViews();

        // Preset so that leaving without saving, for example with Back, returns RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        filterData = new FilterData(context);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, which again selects the default
            // filter.
            filterIdx = bundle.getInt("FilterIdx");
            filterData = new FilterData(context, filterIdx);
        }

        //store places into list
        places = PlaceStore.getPlaces(context);
        // The blank first entry lets the first place in the spinner stand for no chosen place.
        // Oils and balls get the same entry below, but activities do not.
        places.add(0, new LocationData());
        for (int i = 0; i < places.size(); i++) {
            LocationData td = places.get(i);
            placeNames.add(td.name);
        }
        ArrayAdapter<String> aa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, placeNames);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlace.setAdapter(aa);

        //activity
        activities = ActivityTable.queryActivities(context, "", "", "", "");
        for (int i = 0; i < activities.size(); i++) {
            ActivityData ad = activities.get(i);
            activityNames.add(ad.name);
        }

        ArrayAdapter<String> adapter_activity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, activityNames);
        adapter_activity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerActivity.setAdapter(adapter_activity);

        //oils
        oils = OilStore.getOils(context, "", "", "", "");
        OilData od = new OilData();
        oils.add(0, od);
        for (int i = 0; i < oils.size(); i++) {
            oilNames.add(oils.get(i).name);
        }

        ArrayAdapter<String> adapter_oil = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, oilNames);
        adapter_oil.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOil.setAdapter(adapter_oil);

        //lane
        laneNames = GameStore.queryLanes(context);
        ArrayAdapter<String> adapter_lane = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, laneNames);
        actvLane.setAdapter(adapter_lane);

        //ball
        balls = BallTable.queryBalls(context, "", "", "", "", false);
        BallData bd = new BallData();
        balls.add(0, bd);
        for (int i = 0; i < balls.size(); i++) {
            ballNames.add(balls.get(i).name);
        }
        ArrayAdapter<String> adapter_ball = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ballNames);
        adapter_ball.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBall.setAdapter(adapter_ball);

        // Runs last, once all lists and adapters exist, so the stored ids can be mapped to spinner
        // positions.
        updateFormFromFilter();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Reads the form and persists the filter each time the activity is destroyed, whether it was
     * saved or cancelled. Index 0 writes the default filter; any other index writes its slot.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("bowlapp", "ActivityFilte:onDestroy");
        readFormIntoFilter();
        if (filterIdx == 0)
            filterData.save(context);
        else
            filterData.saveToSlot(context, filterIdx);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The done menu item runs the same path as the save button. The null View is never read by
        // OnBtn_Save_Click.
        if (id == R.id.menu_done) {
            OnBtn_Save_Click(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the filter object and refreshes only the date-mode label. The other widgets keep
     * their values, and readFormIntoFilter writes them into the new object on save or destroy.
     */
    public void setFilter(FilterData filter){
        this.filterData = filter;
        this.btnDateMore.setText(filterData.getDateModeLabel(context));
    }

}
