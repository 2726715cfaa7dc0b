/*
 * Robolectric tests of the FAQ list screen. They check that it has 12 entries with titles numbered
 * from 1, and that each tap starts a web view activity whose "html" extra names an existing asset
 * page. The same check then runs for every other language setting. A second test shows that an
 * EXTRA_SPECIFY_POS extra opens that entry's page at once and finishes the list.
 */
package com.norritec.Activity_faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** The FAQ list as the main menu opens it; a tap shows the page in the web view. */
@RunWith(RobolectricTestRunner.class)
public class Activity_faq_exTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void listOfQuestionsAndTapShowsPage() throws Exception {
        Activity_faq_ex faq = Robolectric.buildActivity(Activity_faq_ex.class, new Intent(ctx, Activity_faq_ex.class)).setup().get();
        ListView lv = faq.findViewById(R.id.lv);
        assertEquals(12, lv.getCount());
        // Position 3 shows "4. ", so the displayed number is the position plus one.
        TextView row = (TextView) lv.getAdapter().getView(3, null, lv).findViewById(R.id.tv_title);
        assertEquals("4. " + ctx.getString(R.string.FAQ12), row.getText().toString());

        // every entry's page is in the assets
        for (int i = 0; i < lv.getCount(); i++) {
            // The same value is passed as position and id; the clicked view is null.
            lv.performItemClick(null, i, i);
            Intent page = shadowOf(faq).getNextStartedActivity();
            String html = page.getStringExtra("html");
            InputStream in = ctx.getAssets().open(html);
            // The "\\A" delimiter makes Scanner return the whole stream as one token, which is the
            // full page text.
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            assertTrue(html, text.contains("<h1>"));
            if (i == 3) {
                assertEquals("lang_en/how_to_add_bolwer_icon_en.htm", html);
                assertTrue(text.contains(ctx.getString(R.string.FAQ12)));
                Activity_webview web = Robolectric.buildActivity(Activity_webview.class, page).setup().get();
                // The title ends in the entry number, 4 for position 3, matching the number in the
                // list row.
                assertEquals(ctx.getString(R.string.FAQ) + "4", web.getTitle().toString());
                WebView wv = web.findViewById(R.id.webView1);
                // Pages load from the android_asset folder using the same path that was carried in
                // the extra.
                assertEquals("file:///android_asset/" + html, shadowOf(wv).getLastLoadedUrl());
            }
        }
        // the other languages chosen in Preferences (1 German ... 9 Japanese) have every page too
        for (int lang = 1; lang <= 9; lang++) {
            // Saving the locale preference changes which page the next tap names; open() throws
            // when an asset is missing, which fails the test.
            ctx.getSharedPreferences("pref", 0).edit().putInt("PREF_LOCALE_NEW", lang).commit();
            for (int i = 0; i < lv.getCount(); i++) {
                lv.performItemClick(null, i, i);
                ctx.getAssets().open(shadowOf(faq).getNextStartedActivity().getStringExtra("html")).close();
            }
        }
    }

    @Test
    public void requestedPositionOpensThatPageAndCloses() {
        // Position 11 is the last of the 12 entries.
        Intent it = new Intent(ctx, Activity_faq_ex.class).putExtra(Activity_faq_ex.EXTRA_SPECIFY_POS, 11);
        Activity_faq_ex faq = Robolectric.buildActivity(Activity_faq_ex.class, it).setup().get();
        assertEquals("lang_en/how_to_print_score_sheet_en.htm", shadowOf(faq).getNextStartedActivity().getStringExtra("html"));
        // The list finishes as soon as it has started the requested page, without waiting for a
        // tap.
        assertTrue(faq.isFinishing());
    }
}
