/*
 * Drives Activity_ball on a database holding only the default rows. It covers adding and editing a
 * ball through its dialog, deleting by long press, and setting a photo through Activity_cropper.
 * The helpers look balls up straight from BallTable by name, so each check reads what was stored
 * rather than what the list shows. row() finds the list position the activity uses for clicks.
 */
package com.norritec.Activity_ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.bowling.db.BallTable;
import app.bowling.db.BowlingQueries;
import app.bowling.db.UserDbHelper;

import com.norritec.Activity_user.Activity_cropper;
import com.norritec.data.BallData;
import com.norritec.duckpinbowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Ball list: add, edit, delete (refused while used), photo through the cropper. */
@RunWith(RobolectricTestRunner.class)
public class Activity_ballTest {
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        BowlingQueries.initDefaultRows(ctx);
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    void text(AlertDialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    BallData ball(String name) {
        // This is a linear scan by name that returns null when no ball has it, which the tests use
        // to confirm deletions and renames.
        for (BallData b : BallTable.queryBalls(ctx, "", "", "", "", true))
            if (b.name.equals(name)) return b;
        return null;
    }

    BallData insert(String name) {
        BallData b = new BallData();
        b.name = name;
        BallTable.insertBall(ctx, b);
        // The ball is read back from the table so the returned object carries the id given on
        // insert.
        return ball(name);
    }

    int row(Activity_ball a, String name) {
        // The positions in ballList are the ones passed to the list's click listeners below, and
        // -1 means the name is not in the list.
        for (int i = 0; i < a.ballList.size(); i++) if (a.ballList.get(i).name.equals(name)) return i;
        return -1;
    }

    @Test
    public void addsAndEditsBall() {
        Activity_ball a = Robolectric.buildActivity(Activity_ball.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.menu_add);
        AlertDialog d = dialog();
        text(d, R.id.et_name, "Red");
        text(d, R.id.et_weight, "3.5");
        text(d, R.id.et_rg, "2.4");
        text(d, R.id.et_diff, "");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BallData red = ball("Red");
        assertEquals(3.5, red.weight, 1e-9);
        assertEquals(2.4, red.rg, 1e-9);
        assertEquals(-1, red.diff, 1e-9);                             // empty field: unset

        ListView lv = a.findViewById(R.id.lv);
        lv.performItemClick(null, row(a, "Red"), 0);
        d = dialog();
        // The edit dialog is filled from the stored ball, with the same text as getWeightText.
        assertEquals(red.getWeightText(), ((EditText) d.findViewById(R.id.et_weight)).getText().toString());
        text(d, R.id.et_name, "Blue");
        text(d, R.id.et_diff, "0.05");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(ball("Red"));
        // The id is unchanged after the rename, so the edit updated the row in place instead of
        // adding one.
        assertEquals(red.id, ball("Blue").id);
        assertEquals(0.05, ball("Blue").diff, 1e-9);
    }

    @Test
    public void deleteRefusedWhileASessionUsesTheBall() {
        BallData used = insert("Used");
        insert("Spare");
        SQLiteDatabase db = new UserDbHelper(ctx, "bowling.db", null, 1).getWritableDatabase();
        // A raw summary row pointing at the ball is enough to trigger the in-use refusal.
        db.execSQL("insert into summary(USER_ID, BALL_ID) values(1, " + used.id + ")");
        db.close();

        Activity_ball a = Robolectric.buildActivity(Activity_ball.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // The long-click listener is called directly with a null view at the row's position.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row(a, "Used"), 0);
        // OK on the delete confirmation, and the outcome comes back as a message dialog.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ctx.getString(R.string.ball_in_use), message());
        assertTrue(ball("Used") != null);

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row(a, "Spare"), 0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ctx.getString(R.string.DELETE_HISTORY_COMPLETE), message());
        assertNull(ball("Spare"));
        // The deleted ball also leaves the activity's in-memory list.
        assertEquals(-1, row(a, "Spare"));
    }

    @Test
    public void photoThroughCropperIsStored() throws Exception {
        insert("Red");
        Activity_ball a = Robolectric.buildActivity(Activity_ball.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // Red is the only ball, so it is row 0, and clicking its icon starts the cropper.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_icon).performClick();   // onBall_Click
        Intent toCropper = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_cropper.class.getName(), toCropper.getComponent().getClassName());

        // The cropper asks for a source; choose the gallery and hand back a picked image.
        Activity_cropper c = Robolectric.buildActivity(Activity_cropper.class, toCropper).setup().get();
        dialog().findViewById(R.id.btn_choose).performClick();
        Intent pick = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(ctx.getCacheDir(), "picked.jpg");
        // A solid red 400 x 300 JPEG in the cache directory is handed back as the picked image.
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            src.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Runs what the returned pick posted to the main looper before the crop is requested.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(c).clickMenuItem(R.id.menu_done);                     // crop
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        Intent cropped = shadowOf(c).getResultIntent();
        File png = new File(cropped.getStringExtra("IMG_PATHNAME"));
        assertTrue(png.exists());
        // The cropper hands back the list position it was started for, 0 here, which tells the
        // list screen which ball to update.
        assertEquals(0, cropped.getIntExtra("listview_idx", -1));

        // the list screen was rebuilt while the cropper ran (a turn): the result comes before onResume
        Robolectric.buildActivity(Activity_ball.class).create().start().get().onActivityResult(1001, Activity.RESULT_OK, cropped);
        SQLiteDatabase db = new UserDbHelper(ctx, "bowling.db", null, 1).getReadableDatabase();
        Cursor cur = db.rawQuery("select THUMBNAIL from ball where NAME='Red'", null);
        cur.moveToFirst();
        Bitmap thumb = BallTable.bytesToBitmap(cur.getBlob(0));
        cur.close();
        db.close();
        assertEquals(256, thumb.getWidth());                           // stored as a 256 x 256 square
        assertEquals(256, thumb.getHeight());
        int px = thumb.getPixel(128, 128);
        // The loose bounds allow for JPEG compression of the pure red source.
        assertTrue(Color.red(px) > 200 && Color.green(px) < 60);       // the picked photo, not the default icon
        assertFalse(png.exists());                                     // the PNG is removed once stored
    }
}
