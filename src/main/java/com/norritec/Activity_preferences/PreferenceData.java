/*
 * Holds the user's settings, loading them from the private "pref" SharedPreferences file when
 * built from a Context and writing them back in save. It supplies the title and value text for
 * each list row, turns the stored language index into a Locale and can travel in a Parcel.
 * Language -1 means follow the system language, while 0 to 9 pick entries of the parallel language
 * and country arrays in applyLocale.
 */
package com.norritec.Activity_preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.Locale;

public class PreferenceData implements Parcelable {

    /**
     * -1 for the system language, otherwise an index 0 to 9 shared by the dialog's radio buttons,
     * getValueText and applyLocale.
     */
    int language;
    boolean newUi;
    public boolean roundUp;
    public boolean portrait;        // portrait mode or landscape mode
    public boolean showBall;        // show ball type
    public static String TAG = "bowlapp";

    public PreferenceData(Context ctx) {
        load(ctx);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isVisible(Context ctx, int pos) {
        return false;
    }

    public boolean isChecked(Context ctx, int pos) {
        return false;
    }

    public String getValueText(Context ctx, int pos) {
        String result = "";
        // Index order matches applyLocale, so language 3 shows LANG_TW and 4 shows LANG_CN; the
        // trailing empty entry sits at index 10.
        String[] lang = {ctx.getString(R.string.LANG_EN),
                ctx.getString(R.string.LANG_DE),
                ctx.getString(R.string.LANG_FR),
                ctx.getString(R.string.LANG_TW),
                ctx.getString(R.string.LANG_CN),
                ctx.getString(R.string.LANG_IT),
                ctx.getString(R.string.LANG_ES),
                ctx.getString(R.string.LANG_PT),
                ctx.getString(R.string.LANG_KO),
                ctx.getString(R.string.LANG_JA),
                ""};

        // Positions: 0 language, 1 show-ball as yes or no, 2 orientation; any other position
        // yields an empty string.
        switch (pos) {
            case 0:
                if (language != -1) {
                    result = lang[language];
                } else {
                    result = "---";
                }
                break;
            case 1:
                result = showBall ? ctx.getString(R.string.YES) : ctx.getString(R.string.NO);
                break;
            case 2:
                result = portrait ? ctx.getString(R.string.Portrait) : ctx.getString(R.string.Landscape);
                break;
        }
        return result;
    }

    public String getTitle(Context ctx, int pos) {
        String result = "";

        String preference = ctx.getString(R.string.LANGUAGE);
        String newui = ctx.getString(R.string.NewUI);
        String roundup = ctx.getString(R.string.ROUNDING);
        String portraitString = ctx.getString(R.string.Orientation);
        String showBallType = ctx.getString(R.string.show_ball);

        switch (pos) {
            case 0:
                result = preference;
                break;
            case 1:
                result = showBallType;
                break;

            case 2:
                result = portraitString;
                break;
        }
        return result;
    }

    public void load(Context ctx) {
        // Mode 0 keeps the file private to the app. On first run the defaults apply: system
        // language, portrait and show-ball on, rounding off.
        SharedPreferences preferences = ctx.getSharedPreferences("pref", 0);
        language = preferences.getInt("PREF_LOCALE_NEW", -1);
        // newUi is always true after load, even though save stores it under bNewUI.
        newUi = true;
        roundUp = preferences.getBoolean("Roundup", false);
        portrait = preferences.getBoolean("bPortrait", true);
        showBall = preferences.getBoolean("bShowBall", true);
    }

    public void save(Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("pref", 0).edit();
        editor.putInt("PREF_LOCALE_NEW", language);
        editor.putBoolean("bNewUI", newUi);
        editor.putBoolean("Roundup", roundUp);
        editor.putBoolean("bPortrait", portrait);
        editor.putBoolean("bShowBall", showBall);
        // commit writes synchronously, so the values are stored before applyLanguage finishes and
        // restarts the activity.
        editor.commit();
    }

    public static Locale getSystemLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.getResources().getConfiguration().getLocales();
            // From API N onward the first entry of the locale list is used, and before that the
            // single deprecated locale field.
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.getResources().getConfiguration().getLocales();
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public void applyLocale(Context new_base) {
        // Parallel arrays indexed by language. Indices 3 and 4 are both zh, told apart by country
        // TW and CN, and ko and ja carry no country. For example, language 6 gives Locale("es",
        // "ES").
        String[] lang = new String[]{"en", "de", "fr", "zh", "zh", "it", "es", "pt", "ko", "ja"};
        String[] ctry = new String[]{"US", "DE", "FR", "TW", "CN", "IT", "ES", "PT", "", ""};
        Locale hebrew = null;

        if (language == -1) {
            hebrew = ((Myapp) new_base.getApplicationContext()).systemLocale;
        } else {
            hebrew = new Locale(lang[language], ctry[language]);
        }
        // The locale becomes the JVM default and is pushed into the resources' configuration so
        // strings loaded afterwards use it.
        Locale.setDefault(hebrew);
        Resources resources = new_base.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = hebrew;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public int getLanguage() {
        return language;
    }

    /**
     * return matched locale index to make a suitable default selected locale
     */
    public int getMatchedLocaleIndex(Context new_base) {
        // A stored choice wins; only the system-language setting -1 is resolved against the locale
        // of the context's configuration.
        if (language != -1) return language;

        Locale sysLocale = getLocale(new_base);

        String[] lang = new String[]{"en", "de", "fr", "zh", "zh", "it", "es", "pt", "ko", "ja"};
        String sys_lang = sysLocale.getLanguage();
        String sys_ctry = sysLocale.getCountry();

        Log.d(TAG, "get_matched_locale_idx: Lang=" + sys_lang + ", country=" + sys_ctry);
        int i;
        for (i = 0; i < 10; i++) {
            // Index 3 decides every zh locale, so index 4 is returned only from this branch. zh
            // with country HK, MO or TW gives 3, and any other zh, such as zh_CN, gives 4.
            if (i == 3) {       // chinese zh-TW or zh-CN
                if (sys_lang.compareToIgnoreCase(lang[i]) == 0) {
                    if (sys_ctry.compareToIgnoreCase("HK") == 0 || sys_ctry.compareToIgnoreCase("MO") == 0 ||
                            sys_ctry.compareToIgnoreCase("TW") == 0) {
                        return 3;
                    } else {
                        return 4;
                    }
                }
            } else {
                if (sys_lang.compareToIgnoreCase(lang[i]) == 0) return i;
            }
        }
        // With no match, for example a ru system locale, the result is -1, since language is -1 on
        // this path.
        return language;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order and the 1/0 encoding of booleans must match the Parcel constructor, which
        // reads them back in the same sequence.
        parcel.writeInt(this.language);
        parcel.writeInt(newUi ? 1 : 0);
        parcel.writeInt(roundUp ? 1 : 0);
        parcel.writeInt(portrait ? 1 : 0);
        parcel.writeInt(showBall ? 1 : 0);
    }

    public static final Creator<PreferenceData> CREATOR = new Creator<PreferenceData>() {
        @Override
        public PreferenceData createFromParcel(Parcel in) {
            return new PreferenceData(in);
        }

        @Override
        public PreferenceData[] newArray(int size) {
            return new PreferenceData[size];
        }
    };

    public PreferenceData(Parcel in) {
        // Reads fields in writeToParcel's order; any value other than 1 reads as false.
        language = in.readInt();
        newUi = (1 == in.readInt());
        roundUp = (1 == in.readInt());
        portrait = (1 == in.readInt());
        showBall = (1 == in.readInt());
    }
}
