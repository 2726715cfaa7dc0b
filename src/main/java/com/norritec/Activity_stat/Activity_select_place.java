/*
 * Lets the user pick one place name from a spinner and returns it to the calling activity.
 * onCreate loads the names from PlaceStore, fills the spinner and preselects the name passed in
 * the "Place" extra. The result is set to RESULT_CANCELED first, so leaving with Back returns no
 * place. The done button returns the selected name under "PLACE" with RESULT_OK.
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

import app.bowling.db.PlaceStore;
import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.QueryData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_select_place extends AppCompatActivity {
    Context context=this;
    @SuppressWarnings("FieldCanBeLocal")
    String logTag="Bowling";
    Spinner placeSpinner;
    /**
     * Name to preselect; empty when the caller sends none, which leaves position 0 selected.
     */
    String initial_place="";

    QueryData query=new QueryData();
    /**
     * Spinner positions index this list directly, so it must stay in the adapter's order.
     */
    ArrayList<String> places =new ArrayList<String>();




    /**
     * initialize all views
     */
    private void initViews() {
        placeSpinner =(Spinner) findViewById(R.id.spinner_place);
    }

    /**
     * when done with the place setting, return the selected place
     */
    public void OnBtnDone_Click(View v)
    {
        int p = placeSpinner.getSelectedItemPosition();
        // With an empty list the position is -1, and the activity closes with the cancelled result
        // set in onCreate.
        if (p < 0) {
            finish();
            return;
        }
        String place = places.get(p);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("PLACE",place);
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
    public void populatePlaceSpinner()
    {
        // The adapter shows the places list, so spinner positions match list indexes.
        ArrayAdapter<String> op_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, places);
        op_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeSpinner.setAdapter(op_adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(logTag,"");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_place);
        // lock portrait mode below version 7.0
        double cur_ver= AndroidVersion.getVersion(this);
        if (!(cur_ver>=7.0))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.PLACE));


        initViews();
        // Set before any user action, so Back or an empty list yields RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        places = PlaceStore.getPlaceNames(context);
        populatePlaceSpinner();

        Bundle extras = getIntent().getExtras();
        if (extras != null )
        {
            // The incoming key is "Place" while the result key is "PLACE"; both are matched
            // exactly.
            initial_place=extras.getString("Place");
        }
        // getString gives null when the key is absent, so it is turned into an empty name.
        if (initial_place==null) initial_place="";

        int pos=0;
        // set current selected data
        for (int i=0;i<places.size();i++)
        {
            // compareTo returning 0 means an exact, case-sensitive match; the first equal name
            // wins, and with no match position 0 stays.
            if (initial_place.compareTo(places.get(i))==0)
            {
                pos=i;
                break;
            }
        }
        placeSpinner.setSelection(pos);
    }
}
