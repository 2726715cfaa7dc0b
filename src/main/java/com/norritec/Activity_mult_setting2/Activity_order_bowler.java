/*
 * Lets the user choose and order the bowlers for a multi-bowler setting, then hands that choice
 * back to the calling activity. onCreate reads a SettingData_multi from the "SettingMult" extra
 * and loads the users from UserTable. It copies the checked flags from the incoming selection and
 * moves the checked bowlers to the front. The list is shown in a RecyclerView, and an
 * ItemTouchHelper built on SwipeCallback supports dragging rows. The done menu item rebuilds
 * settingData.selectedBowlers from the checked entries, in the bowlers list's current order, and
 * returns it under "ReturnSettingMult" with RESULT_OK.
 */
package com.norritec.Activity_mult_setting2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bowling.db.UserTable;
import app.swipe.ItemClearListener;
import app.swipe.SwipeCallback;
import app.util.AndroidVersion;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class Activity_order_bowler extends AppCompatActivity implements ItemClearListener
{
    RecyclerView recyclerView;
    Context context = this;
    UserOrderAdapter adapter;
    String logTag = "bowlapp";
    /**
     * Replaced in onCreate by UserTable.getUserList, then reordered by sortCheckedBowlersFirst;
     * saveAndReturn reads its order and checked flags.
     */
    ArrayList<UserTeamData> bowlers = new ArrayList<UserTeamData>();
    /**
     * Created in onCreate; onItemClear uses it to start a drag on the given row, so it must exist
     * before that callback can fire.
     */
    private androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    /**
     * Comes from the caller and goes back to it; it stays null if the intent carried no extras.
     */
    SettingData_multi settingData;


    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }



    /**
     * A language code of -1 keeps the system locale. On API 25 and above the chosen locale goes
     * into a new configuration context. On API 24 and below the configuration is changed in place
     * and pushed with updateConfiguration after the base is attached.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData pf = new PreferenceData(newBase);
        int lang_code = pf.getLanguage();

        if (lang_code == -1)
        {
            super.attachBaseContext(newBase);
        } else {
            Locale newLocale = LocaleHelper.applyLocale(newBase);

            Context context = newBase;
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                config.setLocale(newLocale);

                if (Build.VERSION.SDK_INT > 24) {
                    Context newContext = context.createConfigurationContext(config);
                    super.attachBaseContext(newContext);
                    return;
                }
            } else {
                config.locale = newLocale;
            }
            super.attachBaseContext(newBase);
            // Runs only after super.attachBaseContext, because the activity's getResources reads
            // from the base context attached there.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }


    public void findViews()
    {
        recyclerView = (RecyclerView) findViewById(R.id.lv);
    }

    /**
     * Writes each bowler's position, name and checked state to the debug log under logTag.
     */
    public void logBowlers()
    {
        for (int i = 0; i < bowlers.size(); i++) {
            UserTeamData bdata = bowlers.get(i);
            String chkstr = bdata.checked ? "checked" : "not_checked";
            Log.d(logTag, "debug_bowler: bowler" + i + " -> " + bdata.userName + ", " + chkstr);
        }
    }

    /**
     * Same debug output as logBowlers, but for the selection that will be returned.
     */
    public void logSelectedBowlers()
    {
        for (int i = 0; i < settingData.selectedBowlers.size(); i++) {
            UserTeamData bdata = settingData.selectedBowlers.get(i);
            String chkstr = bdata.checked ? "checked" : "not_checked";
            Log.d(logTag, "debug_sel_bowler: bowler" + i + " -> " + bdata.userName + ", " + chkstr);
        }
    }

    /**
     * Only checked bowlers are kept, in their current list order, so the position a bowler was
     * moved to becomes its place in the returned selection; with none checked the returned list is
     * empty.
     */
    public void saveAndReturn()
    {
        logBowlers();

        settingData.selectedBowlers.clear();
        for (int i = 0; i < bowlers.size(); i++) {
            UserTeamData b = bowlers.get(i);
            if (b.checked)
                settingData.selectedBowlers.add(b);
        }
        logSelectedBowlers();

        Bundle bb = new Bundle();
        bb.putParcelable("ReturnSettingMult", settingData);
        Intent intent = new Intent();
        intent.putExtras(bb);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        Bundle bb;

        Log.d(logTag, "Activity_order_bowler : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bowler);
        // Screens under 7 inches are locked to portrait; larger ones may rotate.
        boolean bLargeScreen = AndroidVersion.getScreenInches(this)>=7;
        if (!bLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Set first so that back, or any exit other than done, reports RESULT_CANCELED;
        // saveAndReturn replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        findViews();

        setTitle((String) getString(R.string.BOWLER));
        bb = getIntent().getExtras();
        if (bb != null) {
          settingData = bb.getParcelable("SettingMult");
        }

        // Must follow the extras read above, since sortCheckedBowlersFirst marks and reorders this
        // list from settingData.
        bowlers = UserTable.getUserList(context, false, true);
        sortCheckedBowlersFirst();

        adapter = new UserOrderAdapter(context, bowlers, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        SwipeCallback callback =
                new SwipeCallback(adapter);
        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_order_bowler, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The done item is the only path here that returns RESULT_OK.
        if (id == R.id.menu_done)
        {
            saveAndReturn();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // Move the checked bowlers to the front of bowler list
    //
    public void sortCheckedBowlersFirst()
    {
        //anyway, get the checked status for bowlers
        for(int i=0; i<settingData.selectedBowlers.size(); i++)
        {
            // Each user whose userId matches a selected entry takes that entry's checked flag;
            // users not in the selection keep the flag getUserList gave them.
            UserTeamData bselect = settingData.selectedBowlers.get(i);
            for(int j=0; j<bowlers.size(); j++)
            {
                UserTeamData b = bowlers.get(j);
                if (bselect.userId == b.userId) //set checked
                {
                    b.checked = bselect.checked;
                    bowlers.set(j, b);
                }
            }
        }
        // index is the next front slot. Selected entries are visited in selection order, and each
        // checked one is swapped into that slot, so the front follows the saved order. Example:
        // users [A,B,C,D] with selection [C, A], both checked, become [C,B,A,D] and then
        // [C,A,B,D].
        int index = 0;
        for(int i=0; i<settingData.selectedBowlers.size(); i++) {
            UserTeamData bselect = settingData.selectedBowlers.get(i);

            if (bselect.checked) {  //selected bowlers will be first
                for(int j=0; j<bowlers.size(); j++)
                {
                    UserTeamData b = bowlers.get(j);

                    if (bselect.userId == b.userId) // checked
                    {
                        Collections.swap(bowlers, j, index);
                        // Advances only on a match, so a checked entry with no matching user
                        // leaves the slot for the next one.
                        index ++;
                    }
                }
            }
        }
    }
}
