/*
 * Launcher activity that opens level 2 as soon as it is created and finishes when level 2 returns.
 * A Timer sends ticks to a Handler that fills a 3000-step progress bar and then opens level 2;
 * each entry point sets paused to stop those ticks. The backup and database buttons store mode,
 * get storage permission where the platform asks for it, and only then call prepareFoldersAndRun,
 * which creates the folders and acts on mode.
 */
package com.norritec.duckpinbowling;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.BowlingQueries;
import app.bowling.db.DbBackup;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.FileUtil;
import app.util.PermissionHelper;
import app.util.SdkVersion;

import com.norritec.Activity_database.Activity_database;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MainBowling extends AppCompatActivity implements OnClickListener {

    Context context = this;
    ImageView startButton;
    ImageButton technicalButton;
    ProgressBar progressBar;
    TextView countDownText;

    /**
     * Read by prepareFoldersAndRun, possibly only after the permission dialog closes, so it must
     * be set before the request is made.
     */
    int mode = 0; // 0 -> backup by e-mail, 1 -> database screen

    ImageButton dbButton;

    /**
     * Read by the timer thread on each tick; once true, no more messages are sent and the bar
     * stops moving.
     */
    boolean paused = false;
    Timer timer = null;
    int progress = 0;

    /**
     * Assigned in onCreate after the timer is scheduled; what=0 advances the bar and any other
     * value opens level 2.
     */
    static Handler handler;

    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            if (paused) {
                return;
            }
            // With the 100 ms period, thirty handled what=0 messages raise progress from 0 to
            // 3000, about three seconds after the first tick; after that each tick sends what=1.
            if (progress != 3000) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    };


    /**
     * Runs at once below Marshmallow or when the permission is already granted; otherwise the work
     * resumes from onRequestPermissionsResult, which uses the mode saved here.
     */
    public void requestStorageAndRun(int mode) {

        this.mode = mode;
        if (SdkVersion.isAtLeastMarshmallow()) {
            if (checkCallingOrSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                prepareFoldersAndRun();
            } else {

                PermissionHelper.requestPermissions(context, this, 1000, 2000);
            }
        } else {
            prepareFoldersAndRun();
        }

    }


    public void initViews() {

        countDownText = findViewById(R.id.tv_count_down);
        countDownText.setVisibility(View.INVISIBLE);

        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        technicalButton = findViewById(R.id.ibtn_technical);
        technicalButton.setOnClickListener(this);

        progressBar = findViewById(R.id.progress_cnt_down);

        dbButton = findViewById(R.id.ibtn_db);
        dbButton.setOnClickListener(this);
    }

    public void startDatabaseMode() {
        paused = true;
        progressBar.setVisibility(View.INVISIBLE);
        requestStorageAndRun(1);
    }

    public void startLevel2() {
        paused = true;
        progressBar.setVisibility(View.INVISIBLE);

        Intent intent = new Intent(context, MainBowling_level2.class);
        // Request code 1000 makes onActivityResult finish this activity when level 2 returns,
        // whatever its result code.
        startActivityForResult(intent, 1000);

    }

    public void startBackupMode() {
        paused = true;
        progressBar.setVisibility(View.INVISIBLE);
        requestStorageAndRun(0);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            startLevel2();
        }
        if (v == technicalButton) {
            startBackupMode();
        }
        if (v == dbButton) {
            startDatabaseMode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        double ver = AndroidVersion.getVersion(this);
        // Below the version 7 reported by AndroidVersion the screen is fixed to portrait; at 7 or
        // above orientation is left unchanged.
        if (ver >= 7) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        setTitle(getString(R.string.app_name));

        initViews();
        progressBar.setProgress(0);
        // Max equals the 3000 the timer task compares progress with, so the bar is full when level
        // 2 opens.
        progressBar.setMax(3000);


        timer = new Timer();
        paused = false;
        // First tick after 1000 ms, then every 100 ms on the timer's thread; the handler created
        // below runs updates on the main thread.
        timer.scheduleAtFixedRate(timerTask, 1000, 100);

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // got message to update progressbar
                if (msg.what == 0) {
                    progress += 100;
                    progressBar.setProgress(progress);
                } else {
                    // Pausing first stops the timer from sending more what=1 messages while level
                    // 2 starts.
                    paused = true;
                    progressBar.setVisibility(View.INVISIBLE);
                    startLevel2();
                }
            }
        };

        BowlingQueries.initDefaultRows(context);

        // Opening level 2 here sets paused before the first tick, so the countdown does not
        // advance.
        startLevel2();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread, which would otherwise keep posting to the static
        // handler after this activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 2000: {
                // An empty grantResults array counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    prepareFoldersAndRun();
                } else {

                    if (Build.VERSION.SDK_INT >= 23) {
                        // When this is true, the storage-permission alert from the app's strings
                        // is shown.
                        if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                            DialogHelper.showAlert(context, "",
                                    getString(R.string.PERMISSION_STORAGE_FIRST));

                        } else {
                            // user clicked `Don't ask again' --> go to
                            // setting
                            PermissionHelper.showSettingsDialog(context, this,
                                    R.string.PERMISSION_STORAGE_POST_SETTING);

                        }
                    }
                }

                return;
            }
        }
    }

    /**
     * Creates the base folder before its temp and backup subfolders, then acts on mode; a mode
     * other than 0 or 1 does nothing.
     */
    public void prepareFoldersAndRun() {
        // prepare folders
        if (FileUtil.isSdCardMounted()) {
            FileUtil.createFolderInSdCard("Duckpin_Bowling");
        }
        if (FileUtil.isSdCardMounted()) {
            FileUtil.createFolderInSdCard("Duckpin_Bowling/temp");
            FileUtil.createFolderInSdCard("Duckpin_Bowling/backup");
        }

        switch (mode) {
            case 0:
                backupDatabase();
                break;
            case 1:
                openDatabaseActivity();
                break;

        }

    }

    public void backupDatabase() {
        String output_db_filepath;
        Myapp myapp = (Myapp) getApplication();
        String share_folder_path;

        share_folder_path = myapp.getSharePathRoot();

        // A 14-digit timestamp from year to second, so backups made in different seconds get
        // distinct file names.
        String tstamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        output_db_filepath = share_folder_path + "/ts_" + tstamp + ".db";
        // A return of 0 counts as success and the file path goes to EmailSender.sendEmail; any
        // other value shows an error alert instead.
        int ret = DbBackup.backupToNamedFile(context, "bowling.db", output_db_filepath, true);
        if (ret == 0) {
            EmailSender.sendEmail(context, new String[]{"developer@app.example"}, EmailSender.getSubject(context), "", output_db_filepath);
        } else {
            DialogHelper.showAlert(context, context.getString(R.string.MESSAGE), "Err_code : 105");
        }

    }


    public void openDatabaseActivity() {
        Intent i = new Intent(context, Activity_database.class);
        startActivity(i);
    }
}
