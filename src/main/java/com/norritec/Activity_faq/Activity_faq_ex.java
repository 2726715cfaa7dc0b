/*
 * Lists the FAQ topics and opens the chosen one as a localized HTML page in the WebView screen.
 * onCreate fills items and binds them to a FaqAdapter. When the launching intent carries
 * EXTRA_SPECIFY_POS with a valid list index, it opens that entry at once and closes the list.
 * openFaq turns a list position into an asset path using the matched locale index, so the page
 * language tracks the locale that the preferences resolve to.
 */
package com.norritec.Activity_faq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AndroidVersion;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_faq_ex extends AppCompatActivity {
    /**
     * Extra key holding a zero-based position in the order loadItems adds entries, not one of the
     * ID constants below.
     */
    public static String EXTRA_SPECIFY_POS = "FAQ_SPECIFY_POS";
    public static int NO_POSITION = -1;
    Context context = this;
    ListView listView;
    ArrayList<FaqItem> items = new ArrayList<>();
    FaqAdapter adapter;

    int initialPosition = NO_POSITION;

    public static int FAQ_MULTI_INPUT_ID = 1, FAQ2_ID = 2, FAQ12_ID = 3, FAQ_FILTER_ID = 4, FAQ1_ID = 5, FAQ4_ID = 6, FAQ5_ID = 7, FAQ6_ID = 8, FAQ7_ID = 9,
    FAQ10_ID = 10, FAQ11_ID = 11, FAQ8_ID = 0;

    /**
     * Applies the saved language before resources load; -1 keeps the system locale, and only API
     * levels above N attach a new configuration context.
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

    /**
     * Callers must pass a position within items, or items.get throws.
     */
    public void openFaq(int idx) {
        // build html
        FaqItem item = items.get(idx);
        String html, suffix="";
        PreferenceData pref = new PreferenceData(context);
        int lang_code = pref.getMatchedLocaleIndex(context);
        // Unlike Activity_faq, the index comes from getMatchedLocaleIndex and also covers 9, which
        // gives ja; unmatched codes leave the suffix empty.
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

        // Example: position 2 holds faq2_, so with index 1 the path is lang_de/faq2_de.htm. The
        // title is the FAQ string followed by 3, matching the adapter's 1-based numbering.
        html = item.fileBase + suffix + ".htm";

        Bundle extras = new Bundle();
        extras.putString("html", "lang_" + suffix + "/" + html);
        extras.putString("title", getString(R.string.FAQ) + (1+idx));

        Intent it = new Intent(context, Activity_webview.class);
        it.putExtras(extras);
        startActivity(it);
    }


    /// Initialize views
    public void initViews() {
        listView = (ListView)(findViewById(R.id.lv));
    }

    public void loadItems() {
        // The order here defines list positions: FAQ8 is position 0, so an EXTRA_SPECIFY_POS of 0
        // opens it.
        items.add(new FaqItem(getString(R.string.FAQ8), "faq8_", FAQ8_ID));
        items.add(new FaqItem(getString(R.string.FAQ_INPUT_MULTPLE_BOWLER), "multi_input_", FAQ_MULTI_INPUT_ID));
        items.add(new FaqItem(getString(R.string.FAQ2), "faq2_", FAQ2_ID));
        items.add(new FaqItem(getString(R.string.FAQ12), "how_to_add_bolwer_icon_", FAQ12_ID));
        items.add(new FaqItem(getString(R.string.FAQ_filter), "faq_filter_", FAQ_FILTER_ID));
        items.add(new FaqItem(getString(R.string.FAQ1), "faq1_", FAQ1_ID));
        items.add(new FaqItem(getString(R.string.FAQ4), "faq4_", FAQ4_ID));
        items.add(new FaqItem(getString(R.string.FAQ5), "faq5_", FAQ5_ID));
        items.add(new FaqItem(getString(R.string.FAQ6), "faq6_", FAQ6_ID));
        items.add(new FaqItem(getString(R.string.FAQ7), "faq7_", FAQ7_ID));
        items.add(new FaqItem(getString(R.string.FAQ10), "how_to_install_local_printer_", FAQ10_ID));
        items.add(new FaqItem(getString(R.string.FAQ11), "how_to_print_score_sheet_", FAQ11_ID));
    }

    /// open initial faq and close this screen.
    public void openInitialFaq() {
        openFaq(initialPosition);
        // Finishing right after starting the page means Back returns to whatever launched this
        // list, not to the list.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq_ex);
        if(! (AndroidVersion.getScreenInches(this) >= 7.0) ) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setResult(RESULT_CANCELED);
        initViews();
        setTitle(getString(R.string.FAQ));
        // Items must be loaded before the adapter is built and before the position range check
        // below.
        loadItems();

        adapter = new FaqAdapter(context, 0, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFaq(position);
            }
        });

        // read requested position from intent
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // When the key is absent, NO_POSITION is used so the list stays shown.
            initialPosition = extra.getInt(EXTRA_SPECIFY_POS, NO_POSITION);
        }
        // The range check keeps openFaq from reading past items; a negative or too-large position
        // just shows the list.
        if (initialPosition >= 0 && initialPosition < items.size()) {
            openInitialFaq();
        }
    }
}
