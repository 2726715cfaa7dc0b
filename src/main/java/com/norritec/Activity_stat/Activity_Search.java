/*
 * Lets the user count a player's past games or game summaries that match chosen filters, and shows
 * that count and, when asked, the average score. init_uidata fills the strike, place and user
 * spinners and sets a default score filter. The score button opens Activity_select_score, whose
 * reply updates the shared QueryData. OnBtnFind_Click turns the checked boxes into a SQL where
 * clause and runs it through one of three BowlingQueries methods, always limited to app.userId,
 * which the user spinner sets. The checkbox handlers keep the average-score box apart from the
 * score and strike boxes.
 */
package com.norritec.Activity_stat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.BowlingQueries;
import app.bowling.db.PlaceStore;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_history_cursor.UserSpinnerAdapter;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.LicenseState;
import com.norritec.data.QueryData;
import com.norritec.data.Range;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_Search extends AppCompatActivity {
    TextView tv;
    CheckBox cb_place, cb_score, cb_avgscore, cb_strike;
    Spinner sp_strike, sp_place;
    Button btn_score;
    Spinner spinner_user;

    Context context = this;
    Myapp app;
    String TAG = "bowlapp";
    /**
     * Labels "x 1" to "x 12" for the strike spinner, where position p stands for p+1 strikes.
     */
    ArrayList<String> strString = new ArrayList<>();

    /**
     * Holds the place names from PlaceStore with a blank entry first, and feeds the place spinner
     * through user_adapter.
     */
    ArrayList<String> user_name = new ArrayList<>();
    ArrayAdapter<String> user_adapter;
    /**
     * Score, operator, place and strike settings shared by the find button, the score button label
     * and Activity_select_score, which receives them as a parcelable.
     */
    QueryData query = new QueryData();
    UserSpinnerAdapter userSpinnerAdapter;
    /**
     * Replaced by UserTable.getUserList in init_uidata; user spinner positions index into this
     * list.
     */
    ArrayList<UserTeamData> user_data = new ArrayList<>();

    /**
     * Must run after setContentView and before init_uidata, which uses each of these views.
     */
    private void bindviews() {
        cb_place = findViewById(R.id.cb_place);
        cb_avgscore = findViewById(R.id.cb_avg_score);
        cb_score = findViewById(R.id.cb_score);
        cb_strike = findViewById(R.id.cb_strike);
        tv = findViewById(R.id.tv_result);
        sp_strike = findViewById(R.id.spinner_strike);
        sp_place = findViewById(R.id.spinner_place);
        btn_score = findViewById(R.id.btn_score);
        spinner_user = findViewById(R.id.spinner_user);
    }

    /**
     * Needs at least one checked box; otherwise it shows an alert and returns without querying.
     * Conditions are appended in a fixed order, and cnt makes the first one open with where and
     * every later one with and.
     */
    public void OnBtnFind_Click(View v) {
        String sqlWhere = "";
        if (cb_place.isChecked() == false && cb_score.isChecked() == false && cb_strike.isChecked() == false && cb_avgscore.isChecked() == false) {
            DialogHelper.showAlert(context, getString(R.string.app_name), "No filter is set");
            return;
        }
        int cnt = 0;
        // eQueryType is 1 for summary-level filters (place, average), 2 for game-level filters
        // (score, strike) and 3 for both. It cannot be 0 here because of the guard above, and the
        // checkbox handlers allow 3 only with place plus score or strike.
        int eQueryType = 0;
        if (cb_place.isChecked() || cb_avgscore.isChecked()) {
            eQueryType += 1;
        }
        if (cb_score.isChecked() || cb_strike.isChecked()) {       // STRIKE field is inside game table...
            eQueryType += 2;
        }
        // Both values are read even when their boxes are unchecked. For example, "x 3" at spinner
        // position 2 gives a strikeCount of 3.
        query.placeId = PlaceStore.getPlaceId(context, sp_place.getSelectedItem().toString());      // Place String --> ID
        query.strikeCount = sp_strike.getSelectedItemPosition() + 1;                      // STRIKE -> 1,2,3,4..12

        if (cb_place.isChecked()) {
            // With place and score checked and a place id of 5, this adds " where
            // summary.location_id=5 ". The next step then adds " and game.score " followed by
            // getScoreText().
            sqlWhere += String.format(" %s summary.location_id=%d ", (cnt == 0) ? "where" : "and", query.placeId);
            cnt++;
        }


        if (cb_score.isChecked()) {
            sqlWhere += String.format(" %s game.score %s ", (cnt == 0) ? "where" : "and", query.getScoreText());
            cnt++;
        }
        if (cb_strike.isChecked()) {
            // The doubled percent signs print a literal %, so the clause matches any SCORE_STR
            // that contains getStrikeText() anywhere.
            sqlWhere += String.format(" %s game.SCORE_STR like '%%%s%%' ", (cnt == 0) ? "where" : "and", query.getStrikeText());
            cnt++;
        }
        Log.v(TAG, "Where condition = " + sqlWhere);
        tv.setText("");

        ArrayList<Range> results = new ArrayList<>();
        // Each branch adds the current user's id on the table that its query filters, summary or
        // game. Only querySummaryIds receives the average and place flags.
        switch (eQueryType) {
            case 1:
                sqlWhere += String.format(" %s summary.user_id=%d ", (cnt == 0) ? "where" : "and",app.userId);
                results = BowlingQueries.querySummaryIds(context, sqlWhere, cb_avgscore.isChecked(), cb_place.isChecked());
                break;
            case 2:     // game iD
                sqlWhere += String.format(" %s game.user_id=%d ", (cnt == 0) ? "where" : "and",app.userId);
                results = BowlingQueries.queryFrameIds(context, sqlWhere);
                break;
            case 3:
                sqlWhere += String.format(" %s summary.user_id=%d ", (cnt == 0) ? "where" : "and",app.userId);
                results = BowlingQueries.queryGameIds(context, sqlWhere);
                break;
        }

        // Each Range carries a count in low and a score total in high. For example, (3, 600) and
        // (2, 380) give a count of 5, a sum of 980 and f = 196.
        double sum = 0;
        int count = 0;
        for (int i = 0; i < results.size(); i++) {
            Range rg = results.get(i);
            count += rg.low;
            sum += rg.high;
        }

        // With no results, f stays 0 instead of dividing by a zero count.
        double f = 0;
        if (results.size() != 0) {
            f = sum / (double) count;
        }
        // The average alone, without place, shows only the rounded average; place with average
        // also shows the result count.
        if (cb_avgscore.isChecked() && !cb_place.isChecked()) {
            String s = String.format("avg. score = %.0f", f);
            tv.setText(s);
            return;
        }

        String s = String.format("%d %s", results.size(), getString(R.string.RESULTS));
        if (cb_avgscore.isChecked() && results.size() != 0) {
            s += String.format(", %s = %.0f", getString(R.string.AVG_SCORE), f);
        }
        tv.setText(s);

    }

    public void OnBtnSelectStrike_Click(View v) {
    }

    /**
     * Sends the current QueryData to Activity_select_score under "Query"; the reply comes back in
     * onActivityResult with request code 1001.
     */
    public void OnBtnSelectScore_Click(View v) {
        Bundle b = new Bundle();
        b.putParcelable("Query", query);
        startActivityForResult(new Intent(context, Activity_select_score.class).putExtras(b), 1001);       // select score

    }

    /**
     * Sets the defaults: average score checked and a score filter of greater than 200. The views
     * must be bound and app must be set first, because the user listener and refreshUserSpinner
     * read app.userId.
     */
    void init_uidata() {
        tv.setText("");
        cb_avgscore.setChecked(true);
        for (int i = 1; i <= 12; i++) {
            strString.add("x " + String.valueOf(i));
        }
        ArrayAdapter<String> strad = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strString);
        strad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_strike.setAdapter(strad);

        query.operator = QueryData.Operator.eGREATER;
        query.score = 200;
        btn_score.setText(query.getScoreText());

        // OnBtnFind_Click recomputes strikeCount from the spinner position, so the spinner
        // selection, not this value, decides the search.
        query.strikeCount = 3;
        sp_strike.setSelection(3);

        user_name = PlaceStore.getPlaceNames(context);
        user_name.add(0, "");   // add blank

        user_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, user_name);
        user_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_place.setAdapter(user_adapter);

        // The adapter starts on the empty list; the real user list is loaded next and pushed into
        // it by refreshUserSpinner through setUsers.
        userSpinnerAdapter = new UserSpinnerAdapter(this, 0, user_data);
        userSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_user.setAdapter(userSpinnerAdapter);

        user_data = UserTable.getUserList(context, false, LicenseState.isUnlicensed());
        refreshUserSpinner();


        spinner_user.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Looks up the selected position in user_data and stores that user's id in the
                // shared app object, which every later query reads.
                int pos2 = spinner_user.getSelectedItemPosition();
                app.userId = user_data.get(pos2).userId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Average score cannot be combined with the score or strike filters, so checking it clears
     * those two; the next two handlers do the reverse.
     */
    public void OnCheckbox_Avg_Click(View v) {
        if (cb_avgscore.isChecked() == true) {
            cb_score.setChecked(false);
            cb_strike.setChecked(false);
        }
    }

    public void OnCheckbox_Score_Click(View v) {
        if (cb_score.isChecked()) {
            cb_avgscore.setChecked(false);
        }
    }

    public void OnCheckbox_Strike_Click(View v) {
        if (cb_strike.isChecked()) {
            cb_avgscore.setChecked(false);
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        PreferenceData preferenceData;
        preferenceData = new PreferenceData(context);
        int nIndex = preferenceData.getLanguage();
        if (nIndex == -1) {
            super.attachBaseContext(context);
            return;
        }

        Locale newLocale = LocaleHelper.applyLocale(context);
        Configuration configuration = context.getResources().getConfiguration();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                Context newContext = context.createConfigurationContext(configuration);
                super.attachBaseContext(newContext);
                return;
            }
        } else {
            configuration.locale = newLocale;
        }
        super.attachBaseContext(context);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(TAG, "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Versions below 7.0 are locked to portrait; 7.0 and later keep the default orientation.
        double ver= AndroidVersion.getVersion(this);
        if (ver >= 7.0) {               //Nougat :7.0
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.SEARCH));
        bindviews();
        // app must be set before init_uidata, whose user selection reads app.userId.
        app=(Myapp) getApplicationContext();
        init_uidata();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK leaves the query unchanged. Missing extras default to a score
        // of 200 and op 0 (greater), and an op outside 0 to 2 keeps the previous operator.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 1001:        // score
                int nScore = data.getIntExtra("score", 200);
                int nOp = data.getIntExtra("op", 0);
                query.score = nScore;
                switch (nOp) {
                    case 0:
                        query.operator = QueryData.Operator.eGREATER;
                        break;
                    case 1:
                        query.operator = QueryData.Operator.eSMALLER;
                        break;
                    case 2:
                        query.operator = QueryData.Operator.eEQUAL;
                        break;
                }
                btn_score.setText(query.getScoreText());
                break;

        }
    }

    /**
     * Pushes user_data into the adapter and selects the entry whose userId equals app.userId. With
     * no match it selects the first entry, and with duplicate ids the last match wins.
     */
    public void refreshUserSpinner() {
        userSpinnerAdapter.setUsers(user_data);
        userSpinnerAdapter.notifyDataSetChanged();
        int sel_pos = 0;
        for (int i = 0; i < user_data.size(); i++) {
            if (app.userId == user_data.get(i).userId) {
                sel_pos = i;
            }
        }
        spinner_user.setSelection(sel_pos);
    }
}
