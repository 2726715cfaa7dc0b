/*
 * Lets the user pick or type a place name and hands it back to the caller as the "PLACE" extra
 * with RESULT_OK. attachBaseContext applies the saved language before the layout is loaded.
 * onCreate then reads the starting name from the "Place" extra into the text field and fills a
 * spinner with the names from PlaceStore; picking a spinner entry copies it into the text field.
 * The Add and Done buttons read the text field back as the result. selectedPlace and
 * ignoreNextSelection are shared between onCreate and the spinner listener.
 */
package com.norritec.Activity_place;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.PlaceStore;
import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_place extends AppCompatActivity {
    Context activityContext= this;
    String logTag="Bowling";
    EditText placeEditText;
    Spinner placeSpinner;
    /**
     * Holds the name passed in by the caller, and later the text the user typed; onCreate turns
     * null into "" so later length checks are safe.
     */
    String selectedPlace="";
    ArrayList<String> placeNames = new ArrayList<String>();
    /**
     * When set, the spinner listener drops exactly one selection callback and then clears the
     * flag. It keeps the spinner's automatic selection from overwriting a name that is not in the
     * list.
     */
    boolean ignoreNextSelection = false;

    private void bindViews()
    {
        placeEditText = findViewById(R.id.et_place);
        placeSpinner = findViewById(R.id.spinner_place);
    }

    /**
     * Whether or not the insert succeeds, the typed text is returned as "PLACE" with RESULT_OK.
     * If the insert fails the activity finishes right away; otherwise the confirmation dialog's
     * OK button calls finish().
     */
    public void OnBtnAdd_Click(View view)
    {
        //put the text to be the selected place, no matter the db is inserted successfully.
        selectedPlace = placeEditText.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("PLACE", selectedPlace);
        setResult(RESULT_OK, intent);
        // The store receives the trimmed text, while the result extra keeps the text exactly as
        // typed, surrounding spaces included.
        if (PlaceStore.insertPlace(activityContext, placeEditText.getText().toString().trim())) {
            new AlertDialog.Builder(activityContext)
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.PLACE_ADDED))
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
            // Returning here keeps the activity open until the dialog's OK button finishes it; the
            // dialog cannot be cancelled, so OK is the only way out of it.
            return;
        }
        finish();
    }

    public void OnBtnDone_Click(View view)
    {
        selectedPlace = placeEditText.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("PLACE", selectedPlace);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void OnBtnSpinner_Click(View view)
    {
        // Opens the spinner's drop-down from a separate button, just as tapping the spinner itself
        // would.
        placeSpinner.performClick();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData preferenceData = new PreferenceData(newBase);
        int locale_index = preferenceData.getLanguage();
        // A stored language of -1 leaves the system context untouched; any other value makes
        // LocaleHelper supply a Locale.
        if (locale_index == -1) {
            //system default
            super.attachBaseContext(newBase);
        } else {
            Context context = newBase;
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                configuration.setLocale(locale);
                // Above API 24 the base context is replaced by a context built from the changed
                // configuration. At API 24 and below, the shared configuration is changed in
                // place, the original context is attached, and updateConfiguration pushes the
                // locale into the activity's resources.
                if (Build.VERSION.SDK_INT > 24) {
                    context = context.createConfigurationContext(configuration);
                    super.attachBaseContext(context);
                    return;
                }
            } else {
                configuration.locale = locale;
            }
            super.attachBaseContext(context);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }


    public void restorePlaceText()
    {
        placeEditText.setText(selectedPlace);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(logTag, "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        // Locks the screen to portrait only when the version AndroidVersion reports is below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTitle(getString(R.string.PLACE));
        bindViews();
        // Makes RESULT_CANCELED the default, so leaving without Add or Done tells the caller
        // nothing was chosen.
        setResult(RESULT_CANCELED);


        //get passed in intent data
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // The incoming key is "Place", while results go out under "PLACE".
            selectedPlace = extras.getString("Place");
        }
        if (selectedPlace==null) selectedPlace="";
        restorePlaceText();

        placeNames = PlaceStore.getPlaceNames(activityContext);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, placeNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeSpinner.setAdapter(spinnerArrayAdapter);
        placeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v(logTag, "Selected:" + i);
                if (ignoreNextSelection) {
                    ignoreNextSelection = false;
                    return;
                }
                // Copies the chosen name into the text field. For example, picking position 2 of
                // ["A", "B", "C"] sets the text to "C".
                placeEditText.setText(placeNames.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Example with the list ["Alley", "Lanes"]. For the incoming name "lanes", the
        // case-insensitive match at i=1 clears the flag, and setSelection(1) then writes "Lanes"
        // into the field. For "Other" nothing matches and the flag stays set, so the spinner's
        // first callback (for its initial item) is ignored and "Other" stays in the field.
        if (selectedPlace.length()!=0)
        {
            ignoreNextSelection = true;
            for (int i=0;i<placeNames.size();i++) {
                if (selectedPlace.compareToIgnoreCase(placeNames.get(i)) == 0)
                {
                    ignoreNextSelection = false;
                    placeSpinner.setSelection(i);
                    break;
                }
            }
        }
    }
}
