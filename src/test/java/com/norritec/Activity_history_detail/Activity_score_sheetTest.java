package com.norritec.Activity_history_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import testutil.FileProviderReset;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

/** The sheet as Activity_historyDetails opens it: a file:// page in temp, shared as a JPEG, print refused without a licence. */
@RunWith(RobolectricTestRunner.class)
public class Activity_score_sheetTest {

    Activity_score_sheet open() throws Exception {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        File page = new File(app.getTempPath(), "tmp.htm");
        Files.write(page.toPath(), "<html><body>sheet</body></html>".getBytes("UTF-8"));
        Intent in = new Intent(app, Activity_score_sheet.class).putExtra("bAssetFile", false).putExtra("strHtml", "file://" + page);
        return Robolectric.buildActivity(Activity_score_sheet.class, in).setup().get();
    }

    @Before
    public void freshFileProviderRoots() {
        FileProviderReset.reset();
    }

    @Test
    public void shareWritesScoresheetJpgAndSendsIt() throws Exception {
        Activity_score_sheet a = open();
        WebView wv = a.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(wv);
        // The page is loaded from the URL given in strHtml.
        assertEquals("file://" + a.app.getTempPath() + "/tmp.htm", sw.getLastLoadedUrl());
        a.findViewById(R.id.ibtn_share).performClick();   // before the page has loaded: ignored
        assertNull(shadowOf(a).getNextStartedActivity());

        // Calling the client's onPageFinished marks the page as loaded, after which share is acted
        // on.
        sw.getWebViewClient().onPageFinished(wv, sw.getLastLoadedUrl());
        // Robolectric's WebView has no content to measure; this one stands in for a 400 x 300 page.
        a.webView = new WebView(a) {
            @Override
            protected void onMeasure(int w, int h) {
                setMeasuredDimension(400, 300);
            }
        };
        // Layout params are needed so the replacement view can be measured and drawn to the
        // bitmap.
        a.webView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        a.findViewById(R.id.ibtn_share).performClick();
        File jpg = new File(a.app.getTempPath(), "scoresheet.jpg");
        // The written image is 20 pixels wider than the 400-pixel page measured above.
        assertEquals(420, BitmapFactory.decodeFile(jpg.getPath()).getWidth());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI names the written file, reached through the FileProvider roots reset
        // above.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/scoresheet.jpg"));
    }

    @Test
    public void printIsRefusedWithoutLicence() throws Exception {
        Activity_score_sheet a = open();
        WebView wv = a.findViewById(R.id.webview);
        android.webkit.WebViewClient before = shadowOf(wv).getWebViewClient();
        shadowOf(a).clickMenuItem(R.id.menu_print);
        // The refusal shows the PRINT_LIMIT message as a dialog.
        assertEquals(a.getString(R.string.PRINT_LIMIT), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The WebViewClient is not replaced, and no print job is created.
        assertTrue(before == shadowOf(wv).getWebViewClient());
        assertTrue(a.printJobs.isEmpty());
    }
}
