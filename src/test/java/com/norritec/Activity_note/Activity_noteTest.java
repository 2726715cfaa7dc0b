/*
 * Opens the note screen with game index 2 and the text "lane 4", checks that the field is
 * prefilled, edits it, presses Done and checks that RESULT_OK comes back with the unchanged index
 * and the new text.
 */
package com.norritec.Activity_note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One game note: edited and handed back under the keys it came with. */
@RunWith(RobolectricTestRunner.class)
public class Activity_noteTest {

    /**
     * The intent is passed directly, with no Parcel round trip.
     */
    Activity_note start() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Activity_note.class);
        in.putExtra("gameIndex", 2);
        in.putExtra("strNote", "lane 4");
        return Robolectric.buildActivity(Activity_note.class, in).setup().get();
    }

    @Test
    public void editsNoteAndReturnsIt() {
        Activity_note a = start();
        EditText et = a.findViewById(R.id.et_note);
        assertEquals("lane 4", et.getText().toString());
        et.setText("lane 4, dry");
        shadowOf(a).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent out = shadowOf(a).getResultIntent();
        // The default of -1 makes a missing index fail the assertion instead of matching by
        // chance.
        assertEquals(2, out.getIntExtra("gameIndex", -1));
        assertEquals("lane 4, dry", out.getStringExtra("strNote"));
    }
}
