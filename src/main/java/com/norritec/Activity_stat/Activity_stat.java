/*
 * Shows overall bowling statistics for one bowler, optionally narrowed by a filter, and exports
 * them to CSV or shares a file by email. The user spinner, the shared Myapp.userId and
 * selectedUserId decide whose data is read. reloadStats turns the FilterData and the filter switch
 * into a SQL where clause, runs StatisticsQueries and hands the resulting BowlerStats to the list
 * adapter. onResume reselects the shared user and reloads on every resume, which also picks up a
 * filter just edited in Activity_filter. The menu opens the file manager or the filter dialog, and
 * onActivityResult routes the results by request code.
 */
package com.norritec.Activity_stat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.StatisticsQueries;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.LocaleHelper;
import app.util.Logger;
import app.bowling.dialog.ToastHelper;

import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_cursor.UserSpinnerAdapter;
import com.norritec.Activity_main.CsvExporter;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BowlerStats;
import com.norritec.data.LicenseState;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;
import com.norritec.fm.fileManager_activity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * statistics activity. all statistics records are calculated by sql queries and displayed in the activity.
 */
public class Activity_stat extends AppCompatActivity {

    Context context = this;
    ListView listView;
    BowlerStats statRecords = new BowlerStats();      // statistics records
    Spinner userSpinner;
    long selectedUserId;        //current user id of stat when user at spinner is selected
    StatListAdapter statAdapter;
    UserSpinnerAdapter userAdapter;
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();      //store userId and userName
    /**
     * Saved by onCreateOptionsMenu; updateFilterIcon uses it, so that method must not run before
     * the menu exists.
     */
    private Menu menu;
    /**
     * Filter criteria used for the where clause, the export and the pinfall screen; replaced by
     * the parcel that Activity_filter returns.
     */
    FilterData filter;
    /**
     * Kept in step with app.historyFilter, so the switch state is shared with other screens.
     */
    boolean filterOn =false;
    Myapp app;

    /**
     * initialize all views
     */
    private void initViews() {
        userSpinner = (Spinner) findViewById(R.id.spinner_user);
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * called when button pinfall stat is clicked
     */
    public void OnBtnPinStat_Click(View v) {
        // Passes the current filter, switch and shared user id, so the pinfall screen works on the
        // same subset.
        Bundle bundle = new Bundle();
        bundle.putParcelable("filterData", filter);
        bundle.putBoolean("bFilterOn", filterOn);
        bundle.putLong("user_id", app.userId);
        Intent it = new Intent(context, Activity_pinstat.class);
        it.putExtras(bundle);
        startActivity(it);
    }

    /**
     * called when button rank is clicked
     */
    public void OnBtnRank_Click(View v) {
        Intent intent = new Intent(context, Activity_rank.class);
        startActivity(intent);
    }

    /**
     * called when button List is clicked
     */
    public void OnBtnSearch_Click(View v) {
        Intent intent = new Intent(context, Activity_Search.class);
        startActivity(intent);
    }


    /**
     * export stat to filename as CSV
     *
     * @param filename       full path and filename
     */
    public void exportStat(String filename, boolean prefer_csv_two) {
        int user_pos = userSpinner.getSelectedItemPosition();
        // Each check ends the export quietly when there are no users, nothing is selected (-1) or
        // the position lies outside the list.
        if (users.size() == 0) return;
        if (user_pos == -1) return;
        if (user_pos < 0 || user_pos >= users.size()) return;
        UserTeamData user = users.get(user_pos);

        // The report is built from statRecords as last loaded, so it matches what the list shows.
        String report = statRecords.buildReport(context, user.userName, prefer_csv_two);
        int res = CsvExporter.writeOverallStat(context, filename, filter, filterOn, report);

        // Only a result of 0 sends the written file through EmailSender and shows the alert; other
        // values do nothing.
        if (res == 0) {
            EmailSender.sendFiles(context, new String[]{filename, filename});
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.EXPORT_COMPLETED));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData pref_data;
        pref_data = new PreferenceData(newBase);
        // A stored language of -1 keeps the base context; otherwise the LocaleHelper locale is
        // applied through setLocale or the locale field, and above API 24 through a configuration
        // context.
        if (pref_data.getLanguage() == -1) {
            super.attachBaseContext(newBase);
            return;
        } else {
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
     * show filter dialog
     */
    public void showFilterDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dlg_view = inflater.inflate(R.layout.dialog_filter, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.HIST_FILTER));
        builder.setView(dlg_view);

        // filter radio group
        final RadioGroup rg = (RadioGroup) dlg_view.findViewById(R.id.rg_filter);
        // The radio group starts at the current switch state.
        int chk_id = filterOn ? R.id.rad_on : R.id.rad_off;
        rg.check(chk_id);

        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // OK applies the checked button; Cancel only closes the dialog and leaves the
                // filter as it was.
                dialog.cancel();

                int checked_id = rg.getCheckedRadioButtonId();
                if (checked_id == R.id.rad_on) {
                    turnFilterOn();
                } else {
                    turnFilterOff();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * turn off filter
     */
    public void turnFilterOff() {
        // Turning the filter off reloads the statistics at once.
        filterOn = false;
        app.historyFilter = false;
        updateFilterIcon();
        reloadStats();
    }


    /**
     * turn on filter
     */
    public void turnFilterOn() {
        // Turning it on does not reload here: it opens Activity_filter with request 2002, and the
        // reload happens in onResume after that screen closes.
        filterOn = true;
        app.historyFilter = true;
        updateFilterIcon();
        if (filterOn == true) {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, 2002);
        }
    }


    /**
     * refresh stat variables of different statItem in the listView
     */
    public void refreshStats() {

        // notifyDataSetChanged makes the ListView redraw with the new records.
        statAdapter.setData(statRecords);
        statAdapter.notifyDataSetChanged();
    }

    /**
     * call back function to get filename from file manager activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { // Call Back method  to get the fileManager_activity
        switch (requestCode) {

            case 2000:
                // file select for share
                String filename = (data == null) ? null : data.getStringExtra("FILENAME");
                if (filename == null) {
                    filename = "";
                }
                if ((resultCode == RESULT_OK) && (filename.length() != 0)) {
                    // A missing intent or extra becomes an empty name, so a cancelled pick sends
                    // nothing.
                    openFile(filename);
                }
                break;

            case 2001:
                // file select for export
                filename = (data == null) ? null : data.getStringExtra("FILENAME");
                if (filename == null) {
                    filename = "";
                }
                if ((resultCode == RESULT_OK) && (filename.length() != 0)) {
                    // The app preference flag is passed to buildReport as prefer_csv_two.
                    boolean prefer_flag21 = app.isPrefFlagSet();
                    exportStat(filename, prefer_flag21);
                }
                break;

            case 2002:
                // filter dialog
                if (resultCode == RESULT_OK) {
                    // A cancelled or empty result keeps the previous filter object, while filterOn
                    // stays true from turnFilterOn.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            filter = null;
                            filter = extras.getParcelable("FilterData");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("bowlapp", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat);

        // lock portrait mode below version 7.0
        double cur_ver = AndroidVersion.getVersion(this);
        if (!(cur_ver >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // app must be set before app.historyFilter and app.userId are read below.
        app = (Myapp) context.getApplicationContext();
        initViews();
        setTitle(getString(R.string.STATISTIC));

        // initialise filter params
        filter = new FilterData(context);
        filterOn = app.historyFilter;

        // user spinner setup
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        // query user records
        users = UserTable.getUserList(context, false, LicenseState.isUnlicensed());

        // populate spinner
        if (users.size() != 0) {
            selectedUserId = users.get(0).userId;
        }

        // The query replaced the users reference, so the adapter receives the new list here.
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();
        userSpinner.setSelection(0);
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                int pos = userSpinner.getSelectedItemPosition();
                // Reloads with the new id, then stores it in app.userId so onResume and other
                // screens keep this bowler.
                selectedUserId = users.get(pos).userId;
                reloadStats();
                app.userId = selectedUserId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // An empty BowlerStats gives an empty list until reloadStats fills it.
        statRecords = new BowlerStats();
        statAdapter = new StatListAdapter(context, statRecords);
        listView.setAdapter(statAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_export_share_filter, menu);
        // Stored before updateFilterIcon runs, because that method reads this field.
        this.menu = menu;
        updateFilterIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_export:
                launchExportPicker();
                return true;

            case R.id.menu_share:
                launchImportPicker();
                return true;

            case R.id.menu_filter:
                showFilterDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is selected first, since other screens such as Activity_rank may have changed
        // app.userId.
        selectCurrentUser();
        reloadStats();
        if (filterOn) {
            // A toast reminds the user on each resume that the shown figures are filtered.
            ToastHelper.showToast(context, getString(R.string.FILTER_ON), 0, 0, true);
        }
    }

    /**
     * update filter icon in the action bar
     */
    public void updateFilterIcon() {
        // Relies on the filter item being item 0 of menu_export_share_filter; licensed installs
        // get a blue on icon.
        if (filterOn) {
            if (LicenseState.isLicensed())
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filter_on_blue));
            else
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48));
        } else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
        }
    }


    /**
     * start filemanager for export
     */
    public void launchExportPicker() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", 1);
        b.putString("FILTER", "csv");
        b.putString("DEF_FILE_OR_PATH", app.getSharePathRoot());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Duckpin_Bowling");
        intent.putExtras(b);
        // Request code 2001 routes the chosen file to exportStat.
        startActivityForResult(intent, 2001);
    }


    /**
     * start filemanager for share as email attachment
     */
    public void launchImportPicker() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", 2);
        b.putString("FILTER", "*.*");
        b.putString("TITLE", getString(R.string.SELECT_A_FILE));
        b.putString("DEF_FILE_OR_PATH", app.getSharePathRoot());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Duckpin_Bowling");

        intent.putExtras(b);
        // Request code 2000 routes the chosen file to openFile, which shares it by email.
        startActivityForResult(intent, 2000);
    }


    /**
     * Read statistics records from database and show it
     */
    public void reloadStats() {
        // The clause comes from the filter, the on/off switch and selectedUserId; the debug log
        // prints it as built.
        String str = filter.buildWhereClause(context, filterOn, selectedUserId);
        Log.d("bowlapp", "read_stat: where=" + str);
        // A new BowlerStats replaces the old one, and refreshStats then pushes it to the adapter.
        statRecords = StatisticsQueries.getStatistics(context, str);

        refreshStats();
    }


    /**
     * find current user and then select the user in user spinner
     */
    public void selectCurrentUser() {
        // user spinner position setting
        int act_userpos = 0;
        // The loop has no break, so the last matching id wins; with no match, position 0 is
        // selected.
        for (int i = 0; i < users.size(); i++) {
            if (app.userId == users.get(i).userId) act_userpos = i;
        }
        userSpinner.setSelection(act_userpos);
    }


    /**
     * open a CSV for sharing
     *
     * @param filename full path and filename
     */
    public void openFile(String filename) {
        EmailSender.sendFile(context, filename);
    }
}
