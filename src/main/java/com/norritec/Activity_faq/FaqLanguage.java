package com.norritec.Activity_faq;

import android.content.Context;

import com.norritec.Activity_preferences.PreferenceData;

public class FaqLanguage {
    /**
     * Maps the matched locale index to a file suffix. Both -1 and 0 give "en", and 9 gives "ja"
     * (as in Activity_faq_ex); codes with no case give "".
     */
    public static String getLanguageSuffix(Context context) {
        String suffix = "";
        PreferenceData pref = new PreferenceData(context);
        int lang_code = pref.getMatchedLocaleIndex(context);
        switch (lang_code) {
            case -1: suffix = "en"; break;
            case 0: suffix = "en"; break;
            case 1: suffix = "de"; break;
            case 2: suffix = "fr"; break;
            case 3: suffix = "tw"; break;
            case 4: suffix = "cn"; break;
            case 5: suffix = "it"; break;
            case 6: suffix = "es"; break;
            case 7: suffix = "pt"; break;
            case 8: suffix = "ko"; break;
            case 9: suffix = "ja"; break;
        }
        return suffix;
    }

    /**
     * Example: "faq1_" with code 2 gives "faq1_fr.htm". No "lang_" folder prefix is added.
     */
    public static String getHtmlFileName(Context context, String fileBase) {
        String html;
        String suffix = getLanguageSuffix(context);
        html = fileBase + suffix + ".htm";
        return html;
    }

}
