/*
 * Exercises the place list that the game settings open, with PlaceStore as the source of truth.
 * The first test adds two places, renames one and deletes another, then presses Back and expects
 * RESULT_OK. The second writes a summary row that points at a place and checks that deleting that
 * place is refused with PLACE_DELETE_FAIL. setUp seeds the default rows before each test.
 */
package com.norritec.Activity_place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.PlaceStore;
import app.bowling.db.UserDbHelper;

import com.norritec.duckpinbowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Place list as the game settings open it: add, rename, delete, and a place in use is kept. */
@RunWith(RobolectricTestRunner.class)
public class Activity_placeExTest {
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        BowlingQueries.initDefaultRows(ctx);
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();                      // builder buttons post their click
    }

    void enter(String s) {
        ((EditText) dialog().findViewById(R.id.et_place)).setText(s);
        ok();
    }

    @Test
    public void addsRenamesAndDeletesPlace() {
        Activity_placeEx a = Robolectric.buildActivity(Activity_placeEx.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        shadowOf(a).clickMenuItem(R.id.menu_add);
        // The name is stored trimmed and with double quotes replaced by underscores, so this input
        // becomes "My _Lanes_".
        enter(" My \"Lanes\" ");
        shadowOf(a).clickMenuItem(R.id.menu_add);
        enter("Alley");
        // Names come back sorted: Alley is first although it was added second.
        assertEquals(Arrays.asList("Alley", "My _Lanes_"), PlaceStore.getPlaceNames(ctx));
        assertEquals(2, lv.getAdapter().getCount());

        // Position 1 is "My _Lanes_"; renaming it to Zeta keeps it second.
        lv.performItemClick(null, 1, 1);
        enter("Zeta");
        assertEquals(Arrays.asList("Alley", "Zeta"), PlaceStore.getPlaceNames(ctx));

        // A long-click on position 0 (Alley) asks for confirmation; ok confirms the delete.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ok();
        assertEquals(Arrays.asList("Zeta"), PlaceStore.getPlaceNames(ctx));
        assertEquals(1, lv.getAdapter().getCount());

        // Back alone, with no Done menu item, finishes with RESULT_OK.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void placeUsedBySessionIsKept() {
        PlaceStore.insertPlace(ctx, "Home");
        // Writes to the database directly so the place is in use before the screen opens.
        SQLiteDatabase db = new UserDbHelper(ctx, "bowling.db", null, 1).getWritableDatabase();
        db.execSQL("insert into summary(USER_ID, LOCATION_ID) values(1, " + PlaceStore.getPlaceId(ctx, "Home") + ")");
        db.close();
        Activity_placeEx a = Robolectric.buildActivity(Activity_placeEx.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // Home is the only place listed, as the final assertion shows, so position 0 is Home.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // The confirmation prompt names the place before anything is deleted.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Home"));
        ok();
        assertEquals(String.format(ctx.getString(R.string.PLACE_DELETE_FAIL), "Home"),
                shadowOf(dialog()).getMessage().toString());
        assertEquals(Arrays.asList("Home"), PlaceStore.getPlaceNames(ctx));
    }
}
