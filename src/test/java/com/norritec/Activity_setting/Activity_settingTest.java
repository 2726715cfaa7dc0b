/*
 * Checks the remaining-pins checkbox: it starts unchecked, a click checks it, and Back finishes
 * with RESULT_OK. The choice is then written to Myapp and to prefs, and a fresh screen shows it
 * checked.
 */
package com.norritec.Activity_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remaining-pins setting: Back keeps the checkbox in Myapp and in prefs "bInputReaminPin". */
@RunWith(RobolectricTestRunner.class)
public class Activity_settingTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void backKeepsTheRemainingPinsChoice() {
        Activity_setting a = Robolectric.buildActivity(Activity_setting.class).setup().get();
        CheckBox cb = a.findViewById(R.id.cb_remain);
        assertFalse(cb.isChecked());
        cb.performClick();
        // The Back key alone saves the choice here; no Done menu item is pressed.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(((Myapp) ctx).inputRemainPin);
        assertTrue(ctx.getSharedPreferences("pref", 0).getBoolean("bInputReaminPin", false));
        // A new instance reads the stored value, so it must start checked.
        Activity_setting again = Robolectric.buildActivity(Activity_setting.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remain)).isChecked());
    }
}
