package com.norritec.Activity_name_edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.ActivityTable;
import app.bowling.db.UserDbHelper;

import com.norritec.data.ActivityData;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Activity name list: add (a duplicate is refused), rename, delete, list; a name in use is kept. */
@RunWith(RobolectricTestRunner.class)
public class Activity_name_editTest {
    Context ctx = RuntimeEnvironment.getApplication();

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

    List<String> stored() {
        List<String> names = new ArrayList<>();
        for (ActivityData o : ActivityTable.queryActivities(ctx, "", "", "", "")) names.add(o.name);
        return names;
    }

    @Test
    public void addsRenamesDeletesAndListsNames() {
        BowlingQueries.initDefaultRows(ctx);
        Activity_name_edit a = Robolectric.buildActivity(Activity_name_edit.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        for (String s : new String[]{"Sport", "House", "house", ""}) {
            shadowOf(a).clickMenuItem(R.id.menu_add);
            enter(s);
        }
        assertEquals(Arrays.asList("House", "League", "Practice", "Sport"), stored());   // 2 seeded
        assertEquals("House", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());

        lv.performItemClick(null, 0, 0);                               // rename House
        enter("Broken");
        assertEquals(Arrays.asList("Broken", "League", "Practice", "Sport"), stored());

        SQLiteDatabase db = new UserDbHelper(ctx, "bowling.db", null, 1).getWritableDatabase();
        db.execSQL("insert into summary(USER_ID, ACTIVITY_ID) values(1, " + ActivityTable.getIdByName(ctx, "Sport") + ")");
        db.close();
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 3, 3);   // Sport is used by a session
        ok();
        assertEquals(String.format(ctx.getString(R.string.PLACE_DELETE_FAIL), "Sport"), shadowOf(dialog()).getMessage().toString());
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ok();
        assertEquals(Arrays.asList("League", "Practice", "Sport"), stored());
        assertEquals(3, lv.getAdapter().getCount());
    }
}
