/*
 * Shows the saved bowling sessions for one user as a checkable list backed by a SQLite cursor,
 * with statistics for the same rows shown below it. The user spinner and an optional filter
 * together decide the query. refreshList closes the old cursor, runs a fresh query, rebinds the
 * adapter and recomputes the statistics. Row checks are kept in the shared array
 * myapp.historyCheckStates, indexed by cursor position, and every bulk action (delete, export,
 * transfer, merge) scans that array to build an array of positions. Results from file choosers and
 * the filter screen come back through onActivityResult under request codes 1000–1002, and
 * background tasks report through the two Handlers.
 */
package com.norritec.Activity_history_cursor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.GameTable;
import app.bowling.db.PinStore;
import app.bowling.db.PinTable;
import app.bowling.db.SettingCursorReader;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserDbHelper;
import app.bowling.db.UserTable;
import app.bowling.db.DbQueries;
import app.bowling.db.GameStore;
import app.bowling.dialog.DialogListener;
import app.bowling.dialog.TipDialog;
import app.bowling.dialog.ToastHelper;
import app.export.ExportTask;
import app.bowling.store.AppStoreLauncher;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.FileCopier;
import app.util.FileUtil;
import app.util.LocaleHelper;
import app.util.Logger;
import app.util.PrefUtil;
import app.util.AndroidVersion;

import com.norritec.Activity_chart.Activity_chart;
import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_detail.Activity_historyDetails;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.LicenseState;
import com.norritec.data.SettingData;
import com.norritec.data.ShotStats;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;
import com.norritec.fm.fileManager_activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Activity_History_cursor extends AppCompatActivity {
    Context ctx = this;
    String TAG = "Bowling";
    Myapp myapp;
    FilterData filterData;
    /**
     * Reused buffer: the tapped row's session is copied into it before it is passed to the detail
     * screen.
     */
    SettingData ps = new SettingData();
    /**
     * Tracks whether the toggle button last selected all rows or cleared them; each press flips
     * it.
     */
    boolean btnIsCheck_all = false;
    /**
     * Mirrors myapp.historyFilter, so the filter on/off state outlives this activity instance.
     */
    boolean bFilterOn = false;
    /**
     * Parallel to the spinner: spinner position i is users.get(i), and the transfer, detail and
     * export code indexes it by spinner position.
     */
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
    /**
     * Id of the user whose games are listed; -1 means none has been chosen yet.
     */
    long user_id = -1;

    ListView lv = null;
    ImageButton btn_debug;
    HistoryCursorAdapter lad_cursor = null;
    /**
     * Owned by this activity: refreshList closes it and replaces it, and onDestroy closes the last
     * one.
     */
    Cursor c = null;
    UserDbHelper dbh;
    SQLiteDatabase db;
    ProgressDialog m_ProgressDlg;
    UserSpinnerAdapter dataAdapter;
    /**
     * Receives completion messages keyed by arg1: 1000 for CSV export and 1001 for deletion.
     */
    Handler Message_handler;
    /**
     * Receives ExportTask results and passes them to showFollowFiles.
     */
    Handler mHandler;
    /**
     * Set by importCsv before the CSV task starts, then read by Message_handler case 1000 to
     * attach the file to an email.
     */
    String exportPath = "";
    TextView tvSummary, tvStrike, tvSpare, tvMax, tvAvg, tvOpenFrame, tvTotal;
    Spinner spUser;
    private Menu myMenu;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Index -1 means the user kept the system language, so the context is attached unchanged.
        int index = new PreferenceData(newBase).getLanguage();

        // If default language (-1), don't change anything
        if (index == -1) {
            super.attachBaseContext(newBase);
            return;
        }

        Locale locale = LocaleHelper.applyLocale(newBase);
        Configuration config = newBase.getResources().getConfiguration();

        // On API 24 the locale is set on the configuration but execution falls through to
        // updateConfiguration below. Only releases above API 24 attach a separate configuration
        // context.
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

        // Resources can only be read after super.attachBaseContext, so for API 24 and older the
        // modified configuration is pushed afterwards.
        super.attachBaseContext(newBase);
        //noinspection deprecation
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes: 1001 is the share file chooser, 1000 is the CSV target chooser, and 1002
        // is the filter activity.
        String s;

        switch (requestCode) {
            case 1001:
                // A missing intent or extra becomes "" so the equals check below cannot throw.
                s = (intent == null) ? null : intent.getStringExtra("FILENAME");
                if (s == null) {
                    s = "";
                }
                if (!s.equals("")) {
                    if (resultCode == RESULT_OK) {
                        if (s.length() != 0) {   //cancel
                            shareFile(s);
                        }
                    }
                }
                break;
            case 1000:
                s = (intent == null) ? null : intent.getStringExtra("FILENAME");
                if (s == null) {
                    s = "";
                }
                if (!s.equals("")) {
                    // No result-code check is made here; any non-empty filename returned by the
                    // chooser starts the CSV export into that file.
                    importCsv(s);
                }
                break;

            case 1002:
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        Bundle b = intent.getExtras();
                        if (b != null) {
                            filterData = null;
                            // Only the filter criteria are stored here. The list is re-queried in
                            // onResume, which Android runs after this callback when the activity
                            // comes back to the front.
                            filterData = b.getParcelable("FilterData");
                        }
                    }
                }
                break;
        }
    }

    public void shareFile(String s) {
        EmailSender.sendFile(ctx, s);
    }

    public void backupDatabase(Context context) {
        String newpath;
        File src, dst;

        // Without mounted external storage there is no backup target, so the user gets a toast and
        // nothing is copied.
        if (FileUtil.isSdCardMounted() == false) {
            Toast.makeText(ctx, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return;
        }
        newpath = myapp.getSharePathRoot() + "/bowling.db";
        src = ctx.getDatabasePath("bowling.db");
        dst = new File(newpath);
        // Any earlier backup at the destination is removed first so the copy starts from an empty
        // file.
        dst.delete();

        // The media scanner is given the same path twice.
        String[] lst = new String[]{newpath, newpath};
        Log.i("bowlapp", "src : " + src.getAbsolutePath() + "\r\n" + "dst : " + newpath);
        // copyFile returning 0 is treated as success, and any other value as failure.
        if (FileCopier.copyFile(src, dst) == 0) {
            DialogHelper.showAlert(ctx, getString(R.string.app_name), getString(R.string.DB_BACKUP_MSG) + " \"SDCard\\Duckpin_Bowling\"");
        } else {
            DialogHelper.showAlert(ctx, getString(R.string.app_name), getString(R.string.FAIL_TO_BACKUP));
        }
        // The scan runs whether or not the copy succeeded.
        scanMediaFiles(lst);
    }

    public void scanMediaFiles(String[] path_arr) {
        // The callback only logs the scanned path and URI; nothing else waits on it.
        MediaScannerConnection.scanFile(this, path_arr, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("scanner", "scanned" + path + ":");
                Log.i("scanner", "->uri=" + uri);
            }
        });
    }

    private void initViews() {
        lv = findViewById(R.id.listView1);
        btn_debug = findViewById(R.id.btn_debug);
        tvSummary = findViewById(R.id.tv_summary);
        tvStrike = findViewById(R.id.tv_strike);
        tvSpare = findViewById(R.id.tv_spare);
        tvMax = findViewById(R.id.tv_max);
        tvAvg = findViewById(R.id.tv_avg);
        tvOpenFrame = findViewById(R.id.tv_open_frame);
        tvTotal = findViewById(R.id.tv_total);
        spUser = findViewById(R.id.spinner_user);
    }

    public void OnBtnDelete_Click(View view) {
        // This check runs before the confirmation dialog so the user is not asked about an empty
        // selection. deleteSelectedRecords checks again.
        if (countCheckRows() == 0) {
            DialogHelper.showAlert(ctx, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        new AlertDialog.Builder(ctx)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DELETE_HISTORY_ASK))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        deleteSelectedRecords();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        di.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Builds the array of checked cursor positions and hands it to a background task that deletes
     * those rows.
     */
    public void deleteSelectedRecords() {
        int i, pos, row = 0, cnt = 0;
        int[] delIdarr = null;

        i = lad_cursor.getCount();
        pos = 0;
        row = countCheckRows();
        if (row == 0) {
            DialogHelper.showAlert(ctx, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        } else {
            delIdarr = new int[row];
            // The scan visits positions in ascending order, so delIdarr is first filled low to
            // high.
            while (cnt < i) {
                if (myapp.historyCheckStates[cnt] == true) {
                    delIdarr[pos++] = cnt;
                }
                cnt++;
            }
            // sort the selected positions in descending order
            int m, n;
            // Exchange sort to descending order. For example, checks at positions 1, 2 and 4 are
            // collected as [1,2,4] and end up as [4,2,1].
            for (m = 0; m < row; m++) {
                int j = m + 1;
                for (n = j; n < row; n++) {
                    if (delIdarr[m] < delIdarr[n]) {
                        int tmp = delIdarr[m];
                        delIdarr[m] = delIdarr[n];
                        delIdarr[n] = tmp;
                    }
                }
            }
            // The 1001 passed here matches the Message_handler case that refreshes the list and
            // shows the deletion-complete message.
            ExportDataTask exportDataTask = new ExportDataTask(ctx, this, m_ProgressDlg, Message_handler, delIdarr, 1001, filterData, bFilterOn, user_id);
            exportDataTask.execute("");
        }
    }

    public void OnBtnExport_Click(View view) {
        int row = countCheckRows();
        if (row == 0) {
            DialogHelper.showAlert(ctx, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }
        // The export options are loaded from stored settings. The dialog edits them, and only the
        // positive button continues to chooseExportFormat.
        ExportSettings opt = new ExportSettings(ctx);
        ExportDialog dlg = new ExportDialog();
        dlg.init(ctx, this, getString(R.string.EXPORT), opt);
        dlg.show();
        dlg.setListener(new DialogListener() {
            @Override
            public void onResult(String strMsg, int iButtonId) {
                if(iButtonId == ExportDialog.positiveResult )
                {
                    ExportSettings exportSettings = dlg.getExportOptions();
                    chooseExportFormat(exportSettings);
                }
            }
        });
    }

    public void OnBtnTransfer_Click(View view) {
        int i;

        // Licensed users choose between transferring and merging. Unlicensed users go straight to
        // transferring.
        if (LicenseState.isLicensed()) {
            int cnt = 0;

            for (i = 0; i < lad_cursor.getCount(); i++) {
                if (myapp.historyCheckStates[i]) {
                    cnt++;
                }
            }
            if (cnt == 0) {
                DialogHelper.showAlert(ctx, getString(R.string.TRANSFER), getString(R.string.NO_ITEM_SELECTED));
                return;
            }
            TransferMergeDialog dlg = new TransferMergeDialog();
            dlg.init(ctx, this, "");
            dlg.show();
            dlg.setListener(new DialogListener() {
                @Override
                public void onResult(String strMsg, int iButtonId) {
                    if (iButtonId == TransferMergeDialog.transferResult) {
                        transferRecords();
                    } else if (iButtonId == TransferMergeDialog.mergeResult) {
                        mergeRecords();
                    }
                }
            });
        } else {
            transferRecords();
        }
    }

    /**
     * Merges several checked sessions into one. All of them must share the same input method, and
     * the user picks the target in MergeDialog.
     */
    public void mergeRecords() {
        Log.d(TAG, "merge_record_handler: ");
        ArrayList<SettingData> al_summary = new ArrayList<SettingData>();
        SettingData ps;
        int num, pos, row = 0, cnt = 0, i;
        int[] enumIdarr = null;
        boolean bSameInput = true;
        int inputMethodOrg = -1;


        // num is the number of rows in the current cursor. Only that many entries of the check
        // array are looked at.
        num = lad_cursor.getCount();

        //count selected row
        for (i = 0; i < lad_cursor.getCount(); i++) {
            if (myapp.historyCheckStates[i]) {
                row++;
            }
        }
        enumIdarr = new int[row];

        //put selected positions into array
        pos = 0;
        while (cnt < num) {
            if (myapp.historyCheckStates[cnt] == true) {
                enumIdarr[pos++] = cnt;
            }
            cnt++;
        }

        //extract selected SettingData
        for (i = 0; i < row; i++) {
            pos = enumIdarr[i];
            // Each position is read from the cursor c that the list is showing, so positions must
            // still match that cursor.
            ps = SettingCursorReader.readSetting(ctx, c, pos);
            // A null read is skipped, so al_summary can hold fewer entries than were checked.
            if (ps != null) {
                Log.d(TAG, "merge_record_handler: pos=" + pos + " id=" + ps.settingId + " date=[" + ps.dateTimeString() + "] input=" + ps.inputMethod);

                // The first session read sets the reference input method. Any later session with a
                // different one blocks the whole merge.
                if (i == 0) {
                    inputMethodOrg = ps.inputMethod;
                } else {
                    if (inputMethodOrg != ps.inputMethod) {
                        bSameInput = false;
                    }
                }

                al_summary.add(ps);
            }
        }

        if (bSameInput == false) {
            DialogHelper.showAlert(ctx, getString(R.string.MESSAGE), getString(R.string.DIFF_INPUT_ERR_MERGE));
            return;
        }

        // al_summary is passed to the dialog, and the index the user selects there is used as the
        // target in mergeSummaries.
        MergeDialog udlg = new MergeDialog();
        udlg.init(ctx, this, getString(R.string.DB_MERGE), al_summary);
        udlg.show();
        udlg.setListener(new DialogListener() {
            @Override
            public void onResult(String strMsg, int iButtonId) {
                if (iButtonId == MergeDialog.okResult) {
                    int selected_index = udlg.getSelectedIndex();
                    mergeSummaries(al_summary, selected_index);
                }
            }
        });
    }

    /**
     * Counts the checked rows and opens the transfer dialog with the current user preselected as
     * the source.
     */
    public void transferRecords() {
        int num, selected_record_cnt = 0, i;

        num = lad_cursor.getCount();

        //count selected row
        for (i = 0; i < num; i++) {
            if (myapp.historyCheckStates[i]) {
                selected_record_cnt++;
            }
        }

        if (selected_record_cnt == 0) {
            DialogHelper.showAlert(ctx, getString(R.string.TRANSFER), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        // The spinner position doubles as an index into users, because both hold the same list.
        int userIndex = spUser.getSelectedItemPosition();
        TransferHistoryDialog dlg = new TransferHistoryDialog();
        dlg.initDialog(ctx, this, getString(R.string.TRANSFER), selected_record_cnt, userIndex, users);
        dlg.showDialog();
        dlg.setResultListener(new DialogListener() {
            @Override
            public void onResult(String strMsg, int iButtonId) {
                if (iButtonId == TransferHistoryDialog.okResult) {
                    int dest_index;

                    // The destination is the position chosen in the dialog's second spinner. The
                    // source and the count come back from the dialog fields.
                    dest_index = dlg.spinnerUser2.getSelectedItemPosition();
                    moveGames(dlg.userIndex, dest_index, dlg.transferCount);
                }
            }
        });
    }

    /**
     * Both indexes are positions in users. Those entries are turned into user ids, and the checked
     * rows are reassigned from one user to the other.
     */
    public void moveGames(int src_index, int dst_index, int selected_record_cnt) {
        long src_id, dst_id;
        int pos, row = 0, i;
        int[] enumIdarr = null;

        src_id = users.get(src_index).userId;
        dst_id = users.get(dst_index).userId;

        row = selected_record_cnt;
        // The array is sized by the count from the dialog. The scan below fills it from the
        // current checks, so the two must still agree.
        enumIdarr = new int[row];

        //put selected positions into array
        pos = 0;
        row = lad_cursor.getCount();
        for (i = 0; i < row; i++) {
            if (myapp.historyCheckStates[i] == true) {
                enumIdarr[pos++] = i;
            }
        }

        //update userid field belonging to selected rows of cursor
        PinStore.updateUserIdFromCursor(ctx, c, enumIdarr, src_id, dst_id);

        //refresh cursor
        refreshList();
    }

    public int countCheckRows() {
        int result = 0;
        // Only the first getCount() entries are read, so historyCheckStates must be at least as
        // long as the cursor.
        for (int i = 0; i < lad_cursor.getCount(); i++) {
            if (myapp.historyCheckStates[i] == true) {
                result++;
            }
        }
        return result;
    }

    public void OnBtnSelectAll_Click(View v) {
        int num;
        int cnt = 0;

        num = lad_cursor.getCount();
        // Marks every visible row as checked, then redraws the list so the checkboxes match the
        // array.
        while (cnt < num) {
            myapp.historyCheckStates[cnt] = true;
            cnt++;
        }
        lad_cursor.notifyDataSetChanged();

        // The shared select button now shows the "select none" icon.
        ImageButton btn = findViewById(R.id.ibtn_selectAll_none);
        btn.setImageResource(R.drawable.icon_select_none);
    }

    public void OnBtnSelectNone_Click(View v) {
        int num;
        int cnt = 0;

        num = lad_cursor.getCount();
        // Clears every visible row's check and resets the shared button icon to "select all".
        while (cnt < num) {
            myapp.historyCheckStates[cnt] = false;
            cnt++;
        }
        lad_cursor.notifyDataSetChanged();

        ImageButton btn = findViewById(R.id.ibtn_selectAll_none);
        btn.setImageResource(R.drawable.icon_select_all);
    }

    public void OnBtnShare_Click(View v) {
        Intent intent = new Intent(ctx, fileManager_activity.class);
        Bundle b = new Bundle();

        // Opens the in-app file manager at the share folder. The chosen file returns under request
        // 1001 and is passed to shareFile.
        b.putInt("TYPE", 2);
        b.putString("FILTER", "*.*");
        b.putString("TITLE", getString(R.string.SELECT_A_FILE));            //title
        b.putString("DEF_FILE_OR_PATH", myapp.getSharePathRoot());		//root path
        b.putInt("FLAG", 0x01);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Duckpin_Bowling");

        intent.putExtras(b);
        startActivityForResult(intent, 1001);
    }

    //show csv file chooser
    public void openCsvFileChooser() {
        Intent intent = new Intent(ctx, fileManager_activity.class);
        Bundle b = new Bundle();

        // Same file manager limited to csv files. The picked name returns under request 1000 and
        // becomes the export target in importCsv.
        b.putInt("TYPE", 1);
        b.putString("FILTER", "csv");										//filter csv file only
        b.putString("DEF_FILE_OR_PATH", myapp.getSharePathRoot());		//root path
        b.putInt("FLAG", 0x01);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Duckpin_Bowling");

        intent.putExtras(b);
        startActivityForResult(intent, 1000);
    }

    public void OnBtnChecked_Toggle_Click(View v) {
        // Flips between select-all and select-none. The View argument is unused, so null is
        // passed.
        btnIsCheck_all = !btnIsCheck_all;
        if (btnIsCheck_all) {
            OnBtnSelectAll_Click(null);
        } else {
            OnBtnSelectNone_Click(null);
        }
    }

    public void OnBtnXY_Chart_Click(View v) {

        // Passes the current filter, its on/off state and the user id so the chart covers the same
        // games as the list.
        Bundle bundle = new Bundle();
        bundle.putParcelable("filterData", filterData);
        bundle.putBoolean("bFilterOn", bFilterOn);
        bundle.putLong("user_id", user_id);
        Intent intent = new Intent(ctx, Activity_chart.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bn) {
        Logger.logVerbose(TAG, "");

        super.onCreate(bn);
        setContentView(R.layout.activity_history);
        // The orientation is locked to portrait only when the version is below 7.0.
        if (AndroidVersion.getVersion(this)>=7.0)
        {

        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /* retrieve elements*/
        initViews();
        setTitle(getString(R.string.HISTORY));

        myapp = (Myapp) ctx.getApplicationContext();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        /* get database handle*/
        dbh = new UserDbHelper(ctx, "bowling.db", null, 1);
        db = dbh.getWritableDatabase();
        // c is still null here. The first real cursor is set by refreshList, which onResume calls.
        lad_cursor = new HistoryCursorAdapter(ctx, c, true);
        lv.setAdapter(lad_cursor);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int row, long arg3) {
                // The tapped list position indexes the current cursor. The row is copied into the
                // ps field and sent to the detail screen.
                SettingData data = SettingCursorReader.readSetting(ctx, c, row);
                ps.copyFields(ps, data);

                Bundle b = new Bundle();
                b.putParcelable("SelectedSummary", ps);
                // This local is a spinner position, not a user id; it picks the matching entry in
                // users.
                int user_id = spUser.getSelectedItemPosition();
                b.putParcelable("user", users.get(user_id));

                Intent intent = new Intent(ctx, Activity_historyDetails.class).putExtras(b);
                startActivity(intent);
            }
        });

        btn_debug.setVisibility(View.GONE);
        filterData = new FilterData(ctx);
        // The filter state is restored from the application object, so leaving and re-entering
        // keeps it.
        bFilterOn = myapp.historyFilter;

        Message_handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                } else {
                    switch (msg.arg1) {
                        case 1000:
                            // The export path is passed twice.
                            String path[] = new String[2];
                            path[0] = exportPath;
                            path[1] = path[0];
                            EmailSender.sendFiles(ctx, path);

                            DialogHelper.showAlert(ctx, getString(R.string.MESSAGE), getString(R.string.EXPORT_COMPLETED));
                            break;

                        case 1001:
                            refreshList();
                            DialogHelper.showAlert(ctx, getString(R.string.app_name), getString(R.string.DELETE_HISTORY_COMPLETE));
                            break;
                    }
                }
            }
        };
        m_ProgressDlg = new ProgressDialog(ctx);

        // Create the user spinner adapter
        dataAdapter = new UserSpinnerAdapter(this, 0, users);
        // Specify the layout to use when the list of choices appears
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spUser.setAdapter(dataAdapter);

        users = UserTable.getUserList(ctx, false, LicenseState.isUnlicensed());
        dataAdapter.setUsers(users);
        dataAdapter.notifyDataSetChanged();
        // The last chosen user is restored from the application object. If none was chosen (-1),
        // the first spinner entry is selected.
        user_id = myapp.userId;
        if (user_id == -1) {
            spUser.setSelection(0);
        } else {
            selectUserById();
        }

        spUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A new selection updates both this screen and myapp.userId, so the choice persists,
            // and then re-queries the list for that user.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int idx = spUser.getSelectedItemPosition();
                user_id = users.get(idx).userId;
                myapp.userId = user_id;
                refreshList();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                showFollowFiles(msg);
            }
        };


        // The decoded icon is only used to log its size.
        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_user);
        Log.d(TAG, "onCreate: icon w=" + bm.getWidth() + ", h=" + bm.getHeight());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history_menu, menu);
        // The menu is kept so updateFilterIcon can change item 0. updateFilterIcon needs myMenu to
        // be set, so it only works once this has run.
        myMenu = menu;
        updateFilterIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The filter, backup, share and app-store items are handled here; anything else goes to
        // the default handler.
        switch (id) {
            case R.id.menu_filter:
                showFilterDialog();
                break;
            case R.id.menu_backup:
                backupDatabase(ctx);
                break;
            case R.id.menu_share:
                OnBtnShare_Click(null);
                break;
            case R.id.menu_filemanager:
                AppStoreLauncher.open(ctx);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void showFilterDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_filter, null);
        AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
        dlg.setTitle(getString(R.string.HIST_FILTER));
        dlg.setView(v);
        RadioGroup rg_filter = v.findViewById(R.id.rg_filter);
        // The radio group opens showing the current filter state.
        if (bFilterOn) {
            rg_filter.check(R.id.rad_on);
        } else {
            rg_filter.check(R.id.rad_off);
        }

        dlg.setNegativeButton(ctx.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        dlg.setPositiveButton(ctx.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Choosing "on" opens the filter screen before any refresh. Choosing "off"
                // re-queries straight away.
                dialog.cancel();
                int rb_id = rg_filter.getCheckedRadioButtonId();
                if (rb_id == R.id.rad_on) {
                    turnFilterOn();
                } else {
                    turnFilterOff();
                }
            }
        });

        AlertDialog dialog = dlg.create();
        dialog.show();
    }


    //turn off filter and refresh the list
    public void turnFilterOff() {
        // The filter is cleared both locally and app-wide, and then the unfiltered list is loaded.
        bFilterOn = false;

        myapp.historyFilter = false;
        updateFilterIcon();

        refreshList();
    }

    //turn on filter and call FilterActivity. wait for result
    public void turnFilterOn() {
        bFilterOn = true;
        myapp.historyFilter = true;
        updateFilterIcon();

        // The list is not refreshed here. The filter screen's result is stored in
        // onActivityResult, and the following onResume re-queries with it.
        if (bFilterOn) {
            Intent i = new Intent(ctx, Activity_filter.class);
            startActivityForResult(i, 1002);
        }
    }

    //filter on -> licensed or unlicensed filter-on icon, no filter -> filter-off icon
    public void updateFilterIcon() {
        // Filter on gives one of two icons depending on the license. Filter off gives the
        // filter-off icon. Menu item 0 is assumed to be the filter item.
        if (bFilterOn) {
            if( LicenseState.isLicensed())
            {
                MenuItem item = myMenu.getItem(0); // Get menu item by its position
                item.setIcon(getResources().getDrawable(R.drawable.icon_filter_on_blue));
            }
            else
            {
                MenuItem item = myMenu.getItem(0);
                item.setIcon(getResources().getDrawable(R.drawable.icon_filteron48));
            }
        } else {
            MenuItem item = myMenu.getItem(0);
            item.setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
        }
    }

    public void showFilterTipDialog() {
        TipDialog dlg = new TipDialog();
        dlg.init(
                ctx,
                this,
                getString(R.string.MESSAGE),
                getString(R.string.filter_on_1),
                getString(R.string.OK),
                getString(R.string.FAQ),
                R.drawable.ic_launcher,
                !PrefUtil.shouldShowFilterTip(ctx)
        );
        dlg.show();
        // FAQ opens the filter help entry. OK with the box ticked turns the tip off, and from then
        // on onResume shows a short toast instead.
        dlg.setListener(new DialogListener() {
            @Override
            public void onResult(String strMsg, int iButtonId) {
                if (iButtonId == TipDialog.faqResult) {
                    Bundle b = new Bundle();
                    b.putInt(Activity_faq_ex.EXTRA_SPECIFY_POS, Activity_faq_ex.FAQ_FILTER_ID);
                    Intent i = new Intent(ctx, Activity_faq_ex.class);
                    i.putExtras(b);
                    startActivity(i);
                } else if (iButtonId == TipDialog.okResult) {
                    if (dlg.isChecked()) {
                        PrefUtil.setShouldShowFilterTip(ctx, false);

                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume, so a filter set in the filter screen takes effect here.
        refreshList();

        // While the filter is on, each resume tells the user, either through the tip dialog or
        // through a toast once the tip is turned off.
        if (bFilterOn) {
            if (PrefUtil.shouldShowFilterTip(ctx)) {
                showFilterTipDialog();
            } else {
                ToastHelper.showToast(ctx, getString(R.string.FILTER_ON), 0, 0, true);
            }
        }
    }

    public void selectUserById() {
        // idx starts at 0, so an id missing from users selects the first entry. myapp.userId is
        // only written when a match is found.
        int idx = 0;
        for (int i = 0; i < users.size(); i++) {
            if ((users.get(i).userId) == (user_id)) {
                myapp.userId = user_id;
                idx = i;
                break;
            }
        }
        // This local shadows the field and holds a spinner position, not an id.
        int user_id = idx;
        spUser.setSelection(user_id);
    }


    public void refreshList() {
        String sql_filter;

        //rebuild cursor adapter
        try {
            // The previous cursor is closed before it is replaced so it does not stay open.
            if (c != null) {
                c.close();
            }

            // The query depends on the filter criteria, the on/off flag and the current user, the
            // same inputs used by updateSummaryViews.
            sql_filter = filterData.buildSelectQuery(ctx, bFilterOn, user_id);
            c = db.rawQuery(sql_filter, null);
            Log.d(TAG, "RefreshDB_and_listview_cursor: " + sql_filter);
            Log.d(TAG, "RefreshDB_and_listview_cursor: count = " + c.getCount());

        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
            c = null;
        }

        // The adapter is given the cursor assigned above, which may be null, before the statistics
        // are recomputed.
        lad_cursor.setCursor(c);
        lad_cursor.notifyDataSetChanged();
        Log.v("bowlapp", "count=" + lad_cursor.getCount());
        updateSummaryViews(ctx);
    }

    public void updateSummaryViews(Context ctx) {
        int no_of_records = 0;
        ShotStats summaryVal = new ShotStats();

        // The WHERE clause is built from the same inputs as the list query, so the totals describe
        // exactly the listed sessions.
        String where = filterData.buildWhereClause(ctx, bFilterOn, user_id);

        summaryVal = GameStore.queryStatistics(ctx, where);
        no_of_records = summaryVal.sessionCount;
        tvSummary.setText(String.format("%s : %d", getString(R.string.no_of_records), no_of_records));
        // The same myapp flag is passed to every percentage and average formatter.
        tvStrike.setText(String.format("%s : %s", getString(R.string.STRIKE), summaryVal.formatStrikePercent(myapp.isPrefFlagSet())));
        tvSpare.setText(String.format("%s : %s", getString(R.string.SPARE), summaryVal.formatHitPercent(myapp.isPrefFlagSet())));
        tvMax.setText(String.format("%s : %s", getString(R.string.MAX), summaryVal.formatHighScore()));
        tvAvg.setText(String.format("%s : %s", getString(R.string.AVG), summaryVal.formatAveragePins(myapp.isPrefFlagSet())));
        tvOpenFrame.setText(String.format("%s : %s", getString(R.string.OPEN_FRAME), summaryVal.formatSparePercent(myapp.isPrefFlagSet())));
        tvTotal.setText(String.format("%s : %s", getString(R.string.TOTAL), summaryVal.formatPinsTotal()));
    }

    @Override
    protected void onDestroy() {
        Log.v("bowlapp", "LogActivityEx:onDestroy");
        super.onDestroy();

        // The cursor is closed before the database and helper it came from.
        if (c != null)
            c.close();

        db.close();
        dbh.close();
        // Dismissing a progress dialog that is still showing avoids a leaked-window error when the
        // activity is torn down.
        dismissProgressDialog();
    }

    public void dismissProgressDialog() {
        if (m_ProgressDlg != null) {
            if (m_ProgressDlg.isShowing()) {
                m_ProgressDlg.dismiss();
            }
        }
    }

    public void chooseExportFormat(ExportSettings exportSettings) {
        // The options are saved before branching, so they are remembered for next time whichever
        // format is chosen.
        exportSettings.saveSettings(ctx);
        if(exportSettings.getExportXls())
        {
            exportXls(exportSettings);
        }
        else
        {
            // CSV needs a target file first; the chooser's result (request 1000) leads to
            // importCsv.
            openCsvFileChooser();
        }

    }

    public void exportXls(ExportSettings exportSettings) {
        // XLS export is only available to licensed users; others get an explanation and nothing
        // runs.
        if (!LicenseState.isLicensed()) {
            DialogHelper.showAlert(ctx, getString(R.string.MESSAGE), getString(R.string.EXPORT_XLS_LIMITATION));
            return;
        }

        int i, pos, cnt = 0;

        i = lad_cursor.getCount();
        pos = 0;
        // The array is sized to the checked count, then filled with checked positions in ascending
        // order.
        int[] enumIdarr = new int[countCheckRows()];                                //output array for selected rows
        while (cnt < i) {
            if (myapp.historyCheckStates[cnt] == true) {
                enumIdarr[pos++] = cnt;
            }
            cnt++;
        }

        // ExportTask reports back through mHandler, which sends the result to showFollowFiles.
        ExportTask utask = new ExportTask(ctx, mHandler, enumIdarr, filterData, bFilterOn, user_id, exportSettings);
        utask.execute("");
    }

    //export the selected rows to the chosen csv file
    public void importCsv(String filename) {
        int i, pos, cnt = 0;

        i = lad_cursor.getCount();
        pos = 0;
        int[] enumIdarr = new int[countCheckRows()];                                //output array for selected rows
        while (cnt < i) {
            if (myapp.historyCheckStates[cnt] == true) {
                enumIdarr[pos++] = cnt;
            }
            cnt++;
        }
        // Kept so the completion handler can email the same file once the task finishes.
        exportPath = filename;
        int userIndex = spUser.getSelectedItemPosition();
        // The exported rows are tagged with the user at the current spinner position.
        UserTeamData user = users.get(userIndex);

        // Request 1000 matches the Message_handler case that emails exportPath and shows the
        // export-complete message.
        ExportCsvTask utask = new ExportCsvTask(ctx, this, m_ProgressDlg, Message_handler, enumIdarr, 1000, filename, filterData, bFilterOn, user_id, user);
        utask.execute("");
    }

    /**
     * Moves every game and pin frame of the chosen sessions under the session at target_index,
     * recomputes its statistics, and deletes the other sessions. For example, sessions 5, 8 and 9
     * with target_index 1 end up as session 8 holding all the games, and 5 and 9 are deleted.
     */
    public void mergeSummaries(ArrayList<SettingData> alData, int target_index) {
        Log.d(TAG, "merge_summary_handler: targetPos=" + target_index);
        ArrayList<GameData> alGameData = new ArrayList<GameData>();
        int dest_summary_id;
        int i, j;
        SettingData summ;
        GameData game;
        FramePinData pindata;
        String s;

        //read all game + pindata from all selected summary
        for (i = 0; i < alData.size(); i++) {
            // Games are loaded per session, each with its pinFrames list, which is rewritten
            // below.
            s = "where summary_id=" + alData.get(i).settingId;
            ArrayList<GameData> al = GameTable.queryGames(ctx, s, "", "", "", true);
            for (GameData g : al) {
                alGameData.add(g);
            }
        }

        summ = alData.get(target_index);
        dest_summary_id = summ.settingId;

        //change all game / pins summary_id to dest_summary_id
        for (i = 0; i < alGameData.size(); i++) {
            game = alGameData.get(i);
            Log.d(TAG, "game " + i + " org summary_id=" + game.recordId + " -> " + dest_summary_id);
            // recordId holds the owning session id here; it is pointed at the target session.
            game.recordId = dest_summary_id;
            alGameData.set(i, game);
            // Each pin frame carries its own session id, which must match the game's new one.
            for (j = 0; j < game.pinFrames.size(); j++) {
                pindata = game.pinFrames.get(j);
                Log.d(TAG, "game " + i + " pin " + j + " org summary_id=" + pindata.summaryId + " -> " + dest_summary_id);
                pindata.summaryId = dest_summary_id;
                game.pinFrames.set(j, pindata);
            }
        }

        //update summary
        summ.computeStatistics(ctx, alGameData);

        //update db table summary, game, pins using modified arraylist
        SummaryDao.saveSummary(ctx, summ);
        // The game and pin tables are rewritten from the modified list so both point at the target
        // session.
        GameTable.updateSummaryIds(ctx, alGameData);
        PinTable.updateSummaryIds(ctx, alGameData);

        //delete the other merged summaries
        for (i = 0; i < alData.size(); i++) {
            summ = alData.get(i);
            Log.d(TAG, "merge_summary_handler: delete summary , id=" + summ.settingId);
            // The target is kept, and every other merged session row is deleted by id.
            if (summ.settingId != dest_summary_id) {
                DbQueries.deleteById(ctx, "summary", summ.settingId);
            }
        }

        //refresh the list view
        DialogHelper.showAlert(ctx, getString(R.string.DB_MERGE), getString(R.string.DONE));
        refreshList();
    }

    public void showFollowFiles(Message msg) {
        if (msg == null) {
            return;
        }

        int respCode = msg.what;
        ArrayList<String> list;
        String strMsg;

        // The temp folder is emptied and recreated whenever a message arrives, before the response
        // code is looked at.
        FileUtil.deleteRecursive(new File(myapp.getTempPath()));
        FileUtil.createFolderIfMissing(myapp.getTempPath());

        switch (respCode) {
            // Code 0 with a list of file names shows those names in an alert. Other codes show
            // nothing.
            case 0:
                if (msg.obj != null) {
                    list = (ArrayList<String>) msg.obj;
                    StringBuilder sb = new StringBuilder(getString(R.string.FOLLOW_FILES_GEN) + "\r\n\r\n");
                    for (String s : list) {
                        sb.append(s + "\r\n");
                    }
                    strMsg = sb.toString();

                    DialogHelper.showAlert(ctx, getString(R.string.MESSAGE), strMsg);
                }
                break;
        }
    }
}
