/*
 * Edits one bowler's personal setting (ball, spare ball, lane, note and oil pattern) and hands the
 * edited user back to the caller. The user and its position arrive under "user" and "userIdx",
 * from saved state if there is one, otherwise from the launching intent. PersonalSettingAdapter
 * shows the setting, and a row tap opens the dialog for that field. Each dialog callback writes
 * into user.setting and refreshes the list. The oil and ball lists are reloaded from OilStore and
 * BallTable in onCreate and again in onResume, and syncSelections then points the setting's oil
 * and balls at the reloaded entries. Only the done menu item returns RESULT_OK with the user;
 * leaving any other way returns RESULT_CANCELED.
 */
package com.norritec.Activity_multi_main2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.dialog.DialogListener;
import app.bowling.callback.SettingListener;
import app.bowling.db.BallTable;
import app.bowling.db.OilStore;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.LocaleHelper;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_mult_setting2.GenericTextDialog;
import com.norritec.Activity_mult_setting2.SelectBallDialog;
import com.norritec.Activity_mult_setting2.SelectOilDialog;
import com.norritec.Activity_oil.Activity_oil;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BallData;
import com.norritec.data.LicenseState;
import com.norritec.data.OilData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_multi_personal_setting extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * The activity itself, used as the Context for dialogs, adapters and intents, including inside
     * the anonymous listeners.
     */
    Context context = this;
    ListView listView;
    PersonalSettingAdapter adapter;
    /**
     * Stays null until onCreate reads it from the bundle; every setter and dialog below
     * dereferences it, so none may run before onCreate succeeds.
     */
    UserTeamData user = null;
    /**
     * After each reload, index 0 is a blank OilData, so the list is never empty and index 0 can
     * stand for "no oil".
     */
    ArrayList<OilData> oilList = new ArrayList<OilData>();
    ArrayList<BallData> ballList = new ArrayList<BallData>();

    /**
     * Position of this user in the caller's list; it is returned unchanged so the caller can tell
     * which user was edited.
     */
    int userIdx;

    /**
     * Set lane
     */
    public void setLane(String s) {
        // The adapter was built on this same SettingData object, so changing its field and
        // notifying is enough to redraw the row.
        this.user.setting.lane = s;
        adapter.notifyDataSetChanged();
    }

    /**
     * Apply the user-selected language to the base context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // getLanguage returns -1 when no language has been chosen, and then the context is
        // attached without a locale change.
        PreferenceData preferenceData = new PreferenceData(newBase);
        int lang = preferenceData.getLanguage();
        if (lang == -1) {
            super.attachBaseContext(newBase);
            return;
        }
        // The Configuration object comes from newBase's resources and is changed in place before
        // it is used.
        Locale locale = LocaleHelper.applyLocale(newBase);
        Configuration config = newBase.getResources().getConfiguration();
        // Three paths follow: above API 24 a new configuration context is attached; on API 24
        // exactly the locale is set, then the plain context is attached and the resources are
        // updated; below API 24 the public locale field is assigned, and the same update path is
        // taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                Context ctx = newBase.createConfigurationContext(config);
                super.attachBaseContext(ctx);
                return;
            }
        } else {
            config.locale = locale;
        }
        super.attachBaseContext(newBase);
        // The resources can only be updated after super.attachBaseContext, because getResources
        // needs the base context to be attached.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Set Note
     */
    public void setNote(String s) {
        this.user.setting.note = s;
        adapter.notifyDataSetChanged();
    }

    /**
     * Set SpareBall
     */
    public void setSpareBall(int idx) {
        // idx is used directly as a position in ballList, so the dialog's rows must be in the same
        // order as ballList, including the blank entry at index 0.
        BallData b = ballList.get(idx);
        this.user.setting.spareBall = b;
        adapter.notifyDataSetChanged();
    }

    /**
     * init ListView
     */
    public void initListView() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * show ball dialog
     */
    public void showBallDialog() {
        SettingData setting = this.user.setting;
        SelectBallDialog dialog = new SelectBallDialog();
        // The dialog is given only the current ball id to mark; it is not given ballList, yet its
        // selectedIndex is later used to index ballList.
        dialog.init(context, this, getString(R.string.BALL), setting.ball.id);
        dialog.show();
        // The callback is set after show(); it only fires once the user acts, so the dialog can be
        // shown first.
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String str, int code) {
                // A selectedIndex of -1 means nothing was picked, and the current ball is left
                // unchanged.
                int pos = dialog.selectedIndex;
                if (pos != -1) {
                    setBall(pos);
                }
            }
        });
    }

    /**
     * show lane dialog
     */
    public void showLaneDialog() {
        SettingData setting = this.user.setting;
        String name = getString(R.string.LANE);
        GenericTextDialog dialog = new GenericTextDialog();
        dialog.init(context, this, name, setting.lane);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String str, int code) {
                if (code == GenericTextDialog.okCode) {
                    setLane(dialog.text);
                }
            }
        });

    }

    public void finishWithResult() {
        // The keys match the ones read in onCreate, so the caller reads the result the same way it
        // sent the request.
        Bundle conData = new Bundle();
        conData.putParcelable("user", this.user);
        conData.putInt("userIdx", this.userIdx);

        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_personal_setting);

        // Screen rotation is allowed only from version 7.0 upward; older versions are held in
        // portrait.
        if (AndroidVersion.getVersion(this) >= 7.0) {

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This is the default result, so closing the activity without pressing done returns
        // RESULT_CANCELED and no user.
        setResult(Activity.RESULT_CANCELED);

        //step 1 extract bundle data
        Bundle b = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        // Saved state is preferred over the intent extras, so edits made before the activity was
        // recreated are kept and not replaced by the original user.
        if (b != null) {
            this.user = b.getParcelable("user");
            this.userIdx = b.getInt("userIdx");
        }
        // Every later step needs user.setting, so without a user the activity closes at once.
        if (this.user == null) {
            Log.e("bowlapp", "Activity_multi_personal_setting :onCreate: call must pass user");
            finish();
            return;
        }
        initListView();
        setTitle(this.user.userName);
        adapter = new PersonalSettingAdapter(context, this.user.setting);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        //read oil table , insert empty oil
        oilList = OilStore.getOils(context, "", "", "", "");

        // The blank entry is inserted at the head, so real entries start at index 1. onResume runs
        // right after onCreate and loads the lists a second time.
        OilData o = new OilData();
        oilList.add(0, o);

        ballList = BallTable.queryBalls(context, "", "", "", "", false);
        BallData b2 = new BallData();
        ballList.add(0, b2);

        // Info buttons open the oil screen (row 4) or the ball screen (rows 0 and 1). Coming back
        // runs onResume, which reloads the lists and resyncs the selections.
        adapter.setListener(new SettingListener() {
            @Override
            public void onInfoClick(int position) {
                if (position == 4) {
                    Intent intent = new Intent(Activity_multi_personal_setting.this.context, Activity_oil.class);
                    startActivity(intent);
                }
                if (position == 0) {
                    Intent intent = new Intent(Activity_multi_personal_setting.this.context, Activity_ball.class);
                    startActivity(intent);
                }
                if (position == 1) {
                    Intent intent = new Intent(Activity_multi_personal_setting.this.context, Activity_ball.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", this.user);
        outState.putInt("userIdx", this.userIdx);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are fixed: 0 ball, 1 spare ball, 2 lane, 3 note, 4 oil. Any other position
        // is ignored.
        switch (position) {
            case 0:  //ball
                showBallDialog();
                break;
            case 1:  // spare ball
                showSpareBallDialog();
                break;
            case 2: // lane
                showLaneDialog();
                break;
            case 3: //note
                showNoteDialog();
                break;
            case 4: //OIL
                showOilDialog();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Other menu items, such as the home button, keep their default handling; only done saves
        // and returns.
        if (id != R.id.menu_done) {
            return super.onOptionsItemSelected(item);
        }

        finishWithResult();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //read oil table , insert empty oil
        oilList = OilStore.getOils(context, "", "", "", "");

        // The lists are rebuilt on every resume, so balls or oils added, edited or deleted in
        // another screen show up here.
        OilData o = new OilData();
        oilList.add(0, o);

        ballList = BallTable.queryBalls(context, "", "", "", "", false);
        BallData b = new BallData();
        ballList.add(0, b);

        // if selected oil or ball is not in the list, then set to the 1st entry
        syncSelections();

    }

    /**
     * show note dialog
     */
    public void showNoteDialog() {
        SettingData setting = this.user.setting;
        String name = getString(R.string.NOTE);
        GenericTextDialog dialog = new GenericTextDialog();
        dialog.init(context, this, name, setting.note);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String str, int code) {
                if (code == GenericTextDialog.okCode) {
                    setNote(dialog.text);
                }
            }
        });
    }

    /**
     * show oil dialog
     */
    public void showOilDialog() {
        // Without a license an alert is shown and the oil dialog is never opened, so the oil
        // cannot be changed.
        if (!LicenseState.isLicensed()) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.OIL_ULTAR_ONLY));
            return;
        }

        SelectOilDialog dialog = new SelectOilDialog();
        // Unlike the ball dialogs, this dialog is given oilList itself, so its selectedIndex
        // matches oilList positions, with 0 being the blank oil.
        dialog.init(context, this, getString(R.string.OIL_PATTERN), oilList, this.user.setting.oil.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String str, int code) {
                int pos = dialog.selectedIndex;
                if (pos != -1) {
                    OilData o = oilList.get(pos);
                    setOil(o);

                }
            }
        });
    }

    /**
     * show spare ball dialog
     */
    public void showSpareBallDialog() {
        SettingData setting = this.user.setting;
        SelectBallDialog dialog = new SelectBallDialog();
        dialog.init(context, this, getString(R.string.spare_ball), setting.spareBall.id);
        dialog.show();
        dialog.setCallback(new DialogListener() {
            @Override
            public void onResult(String str, int code) {
                int pos = dialog.selectedIndex;
                if (pos != -1) {
                    setSpareBall(pos);
                }
            }
        });
    }

    /**
     * Since the lists might be changed, find the selected id in each list and select again
     * 1. Oil
     * 2. Ball
     * 3. Spare Ball
     */
    public void syncSelections() {
        // It needs setting.oil, setting.ball and setting.spareBall to be non-null, since their ids
        // are read without checks.
        SettingData setting = this.user.setting;

        // One flag is reused for all three lookups and is reset before each one.
        boolean bFound = false;

        //1. Oil
        for (int i = 0; i < oilList.size(); i++) {
            // The loop does not break, so if ids repeat, the last matching entry wins. Taking the
            // list object also brings in any fresh data read from the table.
            if (setting.oil.id == oilList.get(i).id) {
                setting.oil = oilList.get(i);
                bFound = true;
            }
        }
        // Example: the saved oil has id 5 and that oil has been deleted. No entry matches, so the
        // setting falls back to the blank oil at index 0. Index 0 always exists because of the
        // inserted blank.
        if (!bFound) {
            setting.oil = oilList.get(0);
        }

        //2. Ball
        bFound = false;
        // The ball and spare ball are matched separately against the same ballList, so both may
        // end up as the same entry.
        for (int i = 0; i < ballList.size(); i++) {
            if (setting.ball.id == ballList.get(i).id) {
                setting.ball = ballList.get(i);
                bFound = true;
            }
        }
        if (!bFound) {
            setting.ball = ballList.get(0);
        }

        //3. Spare Ball
        bFound = false;
        for (int i = 0; i < ballList.size(); i++) {
            if (setting.spareBall.id == ballList.get(i).id) {
                setting.spareBall = ballList.get(i);
                bFound = true;
            }
        }
        if (!bFound) {
            setting.spareBall = ballList.get(0);
        }
    }

    /**
     * Set oil
     */
    public void setOil(OilData o) {
        // Unlike setBall, this takes the OilData object itself, which showOilDialog has already
        // taken from oilList.
        this.user.setting.oil = o;
        adapter.notifyDataSetChanged();
    }

    /**
     * set Ball
     */
    public void setBall(int idx) {
        // Index 0 gives the blank BallData, which clears the ball choice.
        BallData b = ballList.get(idx);
        this.user.setting.ball = b;
        adapter.notifyDataSetChanged();

    }
}
