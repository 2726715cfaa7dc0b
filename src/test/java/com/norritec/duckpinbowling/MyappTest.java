/*
 * Checks three duties of the Myapp application object. Its fields make a save-and-load round trip
 * through the "pref" preferences, and its game list and flags are saved and restored through a
 * Bundle written to a real Parcel. The stored language index is mapped to the locale that
 * LocaleHelper applies.
 */
package com.norritec.duckpinbowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.FramePinData;
import com.norritec.data.GameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.util.LocaleHelper;

/** The application object: preferences file "pref", saved state, language. */
@RunWith(RobolectricTestRunner.class)
public class MyappTest {

    @Test
    public void keepsPreferences() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        Activity act = Robolectric.buildActivity(Activity.class).get();
        // Values are set, saved, overwritten and then loaded back, so the assertions show that
        // loading restores the saved values rather than the overwritten ones.
        app.inputRemainPin = true;
        app.userId = 7;
        app.savePreferences(act, app);
        app.inputRemainPin = false;
        app.userId = 0;
        app.loadPreferences(act, app);
        assertTrue(app.inputRemainPin);
        assertEquals(7, app.userId);
        // The user id is stored as a long under the key "app_user_id".
        assertEquals(7, app.getSharedPreferences("pref", Context.MODE_PRIVATE).getLong("app_user_id", -1));
    }

    @Test
    public void savedStateSurvivesParcelling() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        GameData g = new GameData(12, 1.0, "XXXXXXXXXXXX", 300, 12, 12);
        FramePinData f = new FramePinData(5, 12, 0, 1);      // summary 5, game 12, frame 0
        f.roll1 = "123456789:";
        f.ball1 = "X";
        f.split = 1;
        // The fourth FramePinData argument, 1, is what comes back as splitSupport below.
        g.pinFrames.add(f);
        app.gameList.clear();
        app.gameList.add(g);
        app.userId = 3;
        app.historyCheckStates = new boolean[]{true, false};
        Bundle out = new Bundle();
        app.saveToBundle(out);

        // Writing the bundle to a Parcel and reading it back forces real marshalling instead of
        // keeping object references.
        Parcel p = Parcel.obtain();
        out.writeToParcel(p, 0);
        // Rewinds the parcel to its start before it is read.
        p.setDataPosition(0);
        // GameData's class loader lets readBundle find the app's own classes.
        Bundle in = p.readBundle(GameData.class.getClassLoader());
        p.recycle();
        // These fields are cleared so the checks prove that restoreFromBundle set them.
        app.gameList = null;
        app.userId = 0;
        app.restoreFromBundle(in);

        assertEquals(3, app.userId);
        assertEquals(false, app.historyCheckStates[1]);
        GameData back = app.gameList.get(0);
        assertEquals(300, back.total);
        FramePinData fb = back.pinFrames.get(0);
        assertEquals(5, fb.summaryId);
        assertEquals(12, fb.gameId);
        assertEquals("X", fb.ball1);
        assertEquals(1, fb.split);
        assertEquals(1, fb.splitSupport);
    }

    @Test
    public void languageIndexMapsToLocale() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("pref", 0).edit().putInt("PREF_LOCALE_NEW", 4).commit();
        assertEquals(4, new PreferenceData(app).getLanguage());
        // Index 4 gives Chinese for China, and applyLocale also makes it the JVM default, as the
        // next line checks.
        assertEquals(new Locale("zh", "CN"), LocaleHelper.applyLocale(app));
        assertEquals(new Locale("zh", "CN"), Locale.getDefault());

        app.getSharedPreferences("pref", 0).edit().putInt("PREF_LOCALE_NEW", 9).commit();
        // Index 9 gives Japanese with no country.
        assertEquals(new Locale("ja", ""), LocaleHelper.applyLocale(app));

        app.getSharedPreferences("pref", 0).edit().putInt("PREF_LOCALE_NEW", -1).commit();
        assertEquals(app.systemLocale, LocaleHelper.applyLocale(app));  // -1 follows the system
    }
}
