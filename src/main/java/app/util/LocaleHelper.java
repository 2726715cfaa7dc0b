/*
 * Turns the stored language index into a Locale, installs it as the JVM default and returns it.
 */
package app.util;

import android.content.Context;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.Myapp;

import java.util.Locale;

public class LocaleHelper {
    public static Locale applyLocale(Context cnt) {
        PreferenceData pd = new PreferenceData(cnt);
        int lang_idx = pd.getLanguage();
        // These are parallel arrays: indices 3 and 4 share zh and differ only by region. Any index
        // outside 0-9 other than -1 throws.
        String locale_lang[] = {"en", "de", "fr", "zh", "zh", "it", "es", "pt", "ko", "ja"};
        String locale_cty[] = {"US", "DE", "FR", "TW", "CN", "IT", "ES", "PT", "", ""};

        Locale l;
        // -1 follows the system locale held by the application object, which must be a Myapp.
        if (lang_idx != -1) {
            Locale locale = new Locale(locale_lang[lang_idx], locale_cty[lang_idx]);
            l = locale;
            Locale.setDefault(l);
        } else {
            Myapp app = (Myapp) cnt.getApplicationContext();
            Locale.setDefault(app.systemLocale);
            l = app.systemLocale;
        }
        return l;
    }
}
