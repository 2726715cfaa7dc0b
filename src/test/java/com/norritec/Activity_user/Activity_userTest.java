/*
 * Exercises the bowler list screen on a database holding only the default bowler: adding, refusing
 * duplicate or blank names, renaming, deleting with stored sessions, and the limits of the
 * unlicensed mode. Helpers click through the add dialog and read the latest alert dialog. They
 * count user rows with id > 0 straight from bowling.db, so each check reads stored state rather
 * than the list alone. The delete test polls the main looper because its task runs on a real
 * background thread.
 */
package com.norritec.Activity_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.DbQueries;
import app.bowling.db.UserDbHelper;
import app.bowling.db.UserTable;

import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Bowler list: add, refusals, rename, delete with sessions, licence checks. */
@RunWith(RobolectricTestRunner.class)
public class Activity_userTest {
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        BowlingQueries.initDefaultRows(ctx);      // as the main screen does: tables + "Bowler1"
    }

    Activity_user start() {
        return Robolectric.buildActivity(Activity_user.class).setup().get();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    String message() {
        // Reads the message of whichever alert dialog was shown last, so it must be called right
        // after the action that shows it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Menu add, type the name, set the hand, OK. Returns the edit dialog. */
    AlertDialog add(Activity_user a, String name, boolean rightHand) {
        // Opens the add dialog from the menu, fills the name and hand fields, and confirms with
        // the positive button.
        shadowOf(a).clickMenuItem(R.id.menu_add);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.et_input)).setText(name);
        ((CheckBox) d.findViewById(R.id.cb_hand)).setChecked(rightHand);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return d;
    }

    UserTeamData user(String name) {
        // Looks the bowler up by exact name among the stored users and returns null when none
        // matches.
        for (UserTeamData u : UserTable.getUserListWithThumbnails(ctx, true, false, false))
            if (u.userName.equals(name)) return u;
        return null;
    }

    int users() {
        // Rows with id > 0 are counted, so the database starts at 1 for the default bowler.
        return DbQueries.countRows(ctx, "bowling.db", "user", " id > 0 ");
    }

    @Test
    public void addsLeftHandedBowlerAndListsIt() {
        Activity_user a = start();
        // The leading and trailing spaces must be trimmed before storing, since the lookups below
        // use the bare name.
        add(a, "  Ann ", false);
        assertFalse(user("Ann").showAvatar);                           // the hand flag, stored as RIGHT_HAND
        assertEquals(1, DbQueries.countRows(ctx, "bowling.db", "user", "NAME='Ann' and RIGHT_HAND=0 and SHOW=1"));
        ListView lv = a.findViewById(R.id.lv);
        // The default bowler plus the new one make two rows, and position 0 holds the new one.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_user)).getText().toString());
        assertEquals(ctx.getString(R.string.left_handed), ((TextView) row.findViewById(R.id.tv_hand)).getText().toString());
    }

    @Test
    public void listsBowlerStoredWithoutPhoto() {
        UserTeamData merged = new UserTeamData();          // as a merge stores one whose photo it lacks
        merged.userName = "Ann";
        // A user inserted directly, with no image, must still produce a list row.
        UserTable.insertUser(ctx, merged);
        ListView lv = start().findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void refusesDuplicateAndEmptyName() {
        Activity_user a = start();
        // The name differs from the default only in case, yet it is refused and nothing is added.
        add(a, "bowler1", true);                                       // case-insensitive duplicate
        assertEquals(ctx.getString(R.string.DUP_BOWLER), message());
        assertEquals(1, users());

        AlertDialog d = add(a, "   ", true);
        // A blank name keeps the dialog open instead of dismissing it.
        assertTrue(d.isShowing());                                     // stays open, nothing stored
        assertEquals(1, users());
    }

    @Test
    public void renamesBowler() {
        Activity_user a = start();
        ListView lv = a.findViewById(R.id.lv);
        // A plain item click opens the edit dialog filled with the current name.
        lv.performItemClick(null, 0, 0);
        AlertDialog d = dialog();
        assertEquals("Bowler1", ((EditText) d.findViewById(R.id.et_input)).getText().toString());
        ((EditText) d.findViewById(R.id.et_input)).setText("Carl");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(user("Bowler1"));
        assertTrue(user("Carl") != null);
        // Renaming updates the row in place, so the count stays at one.
        assertEquals(1, users());
    }

    @Test
    public void deletesBowlerWithSessions() throws Exception {
        long id = UserTable.getUserIdByName(ctx, "Bowler1");
        SQLiteDatabase db = new UserDbHelper(ctx, "bowling.db", null, 1).getWritableDatabase();
        // One summary, one game and one pin are tied to summary 7 for this bowler.
        db.execSQL("insert into summary(id, USER_ID) values(7, " + id + ")");
        db.execSQL("insert into game(SUMMARY_ID, USER_ID) values(7, " + id + ")");
        db.execSQL("insert into pin(SUMMARY_ID, GAME_ID, FRAME) values(7, 1, 1)");
        // This pin belongs to summary 8, so deletion must leave it alone.
        db.execSQL("insert into pin(SUMMARY_ID, GAME_ID, FRAME) values(8, 1, 1)");   // another session's pin
        db.close();

        Activity_user a = start();
        ListView lv = a.findViewById(R.id.lv);
        // A long click asks for confirmation and reports how many sessions the bowler has.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        assertTrue(message().contains(String.format(ctx.getString(R.string.RECORDS_FOUND), 1)));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // DeleteUserTask runs in the background and reports through the handler.
        for (int i = 0; i < 100 && !ctx.getString(R.string.DEL_BOWLER_FINISH).equals(message()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ctx.getString(R.string.DEL_BOWLER_FINISH), message());
        assertEquals(0, users());
        assertEquals(0, DbQueries.countRows(ctx, "bowling.db", "summary", "USER_ID=" + id));
        assertEquals(0, DbQueries.countRows(ctx, "bowling.db", "game", "USER_ID=" + id));
        // Only the pin of summary 8 survives.
        assertEquals(1, DbQueries.countRows(ctx, "bowling.db", "pin", "1=1"));
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void unlicensedRefusesThirdBowlerAndPhoto() {
        Activity_user a = start();
        add(a, "Ann", true);
        assertEquals(2, users());
        add(a, "Bea", true);
        // In unlicensed mode a third bowler is refused, so the count stays at two.
        assertEquals(2, users());
        TextView msg = dialog().findViewById(R.id.tv_msg);             // ThreeButtonDialog2: OK / PRO / ULTRA
        assertEquals(String.format(ctx.getString(R.string.LITE_MAX_USER), 2), msg.getText().toString());
        assertEquals(ctx.getString(R.string.PRO), dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ListView lv = a.findViewById(R.id.lv);
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.iv_icon).performClick();                // layout onClick onBowler_Click
        assertEquals(ctx.getString(R.string.ADD_BOWLER_IMAGE_LIMIT), message());
        // With no licence, tapping the avatar starts no activity and only shows the image-limit
        // message.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.GONE, row.findViewById(R.id.iv_show).getVisibility());
    }

    @Test
    public void eyeToggleIgnoresRowOutsideList() {
        ArrayList<UserTeamData> list = new ArrayList<>();
        UserListAdapter adapter = new UserListAdapter(ctx, list);
        View v = new View(ctx);
        v.setTag(3);
        // The tag names row 3 of an empty list; the click must return quietly and leave the
        // adapter empty.
        adapter.onShowIconClick(v);                                   // no row 3: nothing to flip
        assertEquals(0, adapter.getCount());
    }
}
