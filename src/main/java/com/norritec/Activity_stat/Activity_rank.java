/*
 * Shows the games that BowlingQueries.queryTopGames returns for one bowler, and lets the user
 * export them to a CSV file or share a file by email. onCreate loads the users into a spinner and
 * preselects the one stored in the shared Myapp.userId. Each spinner selection writes the chosen
 * id back there and reloads the games into the rank adapter. The menu starts a file manager
 * activity, and onActivityResult routes the chosen filename by request code: 2001 writes the
 * loaded games with CsvExporter, and 2000 hands the file to EmailSender.
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.BowlingQueries;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_history_cursor.UserSpinnerAdapter;
import com.norritec.Activity_main.CsvExporter;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.GameData;
import com.norritec.data.LicenseState;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;
import com.norritec.fm.fileManager_activity;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_rank extends AppCompatActivity {
    Context context = this;
    ListView listView;
    RankListAdapter rankAdapter;
    Spinner userSpinner;
    @SuppressWarnings("FieldCanBeLocal")
    String logTag="bowlapp";
    /**
     * Id of the bowler chosen in the spinner; loadGames queries games with it.
     */
    long selectedUserId;
    UserSpinnerAdapter userAdapter;
    /**
     * Games last loaded for selectedUserId; exportRank writes this same list, so an export matches
     * what the list shows.
     */
    ArrayList<GameData> games=new ArrayList<GameData>();
    /**
     * Users in spinner order, so a spinner position indexes this list directly.
     */
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
    /**
     * Application object whose userId is read and written here, so other screens open on the same
     * bowler.
     */
    Myapp app;


    /**
     * initialize all views
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.listView1);
        userSpinner = findViewById(R.id.spinner_user);

    }


    /**
     * export games to filename as CSV
     * @param filename full path and filename
     */
    public void exportRank(String filename) {

        int user_pos=userSpinner.getSelectedItemPosition();
        // getSelectedItemPosition gives -1 when nothing is selected; these checks end the export
        // quietly on an empty list or on any position outside the list.
        if (users.size()==0) return;
        if (user_pos==-1) return;
        if (user_pos<0 || user_pos>=users.size()) return;
        UserTeamData user=users.get(user_pos);

        // Only a result of 0 counts as success and shows the alert; any other value returns
        // without a message.
        int res=CsvExporter.writeRankStat(context,filename,user.userName,games);
        if (res==0) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.EXPORT_COMPLETED));
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData pref_data;
        pref_data = new PreferenceData(newBase);
        // A stored language of -1 keeps the base context unchanged; any other value forces the
        // locale that LocaleHelper applies.
        if (pref_data.getLanguage()==-1)
        {
            super.attachBaseContext(newBase);
            return;
        }
        else {
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration config = newBase.getResources().getConfiguration();

            // API 24 and later set the locale with setLocale. Above 24 a configuration context
            // replaces the base. At exactly 24 the code falls through to updateConfiguration, the
            // same step older versions reach after setting the locale field.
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
            // Must follow super.attachBaseContext, because getResources needs the attached base
            // context.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }


    /**
     * open a CSV for sharing
     * @param filename full path and filename
     */
    public void openFile(String filename) {
        EmailSender.sendFile(context,filename);
    }



    /**
     * start filemanager for export
     */
    public void launchExportPicker()
    {
        // Request code 2001 tells onActivityResult to treat the chosen file as an export target.
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", 1 );
        b.putString("FILTER", "csv");
        // The picker opens in the app's share path root.
        b.putString("DEF_FILE_OR_PATH", app.getSharePathRoot());

        b.putInt("FLAG", 1 );
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Duckpin_Bowling");
        intent.putExtras(b);
        startActivityForResult(intent, 2001);
    }


    /**
     * start filemanager for share as email attachment
     */
    public void launchImportPicker()
    {
        // Request code 2000 tells onActivityResult to pass the chosen file to openFile for
        // sharing.
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", 2);
        // All file types are offered here, unlike the csv filter of the export picker.
        b.putString("FILTER", "*.*");
        b.putString("TITLE", getString(R.string.SELECT_A_FILE));
        b.putString("DEF_FILE_OR_PATH",app.getSharePathRoot());
        b.putInt("FLAG", 1 );
        b.putInt("APP_ICON_ID",R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER","Duckpin_Bowling");

        intent.putExtras(b);
        startActivityForResult(intent, 2000);
    }


    /**
     * database query to load games to this.games array
     */
    public void loadGames()
    {
        // Replaces the list reference and gives it to the adapter; notifyDataSetChanged makes the
        // ListView redraw with the new rows.
        games= BowlingQueries.queryTopGames(context,selectedUserId);
        rankAdapter.setData(games);
        rankAdapter.notifyDataSetChanged();
    }

    /**
     * refresh user spinner
     */
    public void refreshUsers() {
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();
        int act_userpos = 0;
        // The loop has no break, so with duplicate ids the last match wins; when app.userId
        // matches no user, position 0 is used.
        for (int i = 0; i < users.size(); i++) {
            if (app.userId == users.get(i).userId) act_userpos = i;
        }
        // The spinner listener, not this method, sets selectedUserId and loads the games for the
        // chosen position.
        userSpinner.setSelection(act_userpos);
    }


    /**
     * call back function to get filename from file manager activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)   { // Call Back method  to get the fileManager_activity
        switch (requestCode) {

            case 2000:
                // file select for share
                String filename = (data == null) ? null : data.getStringExtra("FILENAME");
                if (filename == null) {filename = "";}
                if ((resultCode == RESULT_OK) && (filename.length() != 0))
                {
                    openFile(filename);
                }
                break;

            case 2001:
                // file select for export
                filename = (data == null) ? null : data.getStringExtra("FILENAME");
                if (filename == null) {filename = "";}
                if ((resultCode == RESULT_OK) && (filename.length() != 0))
                {
                    exportRank(filename);
                }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(logTag,"");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rank);
        // lock portrait mode below version 7.0
        double cur_ver=AndroidVersion.getVersion(this);
        // Below 7.0 the screen is locked to portrait; from 7.0 on it follows the device.
        if (!(cur_ver>=7.0))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
        // app must be set before refreshUsers runs, because refreshUsers reads app.userId.
        app=(Myapp)context.getApplicationContext();
        setTitle(getString(R.string.RANK));

        // user spinner setup
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        // The adapter starts with the empty initial list. The query then replaces the users
        // reference, so refreshUsers hands the new list over through setUsers.
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        // query user records
        users = UserTable.getUserList(context,false, LicenseState.isUnlicensed());
        // populate spinner
        refreshUsers();

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                int pos = userSpinner.getSelectedItemPosition();
                // Storing the id in app.userId keeps the chosen bowler when other screens open.
                selectedUserId = users.get(pos).userId;
                app.userId=selectedUserId;
                loadGames();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // The adapter starts from the games list held at this point; loadGames swaps in query
        // results on each selection.
        rankAdapter = new RankListAdapter(context, games);
        listView.setAdapter(rankAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_export_share, menu);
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

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
