package com.norritec.Activity_oil;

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
import app.bowling.db.OilStore;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.OilData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Oil pattern list (table oil). Menu add inserts a pattern, a tap renames it, a long press deletes
 * it unless a session still uses it. Back returns RESULT_OK.
 */
public class Activity_oil extends AppCompatActivity {
    Context activityContext = this;
    ListView listView;
    ArrayList<OilData> oils = new ArrayList<OilData>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    /**
     * Blank names are ignored; OilStore.insertOil refuses a name that exists (any case).
     */
    public void addOil(String new_name) {
        if (new_name == null || new_name.length() == 0) return;
        OilData oil = new OilData();
        oil.name = new_name.replaceAll("\"", "_");
        OilStore.insertOil(activityContext, oil);
        reloadOils();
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
        final OilData oil = oils.get(position);
        new AlertDialog.Builder(activityContext)
                .setTitle(getString(R.string.DELETE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(String.format(getString(R.string.DELETE_FILE), oil.name))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOil(oil);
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
        showNameDialog(getString(R.string.EDIT), oils.get(position).name, position);
    }

    public void showAddDialog() {
        showNameDialog(getString(R.string.ADD), "", -1);
    }

    /**
     * position -1 adds a new pattern, otherwise the pattern at position is renamed.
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
                        if (position == -1) addOil(str);
                        else renameOil(str, position);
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

    public void reloadOils() {
        oils = OilStore.getOils(activityContext, "", "", "", "");
        names.clear();
        for (OilData oil : oils) names.add(oil.name);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil);
        if (!(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getString(R.string.OIL_PATTERN));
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
        reloadOils();
    }

    /**
     * Like a place, a pattern that a saved session (summary OIL_ID) uses is kept.
     */
    public void deleteOil(OilData oil) {
        int used = DbQueries.countRows(activityContext, "bowling.db", "summary", "OIL_ID=" + oil.id);
        if (used == 0) {
            DbQueries.deleteById(activityContext, OilStore.oilTable, oil.id);
            Toast.makeText(activityContext, String.format(getString(R.string.PLACE_DELETED), oil.name), Toast.LENGTH_SHORT).show();
            reloadOils();
        } else {
            DialogHelper.showAlert(activityContext, getString(R.string.MESSAGE), String.format(getString(R.string.PLACE_DELETE_FAIL), oil.name));
        }
    }

    /**
     * A blank name or one another pattern has (any case) leaves the pattern unchanged.
     */
    public void renameOil(String new_name, int pos) {
        OilData oil = oils.get(pos);
        if (new_name.length() == 0) return;
        String name = new_name.replaceAll("\"", "_");
        long other = OilStore.getOilId(activityContext, name);
        if (other != -1 && other != oil.id) return;
        oil.name = name;
        OilStore.updateOil(activityContext, oil);
        reloadOils();
    }
}
