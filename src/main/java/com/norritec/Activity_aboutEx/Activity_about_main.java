/*
 * Shows the About screen: app name and version, a bundled feature page in a WebView, and buttons
 * and menu items that open store pages, share the store link or start a support mail. A long press
 * on the name opens an input dialog. When the typed text matches the string the OK handler builds,
 * a second dialog can clear the game tables or run TestDataGenerator. Any message posted to the
 * Handler made in onCreate shows a "Done" alert. attachBaseContext wraps the base context with the
 * preferred language before any resource is read.
 */
package com.norritec.Activity_aboutEx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.DbQueries;
import app.bowling.store.AppStoreLauncher;
import app.util.AndroidVersion;
import app.util.AppUtil;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_main.TestDataGenerator;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * <p>
 * This is the About page
 */
public class Activity_about_main extends AppCompatActivity {
    /**
     * Holds the activity itself, so the store, share, mail and dialog helpers always receive an
     * Activity, and AppStoreLauncher and EmailSender add no new-task flag.
     */
    Context context = this;
    TextView appNameView;
    /**
     * Created in onCreate and passed to TestDataGenerator. Test data can only be started from
     * dialogs opened after onCreate, so it is set by then.
     */
    Handler handler;

    /**
     * Opens a store search for the app's name.
     */
    public void OnBtnMoreApp_Click(View view) {
        AppStoreLauncher.openMoreApps(context);
    }

    /**
     * Rate 5 Stars
     *
     * @param view Associated View
     */
    public void OnBtnRate_Click(View view) {
        AppStoreLauncher.openRating(context);
    }

    /**
     * Offers the app's store link through a share chooser.
     */
    public void OnBtnShare_Click(View view) {
        AppStoreLauncher.share(context);
    }


    /**
     * Write to developer
     *
     * @param view Associated View
     */
    public void OnBtnSupport_Click(View view) {
        // The subject carries the app name and version from getSubject, and the message/rfc822
        // type limits the chooser to mail apps.
        EmailSender.sendEmail(context, new String[]{""}, EmailSender.getSubject(context), "");
    }

    /**
     * Attaches the activity's base context with the language chosen in preferences.
     *
     * <p>When a language override is set in preferences, applies it to the context's
     * {@link Configuration}; above N a configuration context is attached, otherwise the
     * resources are updated with the configuration. Without an override the context is
     * attached unchanged.
     *
     * @param newBase the original context supplied by the Android framework
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData pref = new PreferenceData(newBase);
        if (pref.getLanguage() == -1) {
            super.attachBaseContext(newBase);
        } else {
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration config = newBase.getResources().getConfiguration();
            // From N on, setLocale is used. Only above N is a configuration context attached, so
            // exactly N falls through to the updateConfiguration path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                // updateConfiguration method is deprecated
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    super.attachBaseContext(newBase.createConfigurationContext(config));
                    return;
                }
            } else {
                config.locale = locale;
            }
            super.attachBaseContext(newBase);
            // Runs after super.attachBaseContext because getResources needs the base context
            // attached first.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Starts generating a test data
     */
    public void generateTestData(int days) {
        // Zero days starts nothing. The dialog passes 10 when the field is empty or not a number.
        if (days == 0) return;
        // The generator receives handler, whose handleMessage shows the "Done" alert for any
        // message.
        TestDataGenerator gen = new TestDataGenerator(context, handler, days);
        gen.execute("");
    }

    /**
     * Show password dialog
     */
    public void showPasswordDialog() {
        LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.dialog_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(dialoglayout);
        // Final so the OK handler can read the typed text after the dialog is shown.
        final EditText et = (EditText) dialoglayout.findViewById(R.id.et_password);

        // The check runs in the positive-button handler, and that button dismisses the dialog
        // either way, so a wrong entry just closes it with no message.
        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int arg2) {
                long time_long;
                time_long = System.currentTimeMillis();
                // Hour and minute are read when OK is pressed, not when the dialog opened.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time_long);
                int hr = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);
                String s = String.format("", hr, min);
                String input = et.getText().toString().trim();
                // Only an exact match of the trimmed input opens the delete and generate dialog.
                if (input.compareTo(s) != 0) {
                    return;
                }
                showDeleteRestoreDialog();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Finds the view showing the app name
     */
    public void initAppNameView() {
        // Must run after setContentView, because findViewById searches the inflated layout.
        appNameView = (TextView) findViewById(R.id.tv_appname);
    }

    public void showDeleteRestoreDialog() {
        LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.dialog_delete_restore_db, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(dialoglayout);
        Button badd = (Button) dialoglayout.findViewById(R.id.btn_delete_db);
        final EditText et_count = (EditText) dialoglayout.findViewById(R.id.et_count);
        Button bgen = (Button) dialoglayout.findViewById(R.id.btn_gen);

        // Created before the listeners are attached because the buttons live in the custom layout,
        // and each handler closes the dialog through this reference before it does its work.
        final AlertDialog dialog = builder.create();

        badd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                deleteAllRecords();
            }
        });

        bgen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Trimmed text is parsed with a default of 10: "" or "abc" gives 10 days, while
                // "0" makes generateTestData return at once.
                int days = AppUtil.parseInt(et_count.getText().toString().trim(), 10);
                generateTestData(days);
            }
        });

        dialog.show();
    }

    public void setupWebView() {
        WebView webview = findViewById(R.id.webView1);
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(true);
        webview.loadUrl("file:///android_asset/features.htm");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("bowlapp", "");
        super.onCreate(savedInstanceState);
        // The layout must be set before initAppNameView and setupWebView look up their views.
        setContentView(R.layout.activity_about);
        if (AndroidVersion.getVersion(this) >= 7.0)     ;    // Allow all orientation for newer android
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   // Force Portrait for old android

        initAppNameView();
        String versionName = "";
        try {
            // If the lookup of the app's own package fails, versionName stays empty and only the
            // app name is shown.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.v("get version", ex.getMessage());
        }

        appNameView.setText(context.getString(R.string.app_name) + "" + versionName);
        // The long press is the only entry to the password dialog. Returning true consumes it, so
        // no regular click follows.
        appNameView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                showPasswordDialog();
                return true;
            }
        });
        setupWebView();
        // A Handler built with no Looper binds to the current thread's looper, here the main
        // thread, so handleMessage may show a dialog. The message content is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DialogHelper.showAlert(context, "Message", "Done");
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_about, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Logger.logVerbose("bowlapp", "");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handled items return true. Any other id goes to the superclass.
        switch (id) {
            case R.id.menu_moreapp:
                AppStoreLauncher.openMoreApps(context);
                break;
            case R.id.menu_rate:
                AppStoreLauncher.openRating(context);
                break;
            case R.id.menu_gopro:
                AppStoreLauncher.openGoPro(context);
                break;
            case R.id.menu_share:
                AppStoreLauncher.share(context);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        Logger.logVerbose("bowlapp", "");
        super.onPause();
    }


    @Override
    protected void onResume() {
        Logger.logVerbose("bowlapp", "");
        super.onResume();
    }

    public void deleteAllRecords() {
        // Calls DbQueries.deleteByCondition for summary, game, pin and location in that order,
        // each with the same condition argument. The fixed toast is shown after all four calls
        // return.
        DbQueries.deleteByCondition(context, "summary", "");
        DbQueries.deleteByCondition(context, "game", "");
        DbQueries.deleteByCondition(context, "pin", "");
        DbQueries.deleteByCondition(context, "location", "");
        Toast.makeText(context, "Delete all records in tables", Toast.LENGTH_SHORT).show();
    }


}
