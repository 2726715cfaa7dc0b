/*
 * Binds the shared name-list screen to the activity table and its ACTIVITY_ID summary column,
 * routing load, insert, lookup and rename to ActivityTable.
 */
package com.norritec.Activity_name_edit;

import app.bowling.db.ActivityTable;

import com.norritec.Activity_oil.NameListActivity;
import com.norritec.data.ActivityData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

/**
 * Activity name list (table activity, summary ACTIVITY_ID).
 */
public class Activity_name_edit extends NameListActivity {
    public Activity_name_edit() {
        super(R.string.Activity, "activity", "ACTIVITY_ID");
    }

    @Override
    protected void loadRows(ArrayList<Long> ids, ArrayList<String> names) {
        // Fills ids and names at the same index for each activity, as the base class expects.
        for (ActivityData a : ActivityTable.queryActivities(activityContext, "", "", "", "")) {
            ids.add(a.id);
            names.add(a.name);
        }
    }

    @Override
    protected void insertName(String name) {
        ActivityTable.insertActivity(activityContext, new ActivityData(name));
    }

    @Override
    protected long findId(String name) {
        return ActivityTable.getIdByName(activityContext, name);
    }

    @Override
    protected void updateName(long id, String name) {
        ActivityData activity = new ActivityData(name);
        // The id makes the update target the existing row instead of adding a new one.
        activity.id = id;
        ActivityTable.updateActivity(activityContext, activity);
    }
}
