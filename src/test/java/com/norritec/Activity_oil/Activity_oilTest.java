/*
 * Runs a shared scenario against any NameListActivity screen and its table, here the oil list. The
 * scenario adds four names, renames one and tries to delete one that a summary row references. It
 * then deletes another. After each step, the table's names sorted by NAME are compared with an
 * expected list that starts from the seeded rows. Each dialog is reached as the latest
 * AlertDialog, and ok idles the main looper so the posted button click runs.
 */
package com.norritec.Activity_oil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.UserDbHelper;

import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Oil pattern list: add (a duplicate is refused), rename, delete, list; a pattern in use is kept. */
@RunWith(RobolectricTestRunner.class)
public class Activity_oilTest {
    /**
     * Every step relies on the newest alert dialog being the one the last action opened.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();                      // builder buttons post their click
    }

    static void enter(String s) {
        ((EditText) dialog().findViewById(R.id.et_place)).setText(s);
        ok();
    }

    /**
     * Reads the names ordered by NAME so the list can be compared directly with the sorted
     * expected list.
     */
    static List<String> stored(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("select NAME from " + table + " order by NAME", null);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    /** The steps on a list screen's table and its summary column (Activity_name_edit shares the screen, NameListActivity). */
    static void addsRenamesDeletesAndLists(Class<? extends NameListActivity> screen, String table, String column) {
        Context ctx = RuntimeEnvironment.getApplication();
        BowlingQueries.initDefaultRows(ctx);
        SQLiteDatabase db = new UserDbHelper(ctx, "bowling.db", null, 1).getWritableDatabase();
        // The expected list starts from the rows seeded by initDefaultRows, so seeds do not break
        // the comparisons.
        List<String> names = stored(db, table);                       // seeded rows stay
        NameListActivity a = Robolectric.buildActivity(screen).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // Of these four inputs only "House" and "Sport" are stored: "house" is refused as a
        // duplicate and the empty name is refused.
        for (String s : new String[]{"Sport", "House", "house", ""}) {
            shadowOf(a).clickMenuItem(R.id.menu_add);
            enter(s);
        }
        Collections.addAll(names, "House", "Sport");
        Collections.sort(names);
        assertEquals(names, stored(db, table));
        // The first list row is House, which is why index 0 of names is renamed below.
        assertEquals("House", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());

        // Only the position matters to the click listener, so no row view is passed.
        lv.performItemClick(null, 0, 0);                               // rename House
        enter("Broken");
        names.set(0, "Broken");
        assertEquals(names, stored(db, table));

        // A summary row whose column holds Sport's id marks Sport as used by a session.
        db.execSQL("insert into summary(USER_ID, " + column + ") select 1, id from " + table + " where NAME='Sport'");
        // The expected list's order matches the list's rows, so Sport's index in it is also its
        // list position.
        int sport = names.indexOf("Sport");
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, sport, sport);   // Sport is used by a session
        ok();
        // Confirming the delete of a used name shows PLACE_DELETE_FAIL with that name and keeps
        // the row.
        assertEquals(String.format(ctx.getString(R.string.PLACE_DELETE_FAIL), "Sport"), shadowOf(dialog()).getMessage().toString());
        // Position 0 is now Broken, which is unused, so this delete goes through.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ok();
        names.remove("Broken");
        assertEquals(names, stored(db, table));
        // The adapter is reloaded to match the table after each change.
        assertEquals(names.size(), lv.getAdapter().getCount());
        db.close();
    }

    @Test
    public void addsRenamesDeletesAndListsPatterns() {
        addsRenamesDeletesAndLists(Activity_oil.class, "oil", "OIL_ID");
    }
}
