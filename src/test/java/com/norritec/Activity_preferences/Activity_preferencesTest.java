/*
 * Covers the preferences screen. Choosing French in the language dialog stores PREF_LOCALE_NEW as
 * 2, sets the default Locale and finishes the screen, which restarts itself. The new instance must
 * already run in French. Turning "show ball" off is only written to the "pref" SharedPreferences
 * and to Myapp.prefs once Done is pressed.
 */
package com.norritec.Activity_preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** Preferences: a chosen language is applied, kept and the screen restarts; "show ball" is saved on Done. */
@RunWith(RobolectricTestRunner.class)
public class Activity_preferencesTest {
    Context ctx = RuntimeEnvironment.getApplication();
    Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void choosesLanguageAndSavesShowBall() {
        Activity_preferences a = Robolectric.buildActivity(Activity_preferences.class).setup().get();
        ((ListView) a.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) d.findViewById(R.id.rg_lang)).check(R.id.radio2);          // French
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        // The -1 default makes a missing key fail instead of passing by chance.
        assertEquals(2, pref.getInt("PREF_LOCALE_NEW", -1));
        assertEquals(Locale.FRANCE, Locale.getDefault());
        assertTrue(a.isFinishing());
        // The screen restarts by starting its own class again, so the new locale takes effect on a
        // fresh instance.
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_preferences.class.getName(), restart.getComponent().getClassName());

        Activity_preferences b = Robolectric.buildActivity(Activity_preferences.class, restart).setup().get();
        assertEquals(Locale.FRANCE, b.getResources().getConfiguration().getLocales().get(0));
        // The restarted screen starts with "show ball" on.
        assertTrue(b.preferences.showBall);
        ((ListView) b.findViewById(R.id.lv)).performItemClick(null, 1, 1);     // show ball: off
        assertTrue(pref.getBoolean("bShowBall", true));                          // not saved before Done
        shadowOf(b).clickMenuItem(R.id.menu_done);
        assertFalse(pref.getBoolean("bShowBall", true));
        // Done also updates the application object's copy, which other screens read without going
        // to SharedPreferences.
        assertFalse(((Myapp) ctx).prefs.showBall);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }
}
