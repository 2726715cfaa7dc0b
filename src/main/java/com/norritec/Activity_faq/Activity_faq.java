/*
 * Shows four FAQ buttons and, on a tap, opens the WebView screen with the matching localized HTML
 * page from the app's assets. attachBaseContext applies the saved language before any resources
 * are read. openFaq uses that same saved language to pick the asset folder and file suffix, so the
 * page language follows the interface language.
 */
package com.norritec.Activity_faq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AndroidVersion;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.R;

import java.util.Locale;

public class Activity_faq extends AppCompatActivity implements View.OnClickListener{
    Button faqButton1, faqButton2, faqButton3, faqButton4;
    Context context = this;

    /**
     * A saved language of -1 keeps the system locale. Otherwise the locale is set on the
     * configuration. On API levels above N, a new context built from that configuration is
     * attached; on N and lower, the base is attached and its resources are updated in place. On
     * exactly N, both setLocale and the in-place update run.
     */
    protected void attachBaseContext(Context base) {

        PreferenceData pref = new PreferenceData(base);
        if (pref.getLanguage() == -1) {
            super.attachBaseContext(base);
        } else {
            Locale locale = LocaleHelper.applyLocale(base);
            Configuration config = base.getResources().getConfiguration();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N) {
                Context contextLocale =   base.createConfigurationContext(config);
                super.attachBaseContext(contextLocale);
            } else {
                super.attachBaseContext(base);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }
    }

    public void openFaq(int idx) {
        // build html
        String htmlArr[] = {"faq1_", "faq2_", "faq3_", "faq4_" };
        String html, suffix="";
        PreferenceData pref = new PreferenceData(context);
        // Codes -1 and 0 both give English; any code outside -1 to 8 leaves the suffix empty.
        switch (pref.getLanguage()) {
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
        }

        // Example: idx 1 with language 2 gives faq2_fr.htm, sent as lang_fr/faq2_fr.htm. idx must
        // be 0 to 3, or the array lookup throws.
        html = htmlArr[idx] + suffix + ".htm";

        Bundle extras = new Bundle();
        extras.putString("html", "lang_" + suffix + "/" + html);
        extras.putString("title", getString(R.string.FAQ));

        Intent it = new Intent(context, Activity_webview.class);
        it.putExtras(extras);
        startActivity(it);
    }


    /// Initialize views
    public void initViews() {
        faqButton1 = (Button) (findViewById(R.id.button1));
        faqButton2 = (Button) (findViewById(R.id.button2));
        faqButton3 = (Button) (findViewById(R.id.button3));
        faqButton4 = (Button) (findViewById(R.id.button4));

        faqButton1.setOnClickListener(this);
        faqButton2.setOnClickListener(this);
        faqButton3.setOnClickListener(this);
        faqButton4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button maps to a fixed index into htmlArr.
        if (v==faqButton1 ) openFaq(0);
        if (v==faqButton2 ) openFaq(1);
        if (v==faqButton3 ) openFaq(2);
        if (v==faqButton4 ) openFaq(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);
        // Screens under 7 inches are locked to portrait.
        if(! (AndroidVersion.getScreenInches(this) >= 7.0) ) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setResult(RESULT_CANCELED);
        // Must follow setContentView, since initViews looks up the buttons in that layout.
        initViews();
        setTitle(getString(R.string.FAQ));
    }
}
