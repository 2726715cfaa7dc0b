/*
 * Lets the user set a score filter and returns it to the caller: an operator of greater, smaller
 * or equal, and a score from 0 to 300 in steps of 5. onCreate fills both spinners, sets
 * RESULT_CANCELED, then preselects them from the QueryData parcel in the "Query" extra. The done
 * button maps the spinner positions back into that QueryData. It returns the score under "score"
 * and the operator's ordinal under "op".
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.QueryData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_select_score extends AppCompatActivity {
    @SuppressWarnings("FieldCanBeLocal")
    String logTag="Bowling";
    Spinner operatorSpinner, scoreSpinner;

    /**
     * The order of this list fixes the positions used in OnBtnDone_Click and onCreate: 0, 1 and 2.
     */
    ArrayList<String> operators =new ArrayList<String>();      // operators >, < or =
    /**
     * Score labels; position times 5 gives the score.
     */
    ArrayList<String> scores =new ArrayList<String>();

    /**
     * Default filter, replaced in onCreate by the caller's parcel when extras exist.
     */
    QueryData query=new QueryData();




    /**
     * initialize all views
     */
    private void initViews() {
        operatorSpinner=(Spinner) findViewById(R.id.spinner_op);
        scoreSpinner =(Spinner) findViewById(R.id.spinner_score);
    }

    /**
     * when done with the filter setting, return the score and operator
     */
    public void OnBtnDone_Click(View v)
    {
        // operator setting
        int op_sel=operatorSpinner.getSelectedItemPosition();
        // Positions follow the add order in populateSpinners; a position outside 0 to 2 leaves
        // query.operator unchanged.
        switch (op_sel)
        {
            case 0:
                // >
                query.operator= QueryData.Operator.eGREATER;
                break;
            case 1:
                // <
                query.operator= QueryData.Operator.eSMALLER;
                break;
            case 2:
                // =
                query.operator= QueryData.Operator.eEQUAL;
                break;
        }

        // score setting
        int score = scoreSpinner.getSelectedItemPosition();
        // Example: position 37 gives 37 * 5 = 185.
        query.score = score*5;

        Intent returnIntent = new Intent();
        returnIntent.putExtra("score",query.score);
        // Sent as an ordinal, so the receiver has to decode it with the same QueryData.Operator
        // order.
        returnIntent.putExtra("op",query.operator.ordinal());
        setResult(RESULT_OK, returnIntent);


        finish();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData pref_data;
        pref_data = new PreferenceData(newBase);
        // A stored language of -1 keeps the base context; otherwise the LocaleHelper locale is
        // applied in the way each API level supports.
        if (pref_data.getLanguage()==-1)
        {
            super.attachBaseContext(newBase);
            return;
        }
        else {
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration config = newBase.getResources().getConfiguration();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Context context = newBase.createConfigurationContext(config);
                    super.attachBaseContext(context);
                    return;
                }
            } else {
                config.locale = locale;
            }
            super.attachBaseContext(newBase);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }


    /**
     * populate Spinners with data
     */
    public void populateSpinners()
    {
        // populate operator
        operators.add(">");
        operators.add("<");
        operators.add("=");

        ArrayAdapter<String> op_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, operators);
        op_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operatorSpinner.setAdapter(op_adapter);


        // score spinner
        for (int s=0;s<=300;) {
            scores.add(s + "");
            s+=5;
        }
        ArrayAdapter<String> score_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, scores);
        score_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scoreSpinner.setAdapter(score_adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(logTag,"");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_score);
        // lock portrait mode below version 7.0
        double cur_ver= AndroidVersion.getVersion(this);
        if (!(cur_ver>=7.0))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.SCORE));


        initViews();
        // The spinners must be filled before setSelection is called on them below.
        populateSpinners();
        // Back or any exit without the done button returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null )
        {
            query = extras.getParcelable("Query");
        }

        // set operator
        int op = 1;
        // Reverse of the mapping in OnBtnDone_Click: eGREATER gives 0, eSMALLER keeps 1, and any
        // other operator gives 2.
        if (query.operator == QueryData.Operator.eGREATER) {
            op = 0;
        } else if (query.operator != QueryData.Operator.eSMALLER) {
            op = 2;
        }
        operatorSpinner.setSelection(op);

        // set score
        int score_index = query.score /5;
        // The index comes from integer division, so scores not divisible by 5 round down: 187
        // selects index 37, which shows 185.
        scoreSpinner.setSelection(score_index);

    }
}
