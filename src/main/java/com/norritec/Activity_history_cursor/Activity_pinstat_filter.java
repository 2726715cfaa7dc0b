/*
 * Shows per-pin statistics for a user, optionally filtered, in a sortable list, and lets the user
 * export them to CSV or share a file. Each onResume and each change of the remaining-pin radio
 * choice starts a PinStatTask with the current filter, user id and pin count. Results come back
 * through a Handler to onPinStatsLoaded, which sorts them by the saved SortPrefs and hands them to
 * PinStatAdapter. The sort buttons flip the type or direction in SortPrefs and re-sort the same
 * list in place. Export and share both open the file manager activity to get a file name, and
 * onActivityResult tells them apart by request codes 1003 and 1002.
 */
package com.norritec.Activity_history_cursor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_compare.CompareExporter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_pin_detail.Activity_pin_detail;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_stat.PinStatAdapter;
import com.norritec.Activity_stat.SortPrefs;
import com.norritec.data.PinStatData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;
import com.norritec.fm.fileManager_activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class Activity_pinstat_filter extends AppCompatActivity {
    Context context = this;
    Myapp app;
    FilterData filter;
    String tag = "Bowling";
    UserTeamData user;
    ListView listView;

    /**
     * Backing list for the adapter and for item clicks; replaced as a whole when a task delivers
     * results.
     */
    ArrayList<PinStatData> pinStats = new ArrayList<>();
    PinStatAdapter adapter;
    /**
     * The filter and its on/off flag come from the launching extras and are passed unchanged to
     * the task, the pin detail screen and the exporter.
     */
    boolean filterOn = false;
    long userId;
    Button sortTypeButton, sortOrderButton;
    SortPrefs sortPrefs;
    /**
     * Created on the main thread in onCreate, so the messages it receives are handled on the UI
     * thread.
     */
    Handler handler;
    ProgressDialog progressDialog;
    RadioGroup remainPinGroup;
    /**
     * Remaining-pin count from the radio group; it stays 0 until one of the eight pin buttons is
     * chosen.
     */
    int pinCount=0;


    private void initViews() {
        listView = (ListView) findViewById(R.id.listView1);
        sortTypeButton = (Button) findViewById(R.id.btn_sort_type);
        sortOrderButton = (Button) findViewById(R.id.btn_sort_order);
        remainPinGroup = (RadioGroup) findViewById(R.id.rg_remain_pin);
        // Each change restarts the stats query with the new pin count.
        remainPinGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setPinCount(checkedId);
            }
        });


    }

    /**
     * Asks the file manager for a csv file name under the share root; the answer arrives as
     * request 1003 and starts the export.
     */
    public void OnBtnExport_Click(View v) {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle extras = new Bundle();
        extras.putInt("TYPE", 1);
        extras.putString("FILTER", "csv");

        extras.putString("DEF_FILE_OR_PATH", app.getSharePathRoot());
        extras.putInt("FLAG", 1);
        extras.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        extras.putString("APP_NAME", getString(R.string.app_name));
        extras.putString("SDCARD_FOLDER", "Duckpin_Bowling");

        intent.putExtras(extras);
        startActivityForResult(intent, 1003);

    }

    /**
     * Opens the same file manager with type 2, any extension and a title; a picked file comes back
     * as request 1002 and is e-mailed.
     */
    public void OnBtnShare_Click(View v) {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle extras = new Bundle();
        extras.putInt("TYPE", 2);
        extras.putString("FILTER", "*.*");
        extras.putString("TITLE", getString(R.string.SELECT_A_FILE));
        extras.putString("DEF_FILE_OR_PATH", app.getSharePathRoot());
        extras.putInt("FLAG", 1);
        extras.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        extras.putString("APP_NAME", getString(R.string.app_name));
        extras.putString("SDCARD_FOLDER", "Duckpin_Bowling");

        intent.putExtras(extras);
        startActivityForResult(intent, 1002);
    }

    public void OnSortOrder_Click(View v) {
        // Both sort handlers change SortPrefs first, then relabel the buttons, then re-sort, so
        // labels and order follow the updated prefs.
        sortPrefs.toggleAscending();
        refreshSortButtons();
        sortPinStats();
    }

    public void OnSortType_Click(View v) {
        sortPrefs.toggleSortType();
        refreshSortButtons();
        sortPinStats();
    }

    public void onPinStatsLoaded(Message m) {
        if (m == null) return;
        // The unchecked cast requires the task to send an ArrayList<PinStatData> in obj; a null
        // message is ignored.
        pinStats = (ArrayList<PinStatData>) m.obj;
        // Sorting before setData means the adapter and the item click handler see the same ordered
        // list.
        sortPinStats();
        adapter.setData(pinStats);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A language index of -1 keeps the system locale. Above API 24 a configuration context
        // replaces the base; on API 24 and lower the resources are updated after
        // super.attachBaseContext, which must come first.
        int langIndex = new PreferenceData(newBase).getLanguage();
        if (langIndex == -1) {
            super.attachBaseContext(newBase);
        } else {
            Locale locale = LocaleHelper.applyLocale(newBase);
            Context newContext = newBase;
            Configuration config = newBase.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    newContext = newBase.createConfigurationContext(config);
                    super.attachBaseContext(newContext);
                    return;
                }
            } else {
                config.locale = locale;
            }
            super.attachBaseContext(newContext);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

    }


    public void sendFile(String filename) {
        EmailSender.sendFile(context, filename);
    }

    public void refreshSortButtons() {
        // Occurrence sorting shows the incidence label and otherwise the spare label; the arrow
        // shows direction.
        if (sortPrefs.isSortOccur()) {
            sortTypeButton.setText(getString(R.string.INCIDENCE));
        } else sortTypeButton.setText(getString(R.string.SPARE));

        sortOrderButton.setText(sortPrefs.ascending ? "↑" : "↓");
    }

    public void sortPinStats() {
        // Occurrence mode uses the strike-rate comparators and spare mode the spare-rate ones,
        // each in the direction from SortPrefs; the list is sorted in place.
        if (sortPrefs.isSortOccur()) {
            if (sortPrefs.ascending) {
                Collections.sort(pinStats, new PinStatData.StrikeRateAscComparator());
            } else {
                Collections.sort(pinStats, new PinStatData.StrikeRateDescComparator());
            }
        } else {
            if (sortPrefs.ascending) {
                Collections.sort(pinStats, new PinStatData.SpareRateAscComparator());
            } else {
                Collections.sort(pinStats, new PinStatData.SpareRateDescComparator());
            }
        }
        // Needed because sorting reorders the list the adapter already holds without telling it.
        adapter.notifyDataSetChanged();
    }

    public void dismissProgress() {
        // Checks for a showing dialog first, so onDestroy can call this whether or not a task
        // showed it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void startPinStatTask() {
        // Builds a fresh task from the current field values on every call, sharing the activity's
        // progress dialog and handler.
        PinStatTask task = new PinStatTask(context,this, progressDialog, handler, pinStats, filter, filterOn, userId, pinCount);
        task.execute("");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent fnameIntent) {
        String filename = "";

        switch (requestCode) {
            case 1002:
                // A missing Intent or FILENAME extra becomes an empty name; sharing needs both
                // RESULT_OK and a non-empty name.
                filename = (fnameIntent == null) ? null : fnameIntent.getStringExtra("FILENAME");
                if (filename == null) filename = "";
                if (resultCode == RESULT_OK && filename.length() != 0) {
                    sendFile(filename);
                }
                break;
            case 1003:
                filename = (fnameIntent == null) ? null : fnameIntent.getStringExtra("FILENAME");
                if (filename == null) filename = "";
                // Export runs on any result code as long as a file name came back.
                if (!filename.equals("")) {
                    onExportComplete(filename);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(tag, "");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_stat_filter);
        // Only versions below 7, as reported by AndroidVersion, are locked to portrait; the branch
        // for 7 and above does nothing.
        if (AndroidVersion.getVersion(this) >= 7) ;
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        app = (Myapp) context.getApplicationContext();
        initViews();
        setTitle(getString(R.string.PIN_STAT));
        Bundle extras = getIntent().getExtras();
        // This default filter is kept only when the Intent has no extras; otherwise the extras'
        // filterData replaces it.
        filter = new FilterData(context);   // reset filter to default

        if (extras != null) {
            filter = (FilterData) extras.getParcelable("filterData");
            filterOn = extras.getBoolean("bFilterOn");
            userId = extras.getLong("user_id");
            user = extras.getParcelable("user");
        }

        // setup list view/adapter
        adapter = new PinStatAdapter(context, pinStats);
        listView.setAdapter(adapter);

        // sort setup
        sortPrefs = new SortPrefs(context);
        // The buttons show the stored sort before any data arrives.
        refreshSortButtons();


        // handler to receive data from longtask
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onPinStatsLoaded(msg);
            }
        };

        // Handed to each PinStatTask and dismissed in onDestroy.
        progressDialog = new ProgressDialog(context);

        // open pin detail
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                b.putParcelable("filterData", filter);
                b.putBoolean("bFilterOn", filterOn);
                b.putLong("user_id", userId);
                b.putParcelable("user", user);
                // The position indexes pinStats directly, which matches the rows because the
                // adapter shows the same sorted list.
                b.putParcelable("pinstat", pinStats.get(position));
                Intent intent = new Intent(context, Activity_pin_detail.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still showing so it does not outlive the activity
        // window.
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so stats reload when
        // returning from the pin detail screen or the file manager.
        startPinStatTask();
    }

    public void setPinCount(int id) {
        // This local pinCount shadows the field. Radio ids other than the eight pin buttons leave
        // it at 0; for example, rad_3_pin gives 3.
        int pinCount=0;
        switch (id)
        {
            case R.id.rad_1_pin:
                pinCount=1;
                break;
            case R.id.rad_2_pin:
                pinCount=2;
                break;
            case R.id.rad_3_pin:
                pinCount=3;
                break;
            case R.id.rad_4_pin:
                pinCount=4;
                break;
            case R.id.rad_5_pin:
                pinCount=5;
                break;
            case R.id.rad_6_pin:
                pinCount=6;
                break;
            case R.id.rad_7_pin:
                pinCount=7;
                break;
            case R.id.rad_8_pin:
                pinCount=8;
                break;
        }
        // Stored before the task starts, since startPinStatTask reads the field.
        this.pinCount=pinCount;
        startPinStatTask();
    }

    public void onExportComplete(String filename) {
        // Writes the current filter and sorted stats to the chosen file under the user's name,
        // hands the file to e-mail, then reports completion; user must have come from the
        // launching extras.
        CompareExporter.exportFilterPins(context, filename, filter, filterOn, pinStats, user.userName);
        EmailSender.sendFiles(context, new String[]{filename, filename});
        DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.EXPORT_COMPLETED));
    }
}
