package com.norritec.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The file manager as the history list starts it: TYPE 1 (save as csv) and TYPE 2 (pick any file) in the share folder. */
@RunWith(RobolectricTestRunner.class)
public class fileManager_activityTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final File dir = new File(ctx.getFilesDir(), "share");

    fileManager_activity open(int type, String filter) throws Exception {
        dir.mkdirs();
        new File(dir, "b.csv").createNewFile();
        new File(dir, "a.csv").createNewFile();
        new File(dir, "bowling.db").createNewFile();
        Intent it = new Intent(ctx, fileManager_activity.class).putExtra("TYPE", type).putExtra("FILTER", filter)
                .putExtra("DEF_FILE_OR_PATH", dir.getPath()).putExtra("TITLE", "Pick");
        return Robolectric.buildActivity(fileManager_activity.class, it).setup().get();
    }

    @Test
    public void saveListsOnlyCsvFilesAndAddsTheExtension() throws Exception {
        fileManager_activity a = open(1, "csv");
        ListView lv = a.findViewById(R.id.lv_files);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("a.csv", lv.getAdapter().getItem(0));
        ((EditText) a.findViewById(R.id.et_filename)).setText("history");
        a.findViewById(R.id.btn_ok).performClick();
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals(new File(dir, "history.csv").getPath(), sa.getResultIntent().getStringExtra("FILENAME"));
    }

    @Test
    public void pickTakesAnExistingFileAndCancelGivesNoIntent() throws Exception {
        fileManager_activity a = open(2, "*.*");
        ListView lv = a.findViewById(R.id.lv_files);
        assertEquals(3, lv.getAdapter().getCount());
        assertFalse(a.findViewById(R.id.et_filename).isEnabled());
        a.findViewById(R.id.btn_ok).performClick();                       // nothing chosen yet
        assertFalse(a.isFinishing());
        shadowOf(lv).performItemClick(2);                                   // bowling.db
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(new File(dir, "bowling.db").getPath(), shadowOf(a).getResultIntent().getStringExtra("FILENAME"));

        a = open(2, "*.*");
        a.findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
    }
}
