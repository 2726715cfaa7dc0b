/*
 * Screen for editing an extended game filter held in a FilterExData. The FilterExData arrives in
 * the intent extras along with a slot index. onCreate loads the places, activities, oils, lanes,
 * balls and users into the spinners and the lane autocomplete, then calls populateControls to show
 * the filter. readControls copies the controls back into filterExData; the date part is edited in
 * a DateCompareDialog on a copy. Save returns the filter as the activity result. onDestroy also
 * writes it to storage, either the default entry or the numbered slot.
 */
package com.norritec.Activity_filterEx;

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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.BallTable;
import app.bowling.db.GameStore;
import app.bowling.db.OilStore;
import app.bowling.db.PlaceStore;
import app.bowling.db.UserTable;
import app.bowling.db.ActivityTable;
import app.util.AndroidVersion;
import app.util.AppUtil;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_history_cursor.UserSpinnerAdapter;
import com.norritec.Activity_preferences.LanguageListener;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.ActivityData;
import com.norritec.data.BallData;
import com.norritec.data.LicenseState;
import com.norritec.data.LocationData;
import com.norritec.data.OilData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_filterEx extends AppCompatActivity {
    /**
     * The activity itself, used as the Context for the stores, the dialog and the where-clause
     * logging.
     */
    Context activityContext = this;

    /**
     * The dialog works on a copy. This activity's data is replaced only when the dialog reports OK;
     * Cancel drops the copy with any dates picked in it. The controls are read first, so that
     * populateControls on OK does not undo edits made on the screen.
     */
    public void OnBtnDateEx_Click(View v) {
        readControls();
        DateCompareDialog dialog = new DateCompareDialog();
        dialog.init(activityContext, this, getString(R.string.HISTORY), filterExData.copy(activityContext));
        dialog.showDialog();
        dialog.setListener(new LanguageListener() {
            @Override
            public void onSelected(String language, int mode) {
                Log.d("bowlapp", "OnBtnDateEx_Click( ) ");
                if (mode == DateCompareDialog.OK_CODE) setFilterData(dialog.filter);
            }
        });
    }


    EditText noteEdit, scoreMinEdit, scoreMaxEdit;
    AutoCompleteTextView laneEdit;
    Spinner placeSpinner, activitySpinner, oilSpinner, ballSpinner;
    Button dateExButton;

    /**
     * Reads the controls and returns filterExData as a Parcelable under the key "FilterData" with
     * RESULT_OK. The view argument is never read, so the menu handler can pass null.
     */
    public void OnBtn_Save_Click(View v) {
        readControls();

        Log.v("bowlapp", "------- Activity_filterEx : OnBtn_Save_Click( ) --------");
        Log.v("bowlapp", "Score: " + filterExData.scoreMin + "-" + filterExData.scoreMax);
        Log.v("bowlapp", "placeid: " + filterExData.locationId);
        Log.v("bowlapp", "note: " + filterExData.note);
        Log.v("bowlapp", "strWhere = " + filterExData.buildWhereClause(activityContext, true));
        Log.v("bowlapp", "bUseDateHistory = " + filterExData.useDateHistory);
        Log.v("bowlapp", "spinner_date_idx = " + filterExData.dateIndex);
        Log.v("bowlapp", "oil_id: " + filterExData.oilId);
        Bundle b = new Bundle();
        b.putParcelable("FilterData", filterExData);
        Intent data = new Intent().putExtras(b);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Each names list is built in onCreate in the same order as its data list. readControls and
     * populateControls turn spinner positions into ids, and ids back into positions, by that
     * shared index.
     */
    ArrayList<LocationData> places = new ArrayList<LocationData>();
    ArrayList<String> placeNames = new ArrayList<String>();
    ArrayList<String> laneNames = new ArrayList<String>();
    UserSpinnerAdapter userAdapter;
    Spinner userSpinner;
    long selectedUserId;
    FilterExData filterExData;
    /**
     * 0 means onDestroy calls save. Any other value is passed to saveToSlot.
     */
    int filterIdx = 0;
    ArrayList<UserTeamData> users = new ArrayList<>();
    ArrayList<ActivityData> activities = new ArrayList<>();
    ArrayList<String> activityNames = new ArrayList<String>();
    ArrayList<OilData> oils = new ArrayList<OilData>();
    ArrayList<String> oilNames = new ArrayList<String>();
    ArrayList<BallData> balls = new ArrayList<BallData>();
    ArrayList<String> ballNames = new ArrayList<String>();

    /**
     * Replaces the working filter and redraws every control from it. Edits on screen that
     * readControls has not captured are overwritten.
     */
    public void setFilterData(FilterExData data) {
        filterExData = data;


        Log.v("bowlapp", "------- Activity_filterEx : set_filter_data( ) --------");
        Log.v("bowlapp", "strWhere = " + filterExData.buildWhereClause(activityContext, true));
        Log.v("bowlapp", "bUseDateHistory = " + filterExData.useDateHistory);
        Log.v("bowlapp", "spinner_date_idx = " + filterExData.dateIndex);

        populateControls();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A language preference of -1 keeps the system locale. Any other value applies the locale
        // from LocaleHelper to the configuration.
        PreferenceData p = new PreferenceData(newBase);
        if (p.getLanguage() == -1) {
            super.attachBaseContext(newBase);
        } else {
            Locale newLocale = LocaleHelper.applyLocale(newBase);
            Configuration config = newBase.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(newLocale);
                // Above API N the locale goes into a new configuration context before attaching.
                // On N and older the base is attached first, because getResources is only usable
                // after super.attachBaseContext, and then updated in place.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Context updatedContext = newBase.createConfigurationContext(config);
                    super.attachBaseContext(updatedContext);
                } else {
                    super.attachBaseContext(newBase);
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                }
            } else {
                config.locale = newLocale;
                super.attachBaseContext(newBase);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the content view that it
     * installs.
     */
    public void bindViews() {
        noteEdit = findViewById(R.id.et_note);
        placeSpinner = findViewById(R.id.spinner_place);
        TextView tvScore = findViewById(R.id.tv_score);
        scoreMinEdit = findViewById(R.id.et_scoremin);
        scoreMaxEdit = findViewById(R.id.et_scoremax);
        laneEdit = findViewById(R.id.actv_lane);
        dateExButton = findViewById(R.id.btn_date_ex);
        userSpinner = findViewById(R.id.spinner_user);
        activitySpinner = findViewById(R.id.spinner_activity);
        oilSpinner = findViewById(R.id.spinner_oil);
        ballSpinner = findViewById(R.id.spinner_ball);
    }

    public void readControls() {
        // Maps the eight checkboxes onto filterOn[0] to filterOn[7] in order, so filterOn needs at
        // least eight entries.
        int cb_id[] = new int[]{R.id.cb_check0, R.id.cb_check1, R.id.cb_check2, R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7};
        int pos;
        for (int i = 0; i < 8; i++) {
            CheckBox cb = findViewById(cb_id[i]);
            filterExData.filterOn[i] = cb.isChecked();
        }

        // Index 0 is the placeholder inserted in onCreate, whose id is -1. Choosing it, or having
        // no selection, gives locationId -1.
        pos = placeSpinner.getSelectedItemPosition();
        if (pos < 0 || pos >= places.size()) {
            filterExData.locationId = -1;
        } else {
            filterExData.locationId = places.get(pos).id;
        }
        filterExData.note = noteEdit.getText().toString().trim();
        // The dates are not edited on this screen; they change only through the dialog. They are
        // still ordered and normalized here, so every save path stores a consistent range.
        filterExData.orderDates();
        filterExData.normalizeDates();

        // Text that cannot be read as a number goes to AppUtil.parseInt with 0 as the second
        // argument. Values above 300 are capped, so "350" is stored as 300.
        filterExData.scoreMin = AppUtil.parseInt(scoreMinEdit.getText().toString().trim(), 0);
        if (filterExData.scoreMin > 300) {
            filterExData.scoreMin = 300;
        }

        filterExData.scoreMax = AppUtil.parseInt(scoreMaxEdit.getText().toString().trim(), 0);
        if (filterExData.scoreMax > 300) {
            filterExData.scoreMax = 300;
        }

        // orderScores runs only after both bounds are capped. It therefore sees values of 300 or
        // less.
        filterExData.orderScores();
        filterExData.lane = laneEdit.getText().toString().trim();

        // user selected
        pos = userSpinner.getSelectedItemPosition();
        // A position of -1 means the spinner has no selection, for example when the user list is
        // empty. Otherwise the user at that index supplies the id.
        if (pos == -1) {
            filterExData.userId = -1;
        } else {
            filterExData.userId = users.get(pos).userId;
        }
        // activity selected
        pos = activitySpinner.getSelectedItemPosition();
        // The activity list has no placeholder row, so any selection yields a real activity id.
        if (pos != -1) {
            filterExData.activityId = activities.get(pos).id;
        } else {
            filterExData.activityId = -1;
        }

        // Oil
        pos = oilSpinner.getSelectedItemPosition();
        // Row 0 of oils, and of balls below, is a blank OilData or BallData added in onCreate.
        // Picking it stores whatever id those constructors give.
        if(pos!=-1){
            filterExData.oilId = oils.get(pos).id;
        }else{
            filterExData.oilId = -1;
        }

        // Ball
        pos = ballSpinner.getSelectedItemPosition();
        if(pos!=-1){
            filterExData.ballId = balls.get(pos).id;
        }else{
            filterExData.ballId = -1;
        }
    }


    /**
     * Adapters must already be set, since selections are made by index. A spinner whose id matches
     * no entry keeps its current position.
     */
    public void populateControls() {
        int cb_id[] = new int[]{R.id.cb_check0, R.id.cb_check1, R.id.cb_check2, R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7};
        for (int i = 0; i < 8; i++) {
            CheckBox cb = findViewById(cb_id[i]);
            cb.setChecked(filterExData.filterOn[i]);
        }
        noteEdit.setText(filterExData.note);
        // The place is matched by the name that PlaceStore returns for the id, not by the id
        // itself. When names repeat, the first place with that name is selected.
        if (filterExData.locationId >= 0) {
            String placeName = PlaceStore.getPlaceName(activityContext, filterExData.locationId);

            int size = places.size();
            for (int i = 0; i < size; i++) {
                LocationData pdata = places.get(i);
                if (pdata.name.equals(placeName)) {
                    placeSpinner.setSelection(i);
                    break;
                }
            }
        }

        scoreMinEdit.setText("" + filterExData.scoreMin);
        scoreMaxEdit.setText("" + filterExData.scoreMax);
        laneEdit.setText(filterExData.lane);
        // The date button shows a label for the current date setting instead of an editable field.
        // Pressing it opens the dialog in OnBtnDateEx_Click.
        dateExButton.setText(filterExData.getDateLabel(activityContext));
        Log.v("bowlapp", "ShowFilter_toControl:" + filterExData.buildWhereClause(activityContext, true));
        Log.v("bowlapp", "ShowFilter_toControl: bUseDateHistory" + filterExData.useDateHistory);
        Log.v("bowlapp", "ShowFilter_toControl: spinner_date_idx" + filterExData.dateIndex);

        if (filterExData.activityId >= 0) {

            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i).id == filterExData.activityId) {
                    activitySpinner.setSelection(i);
                    break;
                }
            }
        }

        if (filterExData.oilId != -1L) {


            for (int i = 0; i < oils.size(); i++) {
                if (oils.get(i).id == filterExData.oilId) {
                    oilSpinner.setSelection(i);
                    break;
                }
            }
        }

        if (filterExData.ballId != -1L) {
            for(int i=0; i< balls.size(); i++){
                if(balls.get(i).id == filterExData.ballId){
                    ballSpinner.setSelection(i);
                    break;
                }
            }
        }
    }


    /**
     * Falls back to index 0 when no user matches. For example, a userId of -1 selects the first
     * user, and the next readControls then stores that user's id.
     */
    public int findUserPosition() {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).userId == filterExData.userId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("bowlapp", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filterex);
        // Screens under 7 inches are locked to portrait. Larger ones may rotate.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        bindViews();

        setTitle(getString(R.string.FILTER));
        // The default result, so leaving with Back reports RESULT_CANCELED. Only OnBtn_Save_Click
        // replaces it.
        setResult(RESULT_CANCELED);

        Bundle b = getIntent().getExtras();
        // The filter is read under the key "FilterExData" and the slot under "FilterIdx". Without
        // extras, filterIdx stays 0.
        if (b != null) {
            filterIdx = b.getInt("FilterIdx");
            filterExData = b.getParcelable("FilterExData");
        }

        places = PlaceStore.getPlaces(activityContext);
        // Inserts the blank, unfiltered choice at index 0 with id -1, so readControls can map
        // position 0 to "any place".
        places.add(0, new LocationData(-1, ""));
        for (int i = 0; i < places.size(); i++) {
            LocationData data = places.get(i);
            placeNames.add(data.name);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, placeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeSpinner.setAdapter(adapter);

        activities = ActivityTable.queryActivities(activityContext, "", "", "", "");
        for (int i = 0; i < activities.size(); i++) {
            activityNames.add(activities.get(i).name);
        }
        ArrayAdapter<String> adapter_activity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, activityNames);
        adapter_activity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activitySpinner.setAdapter(adapter_activity);

        oils = OilStore.getOils(activityContext, "", "", "", "");
        OilData oildata = new OilData();
        oils.add(0, oildata);                             // add "" on top
        for (int i = 0; i < oils.size(); i++) {
            oilNames.add(oils.get(i).name);
        }
        ArrayAdapter<String> adapter_oil = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, oilNames);
        adapter_oil.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        oilSpinner.setAdapter(adapter_oil);

        laneNames = GameStore.queryLanes(activityContext);
        ArrayAdapter<String> laneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, laneNames);
        laneEdit.setAdapter(laneAdapter);

        balls = BallTable.queryBalls(activityContext, "", "", "", "", false);
        BallData balldata = new BallData();
        balls.add(0, balldata);
        for(int i=0; i<balls.size();i++){
            ballNames.add(balls.get(i).name);
        }
        ArrayAdapter<String> ballAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ballNames);
        ballAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ballSpinner.setAdapter(ballAdapter);

        // Runs once all place, activity, oil and ball adapters are in place, so the selections by
        // index have rows to land on. The user spinner is handled separately below.
        populateControls();


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The adapter starts on the empty initial list. The users field is then replaced by the
        // loaded list, so it has to be handed over through setUsers before the selection is made.
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        users = UserTable.getUserList(activityContext, false, LicenseState.isUnlicensed());
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();
        userSpinner.setSelection(findUserPosition());

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Reads the user from the current users field, the same list the adapter was
                // given.
                int pos = userSpinner.getSelectedItemPosition();
                selectedUserId = users.get(pos).userId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Persists the screen's state however it was closed, so edits are saved even after Back.
        // readControls runs first to capture the last edits, and filterIdx picks the target: 0 for
        // save, any other value for saveToSlot.
        super.onDestroy();

        Log.v("bowlapp", "ActivityFilte:onDestroy");
        readControls();
        if (filterIdx == 0) {
            filterExData.save(activityContext);
        } else {
            filterExData.saveToSlot(activityContext, filterIdx);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The done item in the action bar behaves exactly like the Save button.
        if (id == R.id.menu_done) {
            OnBtn_Save_Click(null);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }



}
