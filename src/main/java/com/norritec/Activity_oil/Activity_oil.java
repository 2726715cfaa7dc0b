/*
 * Binds the shared name-list screen to the oil pattern table and its OIL_ID summary column,
 * routing load, insert, lookup and rename to OilStore.
 */
package com.norritec.Activity_oil;

import app.bowling.db.OilStore;

import com.norritec.data.OilData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

/**
 * Oil pattern list (table oil, summary OIL_ID).
 */
public class Activity_oil extends NameListActivity {
    public Activity_oil() {
        // The table name from OilStore is also the one deleteName removes rows from.
        super(R.string.OIL_PATTERN, OilStore.oilTable, "OIL_ID");
    }

    @Override
    protected void loadRows(ArrayList<Long> ids, ArrayList<String> names) {
        for (OilData oil : OilStore.getOils(activityContext, "", "", "", "")) {
            ids.add(oil.id);
            names.add(oil.name);
        }
    }

    @Override
    protected void insertName(String name) {
        OilData oil = new OilData();
        oil.name = name;
        OilStore.insertOil(activityContext, oil);
    }

    @Override
    protected long findId(String name) {
        return OilStore.getOilId(activityContext, name);
    }

    @Override
    protected void updateName(long id, String name) {
        OilData oil = new OilData();
        // The id makes the update target the existing row.
        oil.id = id;
        oil.name = name;
        OilStore.updateOil(activityContext, oil);
    }
}
