/*
 * Shows two filtered views of bowling games side by side, as summary statistics or as a table of
 * first-ball leaves. onCreate loads both filters and gives a bowler to any filter without one.
 * onResume then calls reloadStats, which builds a where clause per filter and refills compareData
 * and pinStats. A filter button opens the filter editor. Its result replaces filters[n] in
 * onActivityResult, which runs before onResume, so the next reload shows the new filter. The radio
 * group only swaps the list's adapter, and export writes whichever view is checked.
 */
package com.norritec.Activity_compare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.StatisticsQueries;
import app.bowling.db.UserDbHelper;
import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_filterEx.Activity_filterEx;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.LicenseState;
import com.norritec.data.PinStatData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;
import com.norritec.fm.fileManager_activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * comparison activity. two filters (FilterExData kept in slots 1 and 2) are shown side by side, either as
 * the 32 statistics records or as the first-ball leaves with incidence and spare of each filter.
 */
public class Activity_compare extends AppCompatActivity {

    Context context = this;
    ListView listView;
    Button filterButton1, filterButton2;
    RadioGroup viewGroup;
    /**
     * Index n always pairs with stored slot n+1 and with request code 2002+n, so these three
     * numberings must change together.
     */
    FilterExData[] filters = new FilterExData[2];
    CompareData compareData = new CompareData();        // statistics of filter 1 and 2
    CompareAdapter compareAdapter;
    /**
     * Replaced by a new list on every reload, so pinAdapter is handed it again through setItems
     * and export reads this field, not the adapter.
     */
    ArrayList<PinStatData> pinStats = new ArrayList<PinStatData>();   // set 1 in hit/spare/frameCount, set 2 in open/miss/pinTotal
    PinStatAdapter pinAdapter;
    Myapp app;

    /**
     * initialize all views
     */
    private void initViews() {
        filterButton1 = (Button) findViewById(R.id.btn_filter1);
        filterButton2 = (Button) findViewById(R.id.btn_filter2);
        viewGroup = (RadioGroup) findViewById(R.id.rg_compare);
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * called when button filter 1 is clicked
     */
    public void OnBtnFilter1_Click(View v) {
        openFilter(0);
    }

    /**
     * called when button filter 2 is clicked
     */
    public void OnBtnFilter2_Click(View v) {
        openFilter(1);
    }

    /**
     * edit filter n (0 or 1) in Activity_filterEx, which saves it into slot n+1 and returns it as "FilterData"
     */
    public void openFilter(int n) {
        Intent intent = new Intent(context, Activity_filterEx.class);
        Bundle b = new Bundle();
        b.putInt("FilterIdx", n + 1);
        b.putParcelable("FilterExData", filters[n]);
        intent.putExtras(b);
        // The request code carries the filter index, and onActivityResult gets it back as
        // requestCode - 2002.
        startActivityForResult(intent, 2002 + n);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData pref_data;
        pref_data = new PreferenceData(newBase);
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
            // Runs after super.attachBaseContext because getResources needs the base context to be
            // attached.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("bowlapp", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);

        // lock portrait mode below version 7.0
        double cur_ver = AndroidVersion.getVersion(this);
        // Versions below 7.0 are held in portrait; 7.0 and up may rotate.
        if (!(cur_ver >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) context.getApplicationContext();
        initViews();
        setTitle(getString(R.string.COMPARISON));

        // the two filters are kept in slots 1 and 2; a filter without a bowler starts with the current one,
        // or with the first bowler when none is chosen yet
        long userId = app.userId;
        ArrayList<UserTeamData> users = UserTable.getUserList(context, false, LicenseState.isUnlicensed());
        // If the bowler list is empty, userId stays -1 and the filters keep -1 as well.
        if (userId == -1 && users.size() != 0) {
            userId = users.get(0).userId;
        }
        for (int i = 0; i < 2; i++) {
            filters[i] = new FilterExData(context, i + 1);
            if (filters[i].userId == -1) {
                filters[i].userId = userId;
            }
        }

        compareAdapter = new CompareAdapter(context, compareData);
        pinAdapter = new PinStatAdapter(context, pinStats);
        listView.setAdapter(compareAdapter);
        // Checked before the listener is set, so this first selection fires no callback and the
        // statistics adapter from the line above stays.
        viewGroup.check(R.id.rad_stat);
        viewGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // No query here; both adapters already hold the data from the last reloadStats.
                listView.setAdapter(checkedId == R.id.rad_pin ? pinAdapter : compareAdapter);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_compare, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {
            launchExportPicker();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the first show and the return from the filter editor, since onActivityResult has
        // already stored the new filter by then.
        reloadStats();
    }

    /**
     * call back function to get filename from file manager activity, or a filter from Activity_filterEx
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                // file select for export
                String filename = (data == null) ? null : data.getStringExtra("FILENAME");
                if ((resultCode == RESULT_OK) && (filename != null) && (filename.length() != 0)) {
                    exportCompare(filename);
                }
                break;

            case 2002:
            case 2003:
                // filter 1 or 2; the stats are reloaded by onResume
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    FilterExData f = data.getExtras().getParcelable("FilterData");
                    if (f != null) {
                        // 2002 maps to filters[0] and 2003 to filters[1]. A missing or null result
                        // keeps the old filter.
                        filters[requestCode - 2002] = f;
                    }
                }
                break;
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
        startActivityForResult(intent, 2001);
    }

    /**
     * export what is shown (statistics or pin leaves) to filename as CSV
     */
    public void exportCompare(String filename) {
        int res;
        // Export follows the checked radio button, so the file matches what the user sees.
        if (viewGroup.getCheckedRadioButtonId() == R.id.rad_pin) {
            res = CompareExporter.exportCompare(context, filename, filters[0], filters[1], pinStats);
        } else {
            res = compareData.exportToFile(context, filename, filters[0], filters[1]);
        }
        // Only a result of 0 shows the completion alert; any other result shows nothing here.
        if (res == 0) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.EXPORT_COMPLETED));
        }
    }

    /**
     * Read statistics and pin leaves of both filters from database and show them
     */
    public void reloadStats() {
        filterButton1.setText(getFilterText(0));
        filterButton2.setText(getFilterText(1));

        // The same where clause serves both the statistics and the pin query. queryPinStats
        // appends conditions starting with "and", so the clause must end in a condition.
        String where1 = filters[0].buildWhereClause(context, true);
        String where2 = filters[1].buildWhereClause(context, true);
        Log.d("bowlapp", "compare: where1=" + where1 + ", where2=" + where2);
        compareData.firstData = StatisticsQueries.getStatistics(context, where1);
        compareData.secondData = StatisticsQueries.getStatistics(context, where2);
        compareAdapter.notifyDataSetChanged();

        // Each filter is queried on its own and then merged into one row per leave.
        pinStats = mergePinStats(queryPinStats(where1), queryPinStats(where2));
        pinAdapter.setItems(pinStats);
        pinAdapter.notifyDataSetChanged();
    }

    /**
     * button text of filter n: bowler and the filters that are on
     */
    public String getFilterText(int n) {
        FilterExData f = filters[n];
        // For example "Filter1: name", followed by one line "name: description" for each filter
        // switched on.
        String s = getString(R.string.FILTER) + (n + 1) + ": " + UserTable.getUserName(context, f.userId);
        for (int i = 0; i < FilterExData.filterCount; i++) {
            if (f.filterOn[i]) {
                s += "\n" + f.getFilterName(context, i) + ": " + f.describeFilter(context, i);
            }
        }
        return s;
    }

    /**
     * first-ball leaves of the frames matching where: hitCount = frames with that leave, spareCount = those
     * spared, frameCount = all frames matching where (strikes included)
     */
    public ArrayList<PinStatData> queryPinStats(String where) {
        ArrayList<PinStatData> list = new ArrayList<PinStatData>();
        UserDbHelper dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) {
            return list;
        }
        // Rows with an empty slot1 and rows with FRAME 12 are left out of both queries below.
        String from = "from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id "
                + where + " and pin.slot1<>'' and pin.FRAME<>12 ";
        int frames = 0;
        // The frame total counts every leave, including slot1 '123456789:', which the next query
        // drops. It is the common denominator for every row of this filter.
        Cursor c = db.rawQuery("SELECT count(*) " + from, null);
        if (c.moveToFirst()) {
            frames = c.getInt(0);
        }
        c.close();

        // In SQLite the comparison is 1 or 0, so the sum counts matching slot2 rows. For example,
        // frames 10 and leave "7" seen 3 times with 2 matches gives hitCount 3, spareCount 2 and
        // frameCount 10.
        c = db.rawQuery("SELECT pin.slot1, count(*), sum(pin.slot2='123456789:') " + from
                + " and pin.slot2<>'' and pin.slot1<>'123456789:' group by pin.slot1", null);
        if (c.moveToFirst()) {
            do {
                PinStatData p = new PinStatData();
                p.knockedPins = c.getString(0);
                p.hitCount = c.getInt(1);
                p.spareCount = c.getInt(2);
                p.frameCount = frames;
                list.add(p);
            } while (c.moveToNext());
        }
        c.close();
        dbHelper.close();
        db.close();
        return list;
    }

    /**
     * one row per leave of either list: set 1 in hitCount/spareCount/frameCount, set 2 in
     * openCount/missCount/pinTotal; most frequent leaves of set 1 first
     */
    public static ArrayList<PinStatData> mergePinStats(ArrayList<PinStatData> list1, ArrayList<PinStatData> list2) {
        // Every element of a list carries the same frameCount, so the first gives the list's
        // total; an empty list gives 0.
        int frames1 = list1.isEmpty() ? 0 : list1.get(0).frameCount;
        int frames2 = list2.isEmpty() ? 0 : list2.get(0).frameCount;
        ArrayList<PinStatData> merged = new ArrayList<PinStatData>();
        for (PinStatData p : list1) {
            // A copy, so list1 is not changed by the set-2 fields written below.
            PinStatData m = p.copy();
            // Leaves found only in set 1 still get set 2's frame total, so both rates can be
            // computed for every row.
            m.pinTotal = frames2;
            merged.add(m);
        }
        for (PinStatData p : list2) {
            PinStatData m = null;
            // Linear match on the leave string, so the cost is list1 size times list2 size.
            for (PinStatData q : merged) {
                if (q.knockedPins.equals(p.knockedPins)) {
                    m = q;
                    break;
                }
            }
            if (m == null) {
                m = new PinStatData();
                m.knockedPins = p.knockedPins;
                // A leave only in set 2 gets set 1's frame total. Its set-1 counts keep whatever a
                // new PinStatData holds.
                m.frameCount = frames1;
                merged.add(m);
            }
            // Example: list1 has A with hit 5 and frames 20; list2 has A with hit 2 and B with hit
            // 1, frames 15. This gives A (hit 5, frames 20, open 2, pinTotal 15) and B (frames 20,
            // open 1, pinTotal 15).
            m.openCount = p.hitCount;
            m.missCount = p.spareCount;
            m.pinTotal = frames2;
        }
        Collections.sort(merged, new PinStatData.StrikeRateDescComparator());
        return merged;
    }
}
