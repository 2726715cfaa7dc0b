/*
 * Shows statistics for one first-roll pin pattern passed in through the intent, draws which pins
 * it knocked down, and lists the second-roll results that followed it. onCreate reads the extras,
 * builds the list adapter and a Handler on the UI thread. Each onResume starts a new
 * PinCompareTask, which queries in the background and posts its result list to that Handler;
 * onPinStatsLoaded then swaps the list into the adapter. Tapping a row queries the frames matching
 * both rolls and shows them in a TargetDialog. The ProgressDialog is created here and handed to
 * the task, so either side can dismiss it.
 */
package com.norritec.Activity_pin_detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.StatisticsQueries;
import app.bowling.dialog.DialogListener;
import app.util.AndroidVersion;
import app.util.LocaleHelper;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.FramePinData;
import com.norritec.data.PinStatData;
import com.norritec.data.SpareChecker;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_pin_detail extends AppCompatActivity {
    Context context = this;
    String tag = "bowlapp";
    /**
     * Indexed by pin number minus one; refresh_stats depends on the fill order set in initViews.
     */
    ImageView[] iv = new ImageView[10];
    PinDetailAdapter adapter;
    ArrayList<PinStatData> pinStatArray = new ArrayList<>();
    PinStatData duckPinStat = new PinStatData(); // selected pin pattern, show the stat
    ListView lv;
    TextView tv_occurrence, tv_spare, tv_split;
    /**
     * Picks the WHERE clause source in both this activity's query and the task's: the filter's own
     * clause when true, a plain user_id match otherwise.
     */
    boolean bFilterOn = false;
    long user_id;
    FilterData filterData;
    Handler handler;
    ProgressDialog progressDialog;

    private void initViews() {
        lv = (ListView) findViewById(R.id.lv);
        tv_occurrence = (TextView) findViewById(R.id.tv_occurance);
        tv_spare = (TextView) findViewById(R.id.tv_spare);
        tv_split = (TextView) findViewById(R.id.tv_split);

        // Position i holds the view for pin i+1, so the array order here is what maps a pin digit
        // to its image.
        int[] iv_tab = new int[]{R.id.tv1_01, R.id.tv1_02, R.id.tv1_03, R.id.tv1_04, R.id.tv1_05,
                R.id.tv1_06, R.id.tv1_07, R.id.tv1_08, R.id.tv1_09, R.id.tv1_10};

        for (int i = 0; i < 10; i++) {
            iv[i] = (ImageView) findViewById(iv_tab[i]);
        }
    }

    /**
     * Runs on the UI thread through the Handler; message.obj is the list built in
     * PinCompareTask.queryPins.
     */
    public void onPinStatsLoaded(Message message) {
        ArrayList pins;

        if (message == null) return;
        pins = (ArrayList) message.obj;
        // Kept in the field as well as the adapter so get_target_stand indexes the same list the
        // rows were drawn from.
        pinStatArray = pins;
        adapter.setPinStats(pinStatArray);
        adapter.notifyDataSetChanged();
    }

    /**
     * Attaches the desired locale to the base context.
     *
     * @param base the base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        PreferenceData pd = new PreferenceData(base);
        // A language value of -1 leaves the base context unchanged; any other value applies the
        // stored locale.
        if (pd.getLanguage() == -1) {
            super.attachBaseContext(base);
        } else {
            Locale locale = LocaleHelper.applyLocale(base);
            Configuration config = base.getResources().getConfiguration();
            // On API 24 the locale is set and control falls through to updateConfiguration; above
            // 24 a configuration context is attached instead and the method returns; below 24 the
            // legacy locale field is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    super.attachBaseContext(base.createConfigurationContext(config));
                    return;
                }
            } else {
                config.locale = locale;
            }
            super.attachBaseContext(base);
            // Must follow super.attachBaseContext, because getResources needs the attached base
            // context.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }


    /**
     * index is the tapped list position; the clause repeats the task's clause and adds a match on
     * that row's second roll.
     */
    public void get_target_stand(int index) {
        ArrayList<FramePinData> fList = new ArrayList<FramePinData>();
        String cond;
        TargetDialog dlg = new TargetDialog();
        PinStatData ps = pinStatArray.get(index);

        Log.d(tag, "get_target_stand: pattern'" + ps.knockedPins);
        Log.d(tag, "get_target_stand: FramPinData 1='" + ps.frame.roll1 + "', 2='" + ps.frame.roll2 + "'");

        // Build where clause
        if (bFilterOn) {
            cond = filterData.buildWhereClause(context, true, user_id);
        } else {
            cond = String.format("where game.user_id=%d", user_id);
        }
        // Both conditions are appended with "and", so cond must already begin with a WHERE clause.
        cond = cond + " and pin.slot1='" + duckPinStat.knockedPins + "' " + " and pin.slot2='" + ps.frame.roll2 + "' ";
        Log.d(tag, "get_target_stand: combineWhere = " + cond);

        // Query
        fList = StatisticsQueries.getFramePins(context, cond);
        for (int i = 0; i < fList.size(); i++) {
            FramePinData fp = fList.get(i);
            Log.d(tag, "get_target_stand: target=" + fp.targets[1] + ", stand=" + fp.stands[1]);
        }

        // Title is empty; the dialog receives the frame list fetched above.
        dlg.setup(context, Activity_pin_detail.this, "", fList);
        dlg.show();
        dlg.setResultListener(new DialogListener() {
            @Override
            public void onResult(String result, int index) {

            }
        });
    }


    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    public void refresh_stats() {
        PinStatData ps = duckPinStat;

        // Reset all pins to up
        for (int i = 0; i < 10; i++) {
            iv[i].setImageResource(R.drawable.pin_up);
        }

        // Show down pins
        for (int i = 0; i < ps.knockedPins.length(); i++) {
            char c1 = ps.knockedPins.charAt(i);
            int n1 = (int) c1;
            iv[n1 - '0' - 1].setImageResource(R.drawable.pin_dn);
        }

        // Incidence is the share of all frames, e.g. 12 hits in 80 frames gives "12 (15.0 %)"; the
        // spare share is measured against hitCount instead, e.g. 3 of 12 gives 25.0.
        tv_occurrence.setText(String.format("%s : %d (%.1f %%)", context.getString(R.string.INCIDENCE), ps.hitCount, ((double) ps.hitCount * 100) / ps.frameCount));
        tv_spare.setText(String.format("%s : %d (%.1f %%)", context.getString(R.string.SPARE), ps.spareCount, (double) (ps.spareCount * 100) / ps.hitCount));

        // Split detection
        SpareChecker splitChk = new SpareChecker(ps.knockedPins);
        if (splitChk.isSplit()) {
            tv_split.setText(context.getString(R.string.SPLIT));
        } else {
            tv_split.setText("");
        }
    }


    /**
     * A new task is built on each call because an AsyncTask instance can be executed only once.
     */
    public void run_compare_task() {
        PinCompareTask task = new PinCompareTask(context, Activity_pin_detail.this, progressDialog, handler, pinStatArray, filterData, bFilterOn, user_id, duckPinStat);
        task.execute("");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_detail);

        // Orientation is locked to portrait only when the reported version is below 7.0.
        if (AndroidVersion.getVersion(this) >= 7.0) {

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Myapp myapp = (Myapp) context.getApplicationContext();
        UserTeamData user = null;

        initViews();
        this.setTitle(getString(R.string.PIN_STAT));

        // read user data from intent
        Bundle extras = getIntent().getExtras();
        // Used only when no extras arrive; otherwise it is replaced by the parcelled filter.
        filterData = new FilterData(context);

        if (extras != null) {
            filterData = (FilterData) extras.getParcelable("filterData");
            bFilterOn = extras.getBoolean("bFilterOn");
            user_id = extras.getLong("user_id");
            user = extras.getParcelable("user");
            duckPinStat = extras.getParcelable("pinstat");
        }


        // The adapter starts with the empty list; rows appear once the task's message arrives.
        adapter = new PinDetailAdapter(context, pinStatArray, duckPinStat);
        lv.setAdapter(adapter);

        // Created in onCreate on the main thread, so messages from onPostExecute are handled
        // there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onPinStatsLoaded(msg);
            }
        };

        progressDialog = new ProgressDialog(context);
        // Needs duckPinStat from the extras and the views from initViews, so it must come after
        // both.
        refresh_stats();


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                get_target_stand(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing so it is not left attached to the destroyed activity.
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The query reruns every time the activity returns to the foreground.
        run_compare_task();
    }
}
