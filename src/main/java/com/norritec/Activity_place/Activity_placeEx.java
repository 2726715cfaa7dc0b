/*
 * Manages the stored place names. It shows them in a ListView through PlaceAdapter and offers
 * three actions: an action-bar item adds a name, a tap renames one and a long press deletes one,
 * each through an AlertDialog. Each change is written to PlaceStore, and reloadPlaces then
 * re-reads the full list and gives the same list object to both the places field and the adapter.
 * List positions from the ListView index into places. Pressing Back finishes with RESULT_OK and an
 * intent that carries no extras.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.PlaceStore;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.data.LocationData;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_placeEx extends AppCompatActivity {
    Context activityContext = this;
    String logTag = "Bowling";
    ListView listView;
    /**
     * Starts empty, and the adapter is built on it in onCreate; onResume's first reloadPlaces
     * fills it from the store.
     */
    ArrayList<LocationData> places = new ArrayList<LocationData>();
    PlaceAdapter adapter;


    private void bindListView() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * Null and empty names are ignored. Double quotes become underscores, so a"b"c is stored as
     * a_b_c. The insert's result is not checked, and the list is reloaded either way.
     */
    public void addPlace(String new_name) {
        if (new_name == null ) return;
        if (new_name.length() == 0) return;
        String name = new_name.replaceAll("\"", "_");
        PlaceStore.insertPlace(activityContext, name);
        reloadPlaces();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData preferenceData = new PreferenceData(newBase);
        int locale_index = preferenceData.getLanguage();
        if (locale_index == -1) {
            //system default
            super.attachBaseContext(newBase);
        } else {
            Context context = newBase;
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                configuration.setLocale(locale);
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


    /**
     * The name is read when the dialog is built, and the delete uses that name rather than looking
     * the position up again.
     */
    public void confirmDelete(final int position) {
        final String place_name = places.get(position).name;
        String s = String.format(getString(R.string.DELETE_FILE), place_name);

        new AlertDialog.Builder(activityContext)
                .setTitle(getString(R.string.DELETE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(s)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePlace(position, place_name);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();

    }

    /**
     * Pre-fills the field with the current name; OK passes the trimmed text and the same position
     * to renamePlace.
     */
    public void showEditDialog(final int iposition) {
        String org_name = places.get(iposition).name;

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        View dialog_view = View.inflate(this, R.layout.dialog_new_place, null);
        final EditText editText = (EditText) dialog_view.findViewById(R.id.et_place);
        editText.setText(org_name);

        builder.setTitle(getResources().getString(R.string.EDIT))
                .setIcon(R.drawable.ic_launcher)
                .setView(dialog_view)
                .setPositiveButton(activityContext.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = editText.getText().toString().trim();
                        renamePlace(str, iposition);
                    }
                })
                .setNegativeButton(activityContext.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true);

        AlertDialog ad = builder.create();
        ad.show();
        // The window only exists after show(), so the keyboard mode is set afterwards; it keeps
        // the soft keyboard open for typing.
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed. It finishes with RESULT_OK, which replaces the
        // RESULT_CANCELED set in onCreate, so the caller knows to refresh after any edits.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finishWithResult();
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Unlike the edit dialog there is no Cancel button; the dialog is closed by cancelling it, and
     * only OK adds the name.
     */
    public void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        View dialog_view = View.inflate(this, R.layout.dialog_new_place, null);
        final EditText editText = (EditText) dialog_view.findViewById(R.id.et_place);

        builder.setTitle(getString(R.string.ADD))
                .setIcon(R.drawable.ic_launcher)
                .setView(dialog_view)
                .setPositiveButton(activityContext.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = editText.getText().toString().trim();
                        addPlace(str);
                    }
                })
                .setCancelable(true);

        AlertDialog ad = builder.create();
        ad.show();
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Replaces the list object rather than changing it, so both this field and the adapter must be
     * pointed at the new list before notifying. The adapter is built in onCreate, so this must not
     * run before it.
     */
    public void reloadPlaces() {
        this.places = PlaceStore.getPlaces(activityContext);
        adapter.setPlaces(places);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(logTag, "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_ex);
        if (!(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getString(R.string.PLACE));
        bindListView();
        setResult(RESULT_CANCELED);
        adapter = new PlaceAdapter(activityContext, this.places);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.v(logTag, "long press position=" + position);
                confirmDelete(position);
                // Returning true marks the long press as handled, so the item-click listener does
                // not also open the edit dialog.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.v("bowlapp", "item pos=" + position);
                showEditDialog(position);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_place_ex, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so this is the first load; it also refreshes the list
        // whenever the activity comes back into view.
        reloadPlaces();
    }

    //-------- CONTROL --------
    public void deletePlace(int pos, String name) {
        boolean result;
        // The row is found by name. On success a toast confirms it and the list is reloaded; on
        // failure an alert is shown and the list is left as it was.
        result = PlaceStore.deletePlace(activityContext, name);
        if (result) {
            Toast.makeText(activityContext, String.format(getString(R.string.PLACE_DELETED), name), Toast.LENGTH_SHORT).show();
            reloadPlaces();
        } else  //delete fails
        {
            DialogHelper.showAlert(activityContext, "Message", String.format(getString(R.string.PLACE_DELETE_FAIL), name));
        }

    }

    public void renamePlace(String new_name, int pos) {
        LocationData p = places.get(pos);

        // Blank input leaves the entry unchanged. Otherwise the LocationData object in places is
        // renamed in place (quotes become underscores, as in addPlace), that object is written
        // through updatePlace, and the list is reloaded.
        if (new_name.trim().length() == 0) return;
        p.name = new_name.replaceAll("\"", "_");
        PlaceStore.updatePlace(activityContext, p);
        reloadPlaces();
        return;
    }

}
