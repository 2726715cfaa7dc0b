/*
 * Manages the app's bowling.db from one screen. It shows a summary of the database, clears it,
 * backs it up and shares it, and restores, imports, merges or inspects a .db file the user picks.
 * Picked files come back through onActivityResult, keyed by request code. Each candidate is copied
 * to temp.db beside bowling.db, checked with isSchemaValid and summarized before a confirm dialog
 * lets the user go on. Cloud copies run in CloudCopyTask and merges in DatabaseMergeTask, and both
 * report through the shared handler, whose arg1 carries one of the MSG_ codes. refreshInfo redraws
 * the summary after each change and on every resume.
 */
package com.norritec.Activity_database;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.BowlingQueries;
import app.bowling.db.DbBackup;
import app.bowling.db.Settings;
import app.bowling.db.SummaryDao;
import app.bowling.dialog.DialogListener;
import app.bowling.dialog.MessageBox;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.FileCopier;
import app.util.FileUtil;
import app.bowling.util.IntentUtil;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.GameSummaryFormatter;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Also acts as the click listener for btnInfo, the only view registered with it in code.
 */
public class Activity_database extends AppCompatActivity implements View.OnClickListener {
    /**
     * Codes read from Message.arg1, not Message.what, in handler; CloudCopyTask puts
     * MSG_CLOUD_FILE_READY or MSG_ERROR there, so the three values must stay distinct.
     */
    public static int MSG_CLOUD_FILE_READY = 1000;
    public static int MSG_ERROR = 1001;
    public static int MSG_MERGE_DONE = 1002;

    public static String LOG_TAG = "bowlapp";
    TextView tvInfo;
    Button btnInfo;
    /**
     * The activity itself, so dialogs built from it attach to this screen's window.
     */
    Context context = this;
    Button btnUlCloudTest, btnDlCloudTest, btnDropboxDl, btnDropboxUl;
    Myapp app;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there and can show dialogs; it
     * is handed to both background tasks.
     */
    Handler handler = null;
    /**
     * One dialog shared by every task this screen starts and dismissed in onDestroy.
     */
    ProgressDialog progressDialog;

    public Activity_database() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(LOG_TAG, "");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database);


        // Portrait is forced only when getVersion reports below 7.0; otherwise orientation is left
        // free.
        if (AndroidVersion.getVersion(this) >= 7.0) {

        } else {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must run after setContentView, because it looks up its views in that layout.
        initViews();


        app = (Myapp) context.getApplicationContext();
        this.setTitle(getString(R.string.DATABASE));
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // An error shows its text only when obj is non-null; with no text nothing is
                // shown.
                if (msg.arg1 == MSG_ERROR) {
                    if (msg.obj != null) {
                        DialogHelper.showAlert(context, getString(R.string.MESSAGE), (String) msg.obj);
                    }
                }
                if (msg.arg1 == MSG_CLOUD_FILE_READY) {
                    if (msg.obj != null) {
                        String src = (String) msg.obj;
                        // The extension test ignores case, so both x.db and x.DB pass; any other
                        // extension stops here before temp.db is written.
                        if (EmailSender.getFileExtension(src).compareToIgnoreCase("db") != 0) //must be .db
                        {
                            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DB_EXTENSION));
                            return;
                        } else {
                            // The downloaded file is copied to temp.db in the folder of
                            // bowling.db, because confirmRestoreCloud checks and summarizes it by
                            // the name temp.db alone.
                            String dst = EmailSender.getDirectory(getDatabasePath("bowling.db").getAbsolutePath()) + "/temp.db";
                            FileCopier.copyFile(new File(src), new File(dst));
                            Log.v("bowlapp", "src=" + src);
                            Log.v("bowlapp", "dst=" + dst);
                            confirmRestoreCloud(dst);
                        }
                    }
                }


                if (msg.arg1 == MSG_MERGE_DONE) {
                    Log.v("bowlapp", "Merge complete");

                    // obj must be a MergeStatus; without one, the merge ends with only the log
                    // line above.
                    if (msg.obj == null) return;
                    MergeStatus mi = (MergeStatus) msg.obj;
                    Log.v("bowlapp", "add records  = " + mi.getAdded());
                    Log.v("bowlapp", "skip records = " + mi.getSkipped());
                    Log.v("bowlapp", "success = " + (mi.isDone() ? "yes" : "No"));


                    // Example: 12 added and 3 skipped gives the MERGED text with " : 12", a CRLF,
                    // then the SKIPPED text with " : 3".
                    String msgstr = String.format("%s : %d\r\n%s : %d"
                            , getString(R.string.MERGED), mi.getAdded(), getString(R.string.SKIPPED), mi.getSkipped());
                    // A merge that did not finish shows the task's own message instead of the
                    // counts, and the summary is not redrawn.
                    if (mi.isDone() == false) {
                        DialogHelper.showAlert(context, getString(R.string.ERROR), mi.message);

                    } else {

                        DialogHelper.showAlert(context, getString(R.string.DB_MERGE), msgstr);
                        refreshInfo();
                    }
                }

            }
        };
        // Created once per activity and reused by every task it starts.
        progressDialog = new ProgressDialog(context);
    }


    /**
     * Also reached from the options menu with a null View. Tables are cleared only after YES, and
     * the summary is then redrawn so it shows the emptied database.
     */
    public void OnBtn_clear_Click(View v) {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DELETE_DB_PROMPT))
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BowlingQueries.clearAllTables(context);
                        DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DELETE_HISTORY_COMPLETE));
                        refreshInfo();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * The two storage-service buttons and the two cloud test buttons are hidden; only btnInfo gets
     * a listener here.
     */
    public void initViews() {
        btnDropboxUl = findViewById(R.id.btn_dropbox_ul);
        btnDropboxDl = findViewById(R.id.btn_dropbox_dl);

        btnDropboxUl.setVisibility(View.GONE);
        btnDropboxDl.setVisibility(View.GONE);

        btnUlCloudTest = (Button) findViewById(R.id.btn_ul_cloud_test);
        btnDlCloudTest = (Button) findViewById(R.id.btn_dl_cloud_test);
        btnUlCloudTest.setVisibility(View.GONE);
        btnDlCloudTest.setVisibility(View.GONE);

        tvInfo = findViewById(R.id.tv_info);
        btnInfo = findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);
    }


    public void OnBtn_rebuild_Click(View v) {
        confirmRebuild();
    }

    public void confirmRebuild() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.REBUILD_PROMPT))
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRebuildComplete(true);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    public void showRebuildComplete(boolean success) {
        DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.REBUILD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A progress dialog still showing is dismissed so it does not outlive the window it
        // belongs to.
        dismissProgress();
    }

    public void OnBtn_backup_Click(View v) {
        final FilenameDialog dialog = new FilenameDialog();
        // duckpin.db is offered as the default name in the text field.
        dialog.setup(context, this, getString(R.string.DATABASE_BACKUP), "duckpin.db");

        // The listener is set after show; this works only because resultListener is read when a
        // button is tapped, not during show.
        dialog.show();
        dialog.setResultListener(new DialogListener() {
            @Override
            public void onResult(String ret, int which) {
                if (which == FilenameDialog.RESULT_OK) {
                    String fn = dialog.getFilename();
                    // An empty name ends the backup here; the dialog trims the text, so an
                    // all-space entry counts as empty.
                    if (fn.length() == 0) return;
                    // The suffix test is case-sensitive: scores becomes scores.db, scores.db is
                    // kept, and SCORES.DB becomes SCORES.DB.db.
                    if (!fn.endsWith(".db")) fn = fn + ".db";

                    String destPath = app.getSharePath() + "/" + fn;
                    // The backup is written into the share folder and that file is then handed to
                    // EmailSender.sendFile.
                    DbBackup.backupToFile(context, destPath, true);
                    Log.d(LOG_TAG, "onDialogOK: done backup db");

                    EmailSender.sendFile(context, destPath);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == btnInfo) {
            pickDbForInfo();
        }


    }

    /**
     * Any MIME type is allowed, so the later extension and schema checks do the filtering; the
     * pick returns under request code 1007.
     */
    public void pickDbForInfo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 1007);
    }

    /**
     * Content from a URI can't be opened as a plain file, so it is first copied into the share
     * folder under its own name, with .db added when missing. An arg1 of 0 from copyFromUri means
     * the copy failed.
     */
    public void showDbInfoFromUri(String uriStr) {
        if (uriStr.length() == 0) return;

        Uri uri = Uri.parse(uriStr);
        String fn = new File(IntentUtil.getFileName(context, uri)).getName();
        if (!fn.endsWith(".db")) fn = fn + ".db";

        String destPath = app.getSharePath() + "/" + fn;
        Message ret = EmailSender.copyFromUri(context, uri, destPath);
        if (ret.arg1 == 0) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.err_in_loading_db));
            return;
        }

        showDbInfo(destPath);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog == null) return;

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Always reads bowling.db, not temp.db, so the text shows the live database.
     */
    public void refreshInfo() {
        GameSummaryFormatter gi = SummaryDao.findSummaryRange(context, "bowling.db");
        String str = GameSummaryFormatter.buildSummary(context, gi);
        tvInfo.setText(str);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_database, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only menu_del_db is handled here; it reuses the clear-confirmation flow with a null
        // View.
        switch (id) {
            case R.id.menu_del_db:
                OnBtn_clear_Click(null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void copyDbTo(String dstPathname) {
        // Copies the live database to the given path name; the false argument differs from the
        // true used for backups.
        DbBackup.backupToFile(context, dstPathname, false);
    }


    /**
     * Serves request 1003: the file is copied to temp.db, rejected if its schema fails, and
     * otherwise summarized together with its path. Only YES restores, and restoreDb gets the
     * user's path, not temp.db.
     */
    public void confirmRestore(final String path) {
        String msgstr;
        msgstr = String.format("%s : %s", getString(R.string.FILE), path);
        msgstr = msgstr + "\r\n\r\n";

        String dst = EmailSender.getDirectory(getDatabasePath("bowling.db").getAbsolutePath()) + "/temp.db";
        FileCopier.copyFile(new File(path), new File(dst));
        Log.v("bowlapp", "src=" + path);
        Log.v("bowlapp", "dst=" + dst);

        if (!BowlingQueries.isSchemaValid(this, "temp.db")) {
            DialogHelper.showAlert(this, getString(R.string.MESSAGE), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }

        GameSummaryFormatter gi = SummaryDao.findSummaryRange(this, "temp.db");
        MessageBox msgBox = new MessageBox();
        msgBox.init(this, this, getString(R.string.RESTORE), GameSummaryFormatter.buildSummaryWithFile(this, gi, path) + "\r\n\r\n" + getString(R.string.RESTORE_DB_WARN)
                , getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
        msgBox.show();

        msgBox.setCallback(new DialogListener() {
            @Override
            public void onResult(String ret, int which) {
                if (which == MessageBox.BTN_OK) {
                    restoreDb(path);
                }

            }
        });


    }

    // temp.db holds the file copied from the cloud; ask before overwriting bowling.db
    public void confirmRestoreCloud(final String path) {

        // path is the temp.db copy written by the MSG_CLOUD_FILE_READY branch.
        Log.d(LOG_TAG, "restore_db_ask_to_overwrite_clound: " + path);

        if (!BowlingQueries.isSchemaValid(this, "temp.db")) {
            DialogHelper.showAlert(this, getString(R.string.MESSAGE), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }

        GameSummaryFormatter gi = SummaryDao.findSummaryRange(this, "temp.db");
        MessageBox msgBox = new MessageBox();
        // buildSummary is used without a file name, because path here is the temp.db copy and not
        // the user's file.
        msgBox.init(this, this, getString(R.string.RESTORE), GameSummaryFormatter.buildSummary(this, gi) + "\r\n\r\n" + getString(R.string.RESTORE_DB_WARN)
                , getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
        msgBox.show();

        msgBox.setCallback(new DialogListener() {
            @Override
            public void onResult(String ret, int which) {
                if (which == MessageBox.BTN_OK) {
                    // importDb copies from path, which here is temp.db itself.
                    importDb(path);
                }

            }
        });

        return;
    }


    public void restoreDb(String path) {
        // restoreFromFile returns 0 on success; only then is the summary redrawn.
        if (DbBackup.restoreFromFile(context, path) == 0) {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DB_RESTORE_COMPLETE));
            refreshInfo();
        } else {
            DialogHelper.showAlert(context, getString(R.string.app_name), context.getString(R.string.DB_RESTORE_FAIL));
        }
    }

    public void importDb(String src) {
        Log.v("bowlapp", "about :: import_db_handler() " + src);

        // The schema is checked again here because request 1001 calls importDb directly, without
        // confirmRestoreCloud.
        if (!BowlingQueries.isSchemaValid(this, "temp.db")) {
            Toast.makeText(context, getString(R.string.DB_NOT_COMPATIBLE),
                    Toast.LENGTH_LONG).show();
            return;
        }


        File fsrc = new File(src);
        File fdst = context.getDatabasePath("bowling.db");
        File fnew = new File(fdst.getPath() + ".new");
        // The checked file is copied beside bowling.db first, and the old file is replaced only
        // once that copy has succeeded.

        if (FileCopier.copyFile(fsrc, fnew) == 0 && fnew.renameTo(fdst)) {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DB_RESTORE_COMPLETE));
            refreshInfo();
        } else {
            // Reached when the copy fails, in which case the rename is never tried, or when the
            // rename fails. The .new file is removed, and bowling.db is not replaced.
            fnew.delete();
            DialogHelper.showAlert(context, getString(R.string.app_name), context.getString(R.string.DB_RESTORE_FAIL));
        }
    }

    public void OnBtnRestoreFrom_Cloud(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        // The MIME type is looked up from the .db extension of a sample name.
        String mime = IntentUtil.getMimeType("test.db");
        Log.v("bowlapp", "mime of .db = " + mime);
        intent.setType(mime);

        String[] blacklist = {"com.dropbox.android", "com.google.android.apps.docs", "com.microsoft.skydrive"};
        String[] whitelist = {"com.any.package", "net.other.package"};
        // KitKat and later get the plain picker; older versions get a chooser built by
        // IntentUtil.createChooser from the two package lists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, 1004);
        } else {
            Intent chooserIntent = IntentUtil.createChooser(context, getString(R.string.SEL_CLOUD),
                    intent, whitelist, blacklist);
            startActivityForResult(chooserIntent, 1004);
        }

    }

    public void OnBtnSendDB_Click(View v) {
        // The live file is copied to the temp folder first, and that copy is what gets sent.
        String fn = app.getTempPath() + "/bowling.db";
        File src = context.getDatabasePath("bowling.db");
        FileCopier.copyFile(src, new File(fn));

        sendDb(fn);
    }

    public void OnBtnMerge_Click(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // Any file type may be picked; it returns as request 1006 and goes to mergeDbFromUri.
        startActivityForResult(intent, 1006);
    }

    public void OnBtn_restore_Click(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // Shares request code 1004 with the cloud picker, so a local pick takes the same path:
        // background copy, extension check, temp.db and importDb.
        startActivityForResult(intent, 1004);
    }

    public void sendDb(String fn) {
        EmailSender.sendFile(context, fn);
    }


    /**
     * Each call makes a new folder named backup_, then the current time as yyyy-MM-dd_HHmmss, then
     * stradd, and writes bowling.db inside it. For example, mergeDb passes _merge, so its folder
     * name ends in _merge. The time is formatted in the default locale.
     */
    public void backupDb(String stradd) {
        long epoch = System.currentTimeMillis();
        String destPath = app.getPublicRootPath() + "/backup_" +
                new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(epoch) + stradd;
        FileUtil.createFolder(destPath);
        destPath = destPath + "/bowling.db";
        DbBackup.backupToFile(context, destPath, true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A language of -1 keeps the system locale; any other value goes through
        // LocaleHelper.applyLocale.
        PreferenceData pdata = new PreferenceData(newBase);
        if (pdata.getLanguage() == -1) { //no changes
            super.attachBaseContext(newBase);
        } else {
            Locale loc;
            loc = LocaleHelper.applyLocale(newBase);
            Configuration config = newBase.getResources().getConfiguration();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(loc);
                // Above API 24 the locale is applied by wrapping the context. On API 24 itself and
                // below N, the base is attached first, because getResources needs an attached
                // base, and the configuration is then pushed into those resources.
                if (Build.VERSION.SDK_INT > 24) {
                    super.attachBaseContext(newBase.createConfigurationContext(config));
                } else {
                    super.attachBaseContext(newBase);
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                }
            } else {
                config.locale = loc;
                super.attachBaseContext(newBase);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }
    }

    public void loadDbFromCloud(String path) {
        if (path.length() == 0) return;

        Uri uri = Uri.parse(path);
        String fn = new File(IntentUtil.getFileName(context, uri)).getName();
        if (!fn.endsWith(".db")) fn = fn + ".db";

        String destPath = app.getTempPath() + "/" + fn;
        // Unlike the info and merge paths, the copy goes to the temp folder on a background task.
        // CloudCopyTask then posts MSG_CLOUD_FILE_READY or MSG_ERROR to handler, which carries on
        // from there on the main thread.
        new CloudCopyTask(context, this, progressDialog, handler, uri, destPath).execute("");

    }

    /**
     * Copies the file to temp.db and shows its summary with its path; bowling.db is not changed.
     */
    public void showDbInfo(String path) {
        Log.d(LOG_TAG, "dbinfo_Handler2: " + path);

        String msgstr;

        String dst = EmailSender.getDirectory(getDatabasePath("bowling.db").getAbsolutePath()) + "/temp.db";
        FileCopier.copyFile(new File(path), new File(dst));
        Log.v("bowlapp", "src=" + path);
        Log.v("bowlapp", "dst=" + dst);

        if (!BowlingQueries.isSchemaValid(this, "temp.db")) {
            DialogHelper.showAlert(this, getString(R.string.MESSAGE), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }
        Log.d(LOG_TAG, "dbinfo_Handler2: compatible db");

        GameSummaryFormatter gi = SummaryDao.findSummaryRange(this, "temp.db");
        msgstr = GameSummaryFormatter.buildSummaryWithFile(this, gi, path);
        DialogHelper.showAlert(this, getString(R.string.MESSAGE), msgstr);
    }

    /**
     * Same URI copy as showDbInfoFromUri, but the copied file goes to mergeDb instead of being
     * shown.
     */
    public void mergeDbFromUri(String uriStr) {
        if (uriStr.length() == 0) return;

        Uri uri = Uri.parse(uriStr);
        String fn = new File(IntentUtil.getFileName(context, uri)).getName();
        if (!fn.endsWith(".db")) fn = fn + ".db";

        String destPath = app.getSharePath() + "/" + fn;
        Message ret = EmailSender.copyFromUri(context, uri, destPath);
        if (ret.arg1 == 0) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.err_in_loading_db));
            return;
        }

        mergeDb(destPath);

    }

    /**
     * Runs its steps in this order: the picked file is copied to temp.db, bowling.db is backed up,
     * and then temp.db must pass the schema check and carry exactly DATABASE_VERSION_LATEST. Only
     * a YES then starts runMergeTask. The backup is made even when a later check rejects the file.
     */
    public void mergeDb(String srcDB) {
        String msg;
        GameSummaryFormatter gi;
        // Final so the dialog callback can pass this same path to runMergeTask.
        final String tempPath = EmailSender.getDirectory(getDatabasePath("bowling.db").getAbsolutePath()) + "/temp.db";

        FileCopier.copyFile(new File(srcDB), new File(tempPath));

        backupDb("_merge"); // backup main database

        //1. temp.db must be compatible
        if (!BowlingQueries.isSchemaValid(this, "temp.db")) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }

        //2. temp.db must be latest version
        int dbver = Settings.getSetting(context, "temp.db");
        Log.d(LOG_TAG, "Merge_DB_Handler: version=" + dbver);
        // An older and a newer version are refused alike, since the test is for equality.
        if (dbver != Settings.DATABASE_VERSION_LATEST) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.MSG_DB_UPDATE_NOT_LATEST));
            return;
        }

        gi = SummaryDao.findSummaryRange(this, "temp.db");

        msg = GameSummaryFormatter.buildSummaryWithFile(context, gi, srcDB);
        MessageBox msgBox = new MessageBox();
        msgBox.init(this, this, getString(R.string.DB_MERGE), msg + "\r\n\r\n" + getString(R.string.ask_proceed)
                , getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
        msgBox.show();

        msgBox.setCallback(new DialogListener() {
            @Override
            public void onResult(String ret, int which) {
                if (which == MessageBox.BTN_OK) {
                    runMergeTask(tempPath);
                }
            }
        });
    }


    public void runMergeTask(String tempdb) {
        // handler and progressDialog are shared with the task; the MSG_MERGE_DONE branch in
        // onCreate expects a MergeStatus as obj.
        new DatabaseMergeTask(context, handler, tempdb, this, progressDialog).execute("");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1002, 1003 and 1001 check resultCode and read a path from extras. Codes 1004, 1006
        // and 1007 read a content URI from getDataString and stop only when no Intent came back.
        switch (requestCode) {
            case 1002: //copy bowling.db to the chosen file
                if (resultCode != RESULT_OK) return;
                String fn = data.getStringExtra("FILENAME");
                // A missing FILENAME extra is treated like an empty one and ignored.
                if (fn == null) fn = "";
                if (fn.equals("")) return;
                copyDbTo(fn);
                break;

            case 1003: //import .db from file system
                if (resultCode != RESULT_OK) return;
                fn = data.getStringExtra("FILENAME");
                if (fn == null) fn = "";
                if (fn.equals(""))
                    return;
                confirmRestore(fn);
                break;

            case 1004://cloud import, like dropbox
                if (data == null) return;
                String path = data.getDataString();
                Log.v("bowlapp", "path=" + path);
                loadDbFromCloud(path);
                break;


            case 1001: //import .db from the returned path
                if (resultCode != RESULT_OK) return;
                Bundle bundle1 = data.getExtras();
                if (bundle1 != null) {
                    String src = bundle1.getString("IMPORT_DB_PATHNAME");
                    if (src.length() == 0) return;
                    importDb(src);
                }
                break;
            case 1007: //show info of a picked .db
                if (data == null) return;
                path = data.getDataString();
                Log.v("bowlapp", "path=" + path);
                showDbInfoFromUri(path);
                break;
            case 1006: //merge a picked .db
                if (data == null) return;
                path = data.getDataString();
                Log.v("bowlapp", "path=" + path);
                mergeDbFromUri(path);
                break;
        }

    }

}
