/*
 * Main menu screen of the bowling app. onCreate loads the shared preferences held by Myapp and
 * seeds default database rows. It may then show the rating, "don't show again" and what's-new
 * dialogs, while onResume starts an asynchronous database upgrade every time the screen returns.
 * Button handlers and menu items each open another activity, except that starting a game can be
 * blocked by a row-count limit when no license state is set. The back key goes through an exit
 * confirmation that saves preferences. Request code 1001 returns from preferences and restarts the
 * screen if the language changed; code 2000 marks both the storage-permission request and the FAQ
 * web view, whose return finishes this activity.
 */
package com.norritec.duckpinbowling;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.BowlingQueries;
import app.bowling.db.DbBackup;
import app.bowling.db.DbQueries;
import app.bowling.dialog.DialogListener;
import app.bowling.dialog.MessageBox;
import app.bowling.store.AppStoreLauncher;
import app.util.AndroidVersion;
import app.util.AppUtil;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.FileUtil;
import app.util.LocaleHelper;
import app.util.Logger;
import app.util.PermissionHelper;
import app.util.PrefUtil;
import app.util.PrefsHelper;

import com.norritec.Activity_aboutEx.Activity_about_main;
import com.norritec.Activity_aboutEx.DialogResult;
import com.norritec.Activity_calendar.Activity_calendar;
import com.norritec.Activity_compare.Activity_compare;
import com.norritec.Activity_database.Activity_database;
import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.Activity_faq.Activity_webview;
import com.norritec.Activity_faq.FaqItem;
import com.norritec.Activity_faq.FaqLanguage;
import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_main.DbUpgradeTask;
import com.norritec.Activity_main.DontShowAgainDialog;
import com.norritec.Activity_main.WhatsNewDialog;
import com.norritec.Activity_main.WhatsNewHelper;
import com.norritec.Activity_mult_setting2.Activity_multi_user_ex2;
import com.norritec.Activity_preferences.Activity_preferences;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_stat.Activity_stat;
import com.norritec.Activity_user.Activity_user;
import com.norritec.data.LicenseState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MainBowling_level2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handler that receives the result of the DbUpgradeTask started in onResume; it only
     * logs when arg1 carries MSG_MIGRATION_DONE and ignores other messages.
     */
    static Handler dbUpgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            if (msg.arg1 == DbUpgradeTask.MSG_MIGRATION_DONE) {
                Log.v("bowlapp", "Async db upgrade completed");
            }
        }
    };
    /**
     * Created in onCreate and handed to each DbUpgradeTask from onResume; onCreate always runs
     * before onResume, so the task never receives null. dismissProgress closes it in onDestroy.
     */
    ProgressDialog progressDialog;
    Context context = this;
    String logTag = "bowlapp";
    Myapp app;
    PreferenceData prefs;
    /**
     * Holds the outcome of the last backup in handleTaskResult: status 1000 after success, 1001
     * after error code -1. showFaq reads it to pick the FAQ page.
     */
    AppLicData licData;
    int pendingAction = 0;
    ProgressBar progressBar;

    @Override
    public void onClick(View v) {

    }

    /**
     * Loads the persisted flags and user id into the shared Myapp object. It also takes a
     * PreferenceData snapshot whose language onActivityResult later compares against a fresh read.
     */
    private void initPreferences() {
        app.loadPreferences(this, context);

        // get saved pref
        prefs = new PreferenceData(context);
    }

    public void openDatabaseActivity() {
        startActivity(new Intent(context, Activity_database.class));
    }

    public void openMultiUserSetup() {
        startActivity(new Intent(context, Activity_multi_user_ex2.class));
    }

    public void openHistory() {
        startActivity(new Intent(context, Activity_History_cursor.class));
    }

    public void openStatistics() {
        startActivity(new Intent(context, Activity_stat.class));
    }

    public void openUserSetup() {
        startActivity(new Intent(context, Activity_user.class));
    }

    public void OnBtnGameStart_single_user(View v) {
    }

    public void OnBtnAbout_Click(View v) {
        showAbout(context);
    }
    public void OnBtnAddUser_Click(View v) {
        openUserSetup();
    }

    public void OnBtnDB_Click(View v) {
        openDatabaseMenu();
    }

    public void OnBtn_comparison_Click(View v) {
        openComparison();
    }

    public void OnBtn_gamestart_Click(View v) {
        // With no license state, the game start is limited by the number of stored game summaries.
        // For example, 9 rows still open the multi-user setup, while 10 or more show the recommend
        // dialog and return instead.
        if (LicenseState.isStateNone()) {
            int cnt = DbQueries.countRows(context, "bowling.db", "summary", "id >0");
            if (cnt >= 10) {
                DialogHelper.showRecommendDialog(context);
                return;
            }
        }
        openMultiUserSetup();
    }

    public void OnBtn_history_Click(View v) {
        openHistory();
    }

    public void OnBtn_statistics_Click(View v) {
        openStatistics();
    }

    public void OnPreference_Click(View v) {
        Intent intent_preference = new Intent(context, Activity_preferences.class);
        // Request code 1001 lets onActivityResult detect a language change made in the preferences
        // screen.
        startActivityForResult(intent_preference, 1001);
    }

    /**
     * This function get triggered by btnAbout
     *
     * @param ctx app context
     */
    public void showAbout(Context ctx) {
        startActivity(new Intent(context, Activity_about_main.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A language value of -1 means no app language is chosen, so the base context is attached
        // unchanged and the system locale applies.
        PreferenceData p = new PreferenceData(newBase);
        int lang = p.getLanguage();

        if (p.getLanguage() == -1) {
            super.attachBaseContext(newBase);
        } else {
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration config = newBase.getResources().getConfiguration();

            // From API 24 the locale is set with setLocale. Above API 24 a configuration context
            // replaces the base. At exactly API 24, and below it, the resources are updated in
            // place after attaching, because getResources only works once super.attachBaseContext
            // has run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Context config_context = newBase.createConfigurationContext(config);
                    super.attachBaseContext(config_context);
                } else {
                    super.attachBaseContext(newBase);
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                }
            } else {
                // Before API 24 the public locale field is the way to set the configuration's
                // locale.
                config.locale = locale;
                super.attachBaseContext(newBase);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is intercepted on key down and consumed, so the activity is not closed directly;
        // the user must confirm in confirmExit. Every other key follows the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    confirmExit();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void confirmExit() {
        // Non-cancelable, so only the three buttons close it. OK saves preferences before
        // finishing so the Myapp flags and user id are persisted. The neutral button opens the
        // store listing and leaves the app running.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.EXIT_PROGRAM))
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        savePreferences();
                        finish();
                    }
                })
                .setNeutralButton(getString(R.string.MORE_APP), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppStoreLauncher.openMoreApps(context);
                    }
                })
                .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void hideUnusedViews() {
        // Besides hiding views, this stores the progress bar in the field that handleTaskResult
        // later hides. It must therefore run in onCreate before any task result arrives.
        ImageButton ibtn_single_user = findViewById(R.id.ibtn_single_user);
        ibtn_single_user.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    public void savePreferences() {
        app.savePreferences(this, context);

    }

    /**
     * Shows the introductory dialog only when the user has not ticked "don't show again" and the
     * summary table has no games. Both results save the checkbox state, and the FAQ result also
     * opens the FAQ list.
     */
    public void showDontShowAgainDialog() {
        int cnt_game_summary = 0;

        cnt_game_summary = DbQueries.countRows(context, "bowling.db", "summary", " id>0");
        // show dont_show_again dialog in first time.
        if (PrefUtil.isDontShowAgain(context) == true) {
            return;
        }

        // show only if database is empty
        if (cnt_game_summary != 0) return;

        final DontShowAgainDialog dontShowDialog = new DontShowAgainDialog();
        dontShowDialog.init(context, this, "Message");
        dontShowDialog.show();

        // The listener is attached after show(); this still works because results are only
        // delivered on a later button click.
        dontShowDialog.setListener(new DialogListener() {
            @Override
            public void onResult(String tag, int id) {
                if (id == DontShowAgainDialog.RESULT_OK) {
                    Log.v("bowlapp", "dont show again flag = " + ((dontShowDialog.dontShowAgain) ? "checked" : "not checked"));
                    PrefUtil.setDontShowAgain(context, dontShowDialog.dontShowAgain);
                }
                if (id == DontShowAgainDialog.RESULT_FAQ) {
                    Log.v("bowlapp", "dont show again flag = " + ((dontShowDialog.dontShowAgain) ? "checked" : "not checked"));
                    PrefUtil.setDontShowAgain(context, dontShowDialog.dontShowAgain);
                    Intent cintent_faq = new Intent(context, Activity_faq_ex.class);
                    startActivity(cintent_faq);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PreferenceData p;
        switch (requestCode) {

            // Compares the language captured in initPreferences with the value now stored. When
            // they differ, the screen is finished and restarted with its own intent, so
            // attachBaseContext applies the new locale.
            case 1001:
                p = new PreferenceData(context);
                if (prefs.getLanguage() != p.getLanguage()) {
                    finish();
                    startActivity(getIntent());
                }
                break;
            // Code 2000 is the FAQ web view started from showFaq after a backup error; returning
            // from it closes this screen.
            case 2000:
                finishActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(logTag, "");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_level2);
        // Orientation is locked to portrait only when AndroidVersion reports a version below 7.0;
        // otherwise rotation is left to the system.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The cast assumes the application object is Myapp; preferences are loaded into it before
        // the views are touched.
        app = (Myapp) context.getApplicationContext();
        initPreferences();
        hideUnusedViews();
        progressDialog = new ProgressDialog(context);

        // The rating prompt reports through RatingDialog's ids. Rate opens the store rating page
        // and records the app as rated, and remind defers the prompt through AppUtil.
        if (AppUtil.shouldAskForRating(context)) {
            final RatingDialog dlg = new RatingDialog();
            dlg.init(context, this, getString(R.string.RATE));
            dlg.show();
            dlg.setListener(new DialogListener() {
                @Override
                public void onResult(String tag, int id) {
                    if (id == RatingDialog.rateButtonId) {
                        AppStoreLauncher.openRating(context);
                        PrefsHelper.setRated(context, true);
                    } else if (id == RatingDialog.remindButtonId) {
                        AppUtil.remindRatingLater(context);
                    }
                }
            });
        }

        // Asks the media scanner to index the public folder and its config file so they appear to
        // other apps and to USB file browsers.
        String strpublicpath = Environment.getExternalStorageDirectory().toString() + "/Duckpin_Bowling";
        String strMediaFilename = Environment.getExternalStorageDirectory().toString() + "/Duckpin_Bowling/config.txt";

        FileUtil.scanMediaFile(context, strpublicpath);
        FileUtil.scanMediaFile(context, strMediaFilename);

        //check screen density
        float density = getResources().getDisplayMetrics().density;
        Log.v(logTag, "screen density = " + density);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Log.v(logTag, "density low");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.v(logTag, "density mid");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.v(logTag, "density high");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.v(logTag, "density xhigh");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.v(logTag, "density xxhigh");
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.v(logTag, "density xxxhigh");
                break;
        }

        // Default rows are created before showDontShowAgainDialog counts the summary rows.
        BowlingQueries.initDefaultRows(context);
        // The introductory dialog is limited to licensed or trial states. showWhatsNewIfNeeded
        // runs for every state.
        if (LicenseState.isLicensed() || LicenseState.isTrial()) {
            showDontShowAgainDialog();
        }
        showWhatsNewIfNeeded();
        // licData is created only after the dialogs are shown; showFaq reads its status field.
        licData = new AppLicData();

        // task handler
        Handler task_complete_handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    handleTaskResult(msg);
                }
            }
        };
        incrementLaunchCount();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists the shared flags when the screen is destroyed by any path, and closes a
        // still-showing progress dialog so it is not left attached to the destroyed window.
        app.savePreferences(this, context);
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_faq:
                Intent intent = new Intent(context, Activity_faq_ex.class);
                startActivity(intent);
                break;
            case R.id.menu_calendar:
                openCalendarMenu();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Code 2000 is the storage permission request; a grant creates the app folders on external
        // storage.
        switch (requestCode) {
            case 2000: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ensureStorageFolders();
                } else {
                    // On a denial from API 23 on, an explanation is shown while the system would
                    // still ask again. After a permanent refusal, the user is sent to a dialog
                    // that leads to the app settings.
                    if (android.os.Build.VERSION.SDK_INT >= 23) { //android 6.0 : ask for permission
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogHelper.showAlert(context, "", getString(R.string.PERMISSION_STORAGE_FIRST));
                        } else {
                            PermissionHelper.showSettingsDialog(context, this, R.string.PERMISSION_STORAGE_POST_SETTING);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, not only the first. The upgrade task then runs
        // asynchronously and reports through the static dbUpgradeHandler.
        BowlingQueries.initDefaultRows(context);

        new DbUpgradeTask(context, this, dbUpgradeHandler, progressDialog).execute("");
        super.onResume();
    }

    public void showFaq() {

        // Fallback used when neither trial nor licensed is set; its file base is the empty string.
        FaqItem faq_item = new FaqItem("", "", Activity_faq_ex.NO_POSITION);

        ArrayList<FaqItem> id_list_pro = new ArrayList<>();
        id_list_pro.add(new FaqItem("", "faq_401_pro_0_", Activity_faq_ex.NO_POSITION));
        id_list_pro.add(new FaqItem("", "faq_401_pro_neg1_", Activity_faq_ex.NO_POSITION));

        ArrayList<FaqItem> id_list_ultra = new ArrayList<>();
        id_list_ultra.add(new FaqItem("", "faq_401_ultra_0_", Activity_faq_ex.NO_POSITION));
        id_list_ultra.add(new FaqItem("", "faq_401_ultra_neg1_", Activity_faq_ex.NO_POSITION));

        // Trial is checked before licensed. Status 1000 (backup succeeded) selects the first entry
        // of each list, and any other status selects the second. For example, licensed with status
        // 1001 gives "faq_401_ultra_neg1_".
        if (LicenseState.isTrial()) {
            faq_item = (licData.status == 1000) ? id_list_pro.get(0) : id_list_pro.get(1);
        } else if (LicenseState.isLicensed()) {
            faq_item = (licData.status == 1000) ? id_list_ultra.get(0) : id_list_ultra.get(1);
        }

        String app_lic_faq = FaqLanguage.getHtmlFileName(context, faq_item.fileBase);
        Log.d(logTag, "app_lic_faq: " + app_lic_faq);


        Bundle b = new Bundle();
        // The page path is built as "lang_" plus the language suffix, a slash and the localized
        // file name.
        b.putString("html", "lang_" + FaqLanguage.getLanguageSuffix(context) + "/" + app_lic_faq);
        b.putString("title", getString(R.string.FAQ));
        Intent intent = new Intent(context, Activity_webview.class).putExtras(b);
        // Request code 2000 makes onActivityResult finish this activity when the web view returns.
        startActivityForResult(intent, 2000);
    }


    public void finishActivity() {
        finish();
    }

    /**
     * Counts launches up to 5 and then stops. For example, a stored 4 becomes 5, while a stored 5
     * is only logged and stays 5.
     */
    public void incrementLaunchCount() {
        int c = PrefsHelper.getAppInfo(context);
        final int reminder_setting = 5;
        if (c < reminder_setting) {
            Log.d(logTag, "c: " + String.valueOf(c));
            c = c + 1;
            PrefsHelper.setAppInfo(context, c);
        } else {
            Log.d(logTag, "c: " + String.valueOf(c));
        }

    }

    public void openDatabaseMenu() {
        openDatabaseActivity();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void openFaqScreen() {
        Intent intent_faq = new Intent(context, Activity_faq_ex.class);
        startActivity(intent_faq);
    }

    public void openCalendarMenu() {
        openCalendar();
    }

    /**
     * Shows the what's-new dialog only when WhatsNewHelper says so. Every result applies the
     * "don't show again" choice, and the FAQ result also opens the FAQ list.
     */
    public void showWhatsNewIfNeeded() {
        WhatsNewHelper helper = new WhatsNewHelper(context);
        if (!helper.shouldShowWhatsNew()) {
            return;
        }

        final WhatsNewDialog whatsNew = new WhatsNewDialog();
        whatsNew.init(context, this, getString(R.string.WHATSNEW));
        whatsNew.show();

        whatsNew.setListener(new DialogListener() {
            @Override
            public void onResult(String tag, int id) {
                applyWhatsNewChoice(whatsNew.dontShowAgain);
                if (id == WhatsNewDialog.RESULT_FAQ) {
                    openFaqScreen();
                }
            }
        });
    }

    /**
     * Creates the public Duckpin_Bowling folder with temp and backup subfolders when external
     * storage is mounted. It also writes empty .nomedia files into the app's temp and share
     * folders, so media scanners skip them.
     */
    public void ensureStorageFolders() {
        if (FileUtil.isSdCardMounted()) {
            FileUtil.createFolderInSdCard("Duckpin_Bowling");
        }
        if (FileUtil.isSdCardMounted()) {
            FileUtil.createFolderInSdCard("Duckpin_Bowling/temp");
            FileUtil.createFolderInSdCard("Duckpin_Bowling/backup");

            String temp_nomedia_filename = app.getTempPath() + "/.nomedia";
            String share_nomedia_filename = app.getSharePathRoot() + "/.nomedia";

            AppUtil.createEmptyFile(temp_nomedia_filename);
            AppUtil.createEmptyFile(share_nomedia_filename);
        }
    }

    public void openCalendar() {
        Intent intent = new Intent(context, Activity_calendar.class);
        startActivity(intent);
    }

    public void openComparison() {
        Intent intent = new Intent(context, Activity_compare.class);
        startActivity(intent);
    }

    /**
     * The progress bar is hidden first, even when the message or its payload is null. Only a
     * DialogResult whose flag is set triggers the backup and the error dialog.
     */
    public void handleTaskResult(Message msg) {

        progressBar.setVisibility(View.GONE);
        if (msg == null || msg.obj == null) {
            return;
        }
        final DialogResult r = (DialogResult) msg.obj;

        if (r.isFlag()) {
            //get unique timestamp
            long unixTime = System.currentTimeMillis();

            // The pattern yyyyMMdd_HHmmss names the backup after the current second, giving
            // "<share path>/<date>_<time>.db".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String strDate = simpleDateFormat.format(unixTime);

            //<share path> / timestamp.db
            String db_backup_filename = app.getSharePathRoot() + "/" + strDate + ".db";
            int error_code = DbBackup.backupToFile(context, db_backup_filename, true);
            String strError = getString(R.string.Error_code) + " : " + r.flag;

            // A backup error code of -1 adds " (-1)" to the message and sets status 1001; any
            // other code adds " (0)" and sets status 1000. This status later picks the FAQ page in
            // showFaq.
            if (error_code == -1) {
                strError += " (-1)";
                licData.status = 1001;
            } else {
                strError += " (0)";
                licData.status = 1000;
            }
            // The composed message is stored back into the result so sendErrorReport can put it in
            // the email body.
            r.text = strError;
            MessageBox msgbox = new MessageBox();
            msgbox.init(context, this, getString(R.string.MESSAGE), strError, getString(R.string.OK),
                    getString(R.string.FAQ), getString(R.string.Email), R.drawable.ic_launcher);
            msgbox.show();
            msgbox.setCallback(new DialogListener() {
                @Override
                public void onResult(String tag, int id) {
                    // OK closes the screen. Email sends the report and then closes it. FAQ opens
                    // the web view, whose return closes the screen through request code 2000.
                    if (id == MessageBox.BTN_OK) {
                        finish();
                    } else if (id == MessageBox.BTN_EMAIL) {
                        sendErrorReport(r);
                        finish();
                    } else if (id == MessageBox.BTN_FAQ) {
                        showFaq();
                    }
                }
            });
        } else {
            Log.d(logTag, "task_complete_handler: ");
        }
    }

    /**
     * A null result sends nothing; otherwise the body is the result text followed by CRLF.
     */
    public void sendErrorReport(DialogResult r) {
        if (r == null) return;
        String b = "";

        b += r.text + "\r\n";

        EmailSender.sendEmail(context,
                new String[]{"support@mail.example"},
                EmailSender.getSubject(context),
                b + "");
    }

    /**
     * The level is saved only when the box is ticked, so an unticked dialog may appear again on
     * the next launch.
     */
    public void applyWhatsNewChoice(boolean b) {
        if (b) {
            WhatsNewHelper helper = new WhatsNewHelper(context);
            helper.saveLevel(context);
        }
    }
}
