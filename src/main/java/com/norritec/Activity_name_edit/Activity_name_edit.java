package com.norritec.Activity_name_edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.DbQueries;
import app.bowling.db.ActivityTable;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.ActivityData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity name list (table activity). Menu add inserts a name, a tap renames it, a long press deletes
 * it unless a session still uses it. Back returns RESULT_OK.
 */
public class Activity_name_edit extends AppCompatActivity {
    Context activityContext = this;
    ListView listView;
    ArrayList<ActivityData> activities = new ArrayList<ActivityData>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    /**
     * Blank names are ignored; ActivityTable.insertActivity refuses a name that exists (any case).
     */
    public void addActivity(String new_name) {
        if (new_name == null || new_name.length() == 0) return;
        ActivityData activity = new ActivityData();
        activity.name = new_name.replaceAll("\"", "_");
        ActivityTable.insertActivity(activityContext, activity);
        reloadActivities();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData preferenceData = new PreferenceData(newBase);
        if (preferenceData.getLanguage() == -1) {
            //system default
            super.attachBaseContext(newBase);
        } else {
            Context context = newBase;
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                configuration.setLocale(locale);
                if (Build.VERSION.SDK_INT > 24) {
                    super.attachBaseContext(context.createConfigurationContext(configuration));
                    return;
                }
            } else {
                configuration.locale = locale;
            }
            super.attachBaseContext(context);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    public void confirmDelete(final int position) {
        final ActivityData activity = activities.get(position);
        new AlertDialog.Builder(activityContext)
                .setTitle(getString(R.string.DELETE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(String.format(getString(R.string.DELETE_FILE), activity.name))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteActivity(activity);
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

    public void showEditDialog(final int position) {
        showNameDialog(getString(R.string.EDIT), activities.get(position).name, position);
    }

    public void showAddDialog() {
        showNameDialog(getString(R.string.ADD), "", -1);
    }

    /**
     * position -1 adds a new name, otherwise the name at position is renamed.
     */
    public void showNameDialog(String title, String text, final int position) {
        View dialog_view = View.inflate(this, R.layout.dialog_new_place, null);
        final EditText editText = (EditText) dialog_view.findViewById(R.id.et_place);
        editText.setText(text);

        AlertDialog ad = new AlertDialog.Builder(activityContext)
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setView(dialog_view)
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = editText.getText().toString().trim();
                        if (position == -1) addActivity(str);
                        else renameActivity(str, position);
                    }
                })
                .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .create();
        ad.show();
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void reloadActivities() {
        activities = ActivityTable.queryActivities(activityContext, "", "", "", "");
        names.clear();
        for (ActivityData a : activities) names.add(a.name);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_edit);
        if (!(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getString(R.string.Activity));
        listView = (ListView) findViewById(R.id.lv);
        setResult(RESULT_CANCELED);
        adapter = new ArrayAdapter<String>(activityContext, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                confirmDelete(position);
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showEditDialog(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_place_ex, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadActivities();
    }

    /**
     * Like a place, a name that a saved session (summary ACTIVITY_ID) uses is kept.
     */
    public void deleteActivity(ActivityData activity) {
        int used = DbQueries.countRows(activityContext, "bowling.db", "summary", "ACTIVITY_ID=" + activity.id);
        if (used == 0) {
            DbQueries.deleteById(activityContext, "activity", activity.id);
            Toast.makeText(activityContext, String.format(getString(R.string.PLACE_DELETED), activity.name), Toast.LENGTH_SHORT).show();
            reloadActivities();
        } else {
            DialogHelper.showAlert(activityContext, getString(R.string.MESSAGE), String.format(getString(R.string.PLACE_DELETE_FAIL), activity.name));
        }
    }

    /**
     * A blank name or one another activity has (any case) leaves the activity unchanged.
     */
    public void renameActivity(String new_name, int pos) {
        ActivityData activity = activities.get(pos);
        if (new_name.length() == 0) return;
        String name = new_name.replaceAll("\"", "_");
        long other = ActivityTable.getIdByName(activityContext, name);
        if (other != -1 && other != activity.id) return;
        activity.name = name;
        ActivityTable.updateActivity(activityContext, activity);
        reloadActivities();
    }
}
