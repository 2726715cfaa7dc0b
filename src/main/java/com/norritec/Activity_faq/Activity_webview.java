/*
 * Displays one HTML page from the app's assets in a WebView, taking the page path and screen title
 * from intent extras. attachBaseContext runs the same saved-language handling as the FAQ screens.
 * onCreate must read the extras before calling loadPage, which loads whatever htmlFile holds at
 * that moment.
 */
package com.norritec.Activity_faq;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AndroidVersion;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.R;

import java.util.Locale;

public class Activity_webview extends AppCompatActivity {
    String htmlFile = "";
    String pageTitle = "";

    @Override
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
                Context contextLocale = base.createConfigurationContext(config);
                super.attachBaseContext(contextLocale);
            } else {
                super.attachBaseContext(base);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }
    }


    public void initViews() {
    }

    public void loadPage() {
        WebView webView;
        webView = (WebView)(findViewById(R.id.webView1));
        // JavaScript and built-in zoom controls are turned on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        Log.v("bowlapp","locale = " + getResources().getConfiguration().locale.getLanguage());
        // The path is relative to the assets folder, for example lang_fr/faq2_fr.htm. With no
        // extras it stays empty, and the assets root itself is requested.
        webView.loadUrl("file:///android_asset/" + htmlFile);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        // Screens under 7 inches stay in portrait.
        if(! (AndroidVersion.getScreenInches(this) >= 7.0) ) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();

        Bundle extras = (getIntent()).getExtras();
        if (extras != null) {
            htmlFile = extras.getString("html");
            // A missing html or title key gives null from getString, so both are reset to empty
            // strings.
            if (htmlFile==null) { htmlFile=""; }

            pageTitle = extras.getString("title");
            if (pageTitle==null) { pageTitle=""; }
        }
        loadPage();

        setTitle(pageTitle);
    }
}
