/*
 * Stores one summary with lane "3" at Alley A and opens the editor with it as "SelectedSummary".
 * The test changes the place, first with Cancel and then with OK, and sets the lane to 7. After
 * Done it checks the "ReturnSummary" extra and the single stored row, including the place id.
 */
package com.norritec.Activity_setting_edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.PlaceStore;
import app.bowling.db.SummaryDao;

import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Editing one saved session's settings; Cancel in a select dialog keeps the old choice. */
@RunWith(RobolectricTestRunner.class)
public class Activity_setting_edit_ex2Test {
    Context ctx = RuntimeEnvironment.getApplication();

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a button of the latest dialog, then idles the main looper so the posted click handler
     * has run before the next assertion.
     */
    static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsAndSavesTheSession() {
        BowlingQueries.initDefaultRows(ctx);
        PlaceStore.insertPlace(ctx, "Alley A");
        PlaceStore.insertPlace(ctx, "Alley B");
        SettingData s = new SettingData(1700000000);
        s.lane = "3";
        // Only the place id is set; the editor's "Alley A" below shows it resolves the name from
        // the id.
        s.location.id = PlaceStore.getPlaceId(ctx, "Alley A");
        SummaryDao.insertSummary(ctx, s);

        Intent in = new Intent(ctx, Activity_setting_edit_ex2.class).putExtra("SelectedSummary", s);
        Activity_setting_edit_ex2 a = Robolectric.buildActivity(Activity_setting_edit_ex2.class, in).setup().get();
        ListView lv = a.findViewById(R.id.lv_setting);

        lv.performItemClick(null, 2, 0);                                 // place: tap Alley B, then Cancel
        ListView places = dialog().findViewById(R.id.lv);
        places.performItemClick(null, 1, 1);
        // Tapping a place only marks it; Cancel drops the mark, so the old place stays.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Alley A", a.setting.location.name);
        lv.performItemClick(null, 2, 0);                                 // tap Alley B, then OK
        places = dialog().findViewById(R.id.lv);
        places.performItemClick(null, 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Alley B", a.setting.location.name);

        // Row 5 of the settings list is the lane.
        lv.performItemClick(null, 5, 0);                                 // lane
        ((EditText) dialog().findViewById(R.id.et_input)).setText("7");
        press(AlertDialog.BUTTON_POSITIVE);

        shadowOf(a).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The edited summary is handed back whole under "ReturnSummary".
        SettingData back = shadowOf(a).getResultIntent().getParcelableExtra("ReturnSummary");
        assertEquals("7", back.lane);
        ArrayList<SettingData> rows = SummaryDao.listSummaries(ctx, "bowling.db", "", "", "", "");
        // Saving updates the existing summary instead of adding a second one.
        assertEquals(1, rows.size());
        assertEquals("7", rows.get(0).lane);
        // The place is stored as its id, so the check compares ids rather than names.
        assertEquals(PlaceStore.getPlaceId(ctx, "Alley B"), rows.get(0).location.id);
    }
}
