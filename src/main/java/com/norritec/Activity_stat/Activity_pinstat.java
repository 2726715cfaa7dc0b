/*
 * Shows pin statistics for one user in a list, which can be narrowed by a filter and by a
 * remaining-pin count and sorted by strike rate or spare rate in either direction. reloadData
 * starts a PinStatTask with the current user, filter and pin count. Its result reaches
 * onPinStatsLoaded through handler, which sorts the list and hands it to PinStatAdapter. The user
 * spinner, the remaining-pin radio group, turning the filter off and onResume each start a reload.
 * Export and share go through fileManager_activity, and a tapped row opens Activity_pin_detail
 * with the same filter, user and statistic.
 */
package com.norritec.Activity_stat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.UserTable;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_compare.CompareExporter;
import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_cursor.PinStatTask;
import com.norritec.Activity_history_cursor.UserSpinnerAdapter;
import com.norritec.Activity_pin_detail.Activity_pin_detail;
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

public class Activity_pinstat extends AppCompatActivity {
    ListView lv;
    PinStatAdapter adapter;
    Button btn_st, btn_so;
    /**
     * Holds the sort key (incidence or spare) and the direction; it is created in onCreate before
     * the first sort.
     */
    SortPrefs sortPrefs;
    String TAG = "bowlapp";
    /**
     * The current statistics, which each load replaces as a whole and sortPinStats reorders in
     * place.
     */
    ArrayList<PinStatData> m_pinstat = new ArrayList<>();

    /**
     * Receives PinStatTask results and forwards them to onPinStatsLoaded.
     */
    Handler handler;
    ProgressDialog progressDlg;
    Context context = this;

    Myapp app;
    /**
     * Set only in onCreateOptionsMenu; updateFilterIcon depends on it.
     */
    private Menu _MyAppBar;
    /**
     * bFilterOn says whether filterData is applied. Both come from the launching intent when it
     * has extras, and both are passed on to PinStatTask, the exporter and the detail screen.
     */
    boolean bFilterOn = false;
    FilterData filterData;


    ArrayList<UserTeamData> user_data = new ArrayList<>();
    Spinner spinner_user;
    UserSpinnerAdapter userSpinnerAdapter;
    /**
     * The remaining-pin count to restrict to, 1 to 9, or 0 for no restriction; onRemainPinChanged
     * sets it.
     */
    int remain_pin_count = 0;

    RadioGroup rg_remain_pin;


    private void bindviews() {
        lv = (ListView) findViewById(R.id.listView1);
        btn_st = (Button) findViewById(R.id.btn_sort_type);
        btn_so = (Button) findViewById(R.id.btn_sort_order);
        spinner_user = findViewById(R.id.spinner_user);
        rg_remain_pin = findViewById(R.id.rg_remain_pin);
        // Every radio change reloads the statistics through onRemainPinChanged.
        rg_remain_pin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onRemainPinChanged(i);
            }
        });

    }

    // Process export selection
    public void OnBtnExport_Click(View v) {
        // Opens the file manager to pick a csv target under request 1003. The chosen name comes
        // back in onActivityResult and goes to exportFile.
        Intent iExport = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 1);
        bundle.putString("FILTER", "csv");
        bundle.putString("DEF_FILE_OR_PATH", app.getSharePathRoot());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "Duckpin_Bowling");
        iExport.putExtras(bundle);
        startActivityForResult(iExport, 1003);
    }

    public void OnBtnShare_Click(View v) {
        // Asks the file manager to pick any file under request 1002; importFile sends a confirmed
        // pick.
        Intent iShare = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 2);
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", getString(R.string.SELECT_A_FILE));
        bundle.putString("DEF_FILE_OR_PATH", app.getSharePathRoot());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "Duckpin_Bowling");
        iShare.putExtras(bundle);
        startActivityForResult(iShare, 1002);
    }

    /**
     * Toggles, relabels and then re-sorts in place; no reload is needed because only the order
     * changes.
     */
    public void OnSortOrder_Click(View v) {
        sortPrefs.toggleAscending();
        updateSortButtons();
        sortPinStats();
    }

    public void OnSortType_Click(View v) {
        sortPrefs.toggleSortType();
        updateSortButtons();
        sortPinStats();
    }

    /**
     * msg.obj must be an ArrayList<PinStatData>. Because m_pinstat now refers to a new list,
     * setData is needed so the adapter shows it instead of the list it was built with. Sorting
     * first keeps the chosen sort order.
     */
    public void onPinStatsLoaded(Message msg) {
        if (msg == null) return;
        m_pinstat = (ArrayList<PinStatData>) msg.obj;
        sortPinStats();
        adapter.setData(m_pinstat);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void attachBaseContext(Context context) {
        PreferenceData preferenceData;
        preferenceData = new PreferenceData(context);
        int nIndex = preferenceData.getLanguage();
        if (nIndex == -1) {
            super.attachBaseContext(context);
            return;
        }

        Locale newLocale = LocaleHelper.applyLocale(context);
        Configuration configuration = context.getResources().getConfiguration();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                Context newContext = context.createConfigurationContext(configuration);
                super.attachBaseContext(newContext);
                return;
            }
        } else {
            configuration.locale = newLocale;
        }
        super.attachBaseContext(context);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }


    /**
     * Sends the chosen file with EmailSender.sendFile; it is reached only for a confirmed share
     * with a non-empty file name.
     */
    public void importFile(String strFilename) {
        EmailSender.sendFile(context, strFilename);
    }

    /**
     * The radio group starts at the current filter state. OK applies the choice through
     * turnFilterOn or turnFilterOff, and Cancel changes nothing.
     */
    public void showFilterDialog() {
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_filter, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.HIST_FILTER));
        dialogBuilder.setView(dialogView);

        final RadioGroup rg_filter = dialogView.findViewById(R.id.rg_filter);
        rg_filter.check((bFilterOn) ? R.id.rad_on : R.id.rad_off);
        dialogBuilder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        dialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                if (rg_filter.getCheckedRadioButtonId() == R.id.rad_on) {
                    turnFilterOn();
                } else {
                    turnFilterOff();
                }
            }
        });

        // create/display dialog
        dialogBuilder.create().show();
    }

    /**
     * Reloads at once with the filter ignored; filterData itself is kept for a later turn-on.
     */
    public void turnFilterOff() {
        bFilterOn = false;
        updateFilterIcon();
        reloadData();
    }

    /**
     * Sets the flag and opens Activity_filter under request 1004 without reloading; the reload
     * comes from onResume when this screen returns. If the filter screen is cancelled, the flag
     * stays on with the earlier filterData.
     */
    public void turnFilterOn() {
        bFilterOn = true;
        updateFilterIcon();
        if (bFilterOn) {
            Intent i = new Intent(context, Activity_filter.class);
            startActivityForResult(i, 1004);
        }
    }

    /**
     * INCIDENCE labels the strike-rate sort and SPARE the spare-rate sort; the order button shows
     * an up arrow when ascending.
     */
    public void updateSortButtons() {
        if (sortPrefs.isSortOccur()) {
            btn_st.setText(getString(R.string.INCIDENCE));
        } else {
            btn_st.setText(getString(R.string.SPARE));
        }
        btn_so.setText((sortPrefs.ascending) ? "\u2191" : "\u2193");    //Unicode up/down arrow
    }

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        // Share needs RESULT_OK and a non-empty FILENAME, while export runs for any non-empty
        // FILENAME whatever the result code. A missing intent or extra counts as an empty name.
        String strFilename = "";
        switch (RequestCode) {
            case 1002:      // share file
                strFilename = (data == null) ? null : data.getStringExtra("FILENAME");
                if (strFilename == null) strFilename = "";
                if (ResultCode == Activity.RESULT_OK) {
                    if (strFilename.length() != 0) {
                        importFile(strFilename);
                    }
                }
                break;
            case 1003:      // export file
                strFilename = (data == null) ? null : data.getStringExtra("FILENAME");
                if (strFilename == null) strFilename = "";
                if (!strFilename.equals("")) {
                    exportFile(strFilename);
                }
                break;
            // The new filterData is only stored here; onResume follows this callback and reloads
            // with it.
            case 1004:      // filter
                if (ResultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            filterData=null;
                            filterData = bundle.getParcelable("FilterData");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters. Views are bound before the extras set the user, the user spinner is
        // filled before its listener is attached, and handler and progressDlg exist before the
        // listener can call reloadData.
        Logger.logVerbose(TAG, "");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_stat);
        double f=AndroidVersion.getVersion(this);
        if (f >= 7.0) {               //Nougat :7.0
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app=(Myapp) context.getApplicationContext();
        setTitle(getString(R.string.PIN_STAT));
        bindviews();
        // When the intent has extras, they replace the default FilterData, the filter flag and
        // app.userId. They use the same keys this screen sends to Activity_pin_detail.
        Bundle b = getIntent().getExtras();
        filterData = new FilterData(context);

        if (b != null) {
            filterData = b.getParcelable("filterData");
            bFilterOn = b.getBoolean("bFilterOn");
            app.userId = b.getLong("user_id");
        }

        // The adapter starts on the empty list; user_data is then replaced and pushed in by
        // selectCurrentUser, which also selects app.userId.
        userSpinnerAdapter = new UserSpinnerAdapter(this, 0, user_data);
        userSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_user.setAdapter(userSpinnerAdapter);
        user_data = UserTable.getUserList(context, false, LicenseState.isUnlicensed());
        selectCurrentUser();
        userSpinnerAdapter.setUsers(user_data);
        userSpinnerAdapter.notifyDataSetChanged();


        adapter = new PinStatAdapter(context, m_pinstat);
        lv.setAdapter(adapter);
        // A tap sends the tapped row's statistic along with the current filter, flag and user.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle b = new Bundle();
                b.putParcelable("filterData", filterData);
                b.putBoolean("bFilterOn", bFilterOn);
                b.putLong("user_id", app.userId);
                b.putParcelable("pinstat", m_pinstat.get(position));
                Intent intent = new Intent(context, Activity_pin_detail.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        sortPrefs = new SortPrefs(context);
        updateSortButtons();
        // Created in onCreate, so the handler runs on the main thread's looper; onPinStatsLoaded
        // therefore updates the adapter there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                onPinStatsLoaded(msg);
                return;
            }
        };
        progressDlg = new ProgressDialog(context);

        // Selecting a user makes it the app-wide current user and reloads the statistics for that
        // user.
        spinner_user.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                app.userId = user_data.get(pos).userId;
                reloadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_export_share_filter, menu);
        // The menu reference is kept for updateFilterIcon, which can work only after this point.
        _MyAppBar = menu;
        updateFilterIcon();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes progressDlg if it is still showing when the activity is destroyed.
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_filter:
                showFilterDialog();
                return true;
            case R.id.menu_export:
                OnBtnExport_Click(null);
                return true;
            case R.id.menu_share:
                OnBtnShare_Click(null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the screen, which also picks up a filter set in
        // Activity_filter.
        super.onResume();
        reloadData();
    }

    /**
     * Sorts m_pinstat in place by strike rate when isSortOccur is true and by spare rate
     * otherwise, in the direction given by sortPrefs.ascending, then refreshes the list.
     */
    public void sortPinStats() {
        if (sortPrefs.isSortOccur()) {
            if (sortPrefs.ascending) {
                Collections.sort(m_pinstat, new PinStatData.StrikeRateAscComparator());
            } else {
                Collections.sort(m_pinstat, new PinStatData.StrikeRateDescComparator());
            }
        } else {
            if (sortPrefs.ascending) {
                Collections.sort(m_pinstat, new PinStatData.SpareRateAscComparator());
            } else {
                Collections.sort(m_pinstat, new PinStatData.SpareRateDescComparator());
            }
        }
        adapter.notifyDataSetChanged();
    }

    // Turn on/off the filter bitmap
    public void updateFilterIcon() {
        if (bFilterOn == true) {
            if (LicenseState.isLicensed()) {
                _MyAppBar.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filter_on_blue));
            } else {
                _MyAppBar.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48));
            }
        } else {
            _MyAppBar.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
        }
    }

    public void dismissProgress() {
        if (progressDlg != null) {
            if (progressDlg.isShowing()) progressDlg.dismiss();
        }
    }


    /**
     * Selects the last entry whose userId equals app.userId, or the first entry when none matches.
     */
    public void selectCurrentUser() {
        userSpinnerAdapter.setUsers(user_data);
        userSpinnerAdapter.notifyDataSetChanged();
        int sel_pos = 0;
        for (int i = 0; i < user_data.size(); i++) {
            if (app.userId == user_data.get(i).userId) {
                sel_pos = i;
            }
        }
        spinner_user.setSelection(sel_pos);
    }

    /**
     * Each call starts a new PinStatTask with the current user, filter state and remain_pin_count;
     * the results come back through handler.
     */
    public void reloadData() {
        PinStatTask task = new PinStatTask(context, this, progressDlg, handler, m_pinstat, filterData, bFilterOn, app.userId, remain_pin_count);
        task.execute("");
    }

    /**
     * Maps the 1-pin to 9-pin radio ids to their counts. Any other id, including -1 when the group
     * is cleared, gives 0; the default branch listed first still applies only when no case
     * matches.
     */
    public void onRemainPinChanged(int i) {
        switch(i){
            default:
                remain_pin_count=0;
                break;
            case R.id.rad_1_pin:
                remain_pin_count=1;
                break;
            case R.id.rad_2_pin:
                remain_pin_count=2;
                break;
            case R.id.rad_3_pin:
                remain_pin_count=3;
                break;
            case R.id.rad_4_pin:
                remain_pin_count=4;
                break;
            case R.id.rad_5_pin:
                remain_pin_count=5;
                break;
            case R.id.rad_6_pin:
                remain_pin_count=6;
                break;
            case R.id.rad_7_pin:
                remain_pin_count=7;
                break;
            case R.id.rad_8_pin:
                remain_pin_count=8;
                break;
            case R.id.rad_9_pin:
                remain_pin_count=9;
                break;
        }
        reloadData();
    }


    /**
     * Needs a valid selected user, whose name goes into the export. The same file is passed twice
     * to sendFiles, and a completion alert follows.
     */
    public void exportFile(String filename) {
        // Returns silently, with no file written and no alert shown, when there are no users or no
        // valid selection. The selected user's name goes into the export.
        int pos = spinner_user.getSelectedItemPosition();
        if (user_data.size() == 0) return;
        if (pos == Spinner.INVALID_POSITION) return;
        if ((pos < 0) || (pos >= user_data.size())) return;
        UserTeamData user = user_data.get(pos);

        CompareExporter.exportFilterPins(context, filename, filterData, bFilterOn, m_pinstat, user.userName);

        String[] fnlist = new String[2];
        fnlist[0] = filename;
        fnlist[1] = filename;
        EmailSender.sendFiles(context, fnlist);

        DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.EXPORT_COMPLETED));

    }

}
