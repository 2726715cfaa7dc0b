/*
 * Shows an HTML score sheet in a WebView, loaded from an asset path or a full URL passed in the
 * intent, and lets the user share it as a JPEG or print it. Sharing draws the whole page into a
 * bitmap saved in the app's temp folder, sends the file and reloads the page. Printing swaps in a
 * one-shot WebViewClient that starts a print job when the page finishes loading, then puts back
 * pageClient, the client that sets pageLoaded.
 */
package com.norritec.Activity_history_detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.bowling.util.ImageSaver;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.LicenseState;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_score_sheet extends AppCompatActivity implements View.OnClickListener {
    WebView webView;
    Context context = this;
    Myapp app;
    public static String TAG = "bowlapp";
    String printUrl;
    WebViewClient pageClient;     // sets pageLoaded; put back after a print
    String htmlSource;
    boolean isAssetFile;
    boolean pageLoaded;
    /**
     * Reset at the start of each save, so an empty value means the last save failed.
     */
    String jpgPath = "";
    /**
     * Every print job started here is added to this list.
     */
    ArrayList<PrintJob> printJobs = new ArrayList<PrintJob>();

    ImageButton shareButton;

    /**
     * Same locale handling as the history screen: -1 keeps the base context, above N a
     * configuration context replaces it, and on N and below the locale is set on the config and
     * pushed after attaching.
     */
    @Override
    protected void attachBaseContext(Context base) {
        PreferenceData prefData = new PreferenceData(base);
        int lang_idx = prefData.getLanguage();
        if (lang_idx == -1)
            super.attachBaseContext(base);
        else {
            Locale newLocale;
            newLocale = LocaleHelper.applyLocale(base);
            Configuration config = base.getResources().getConfiguration();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                config.setLocale(newLocale);
                if (android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.N) {
                    Context newContext = base.createConfigurationContext(config);
                    super.attachBaseContext(newContext);
                    return;
                }
            } else {
                config.locale = newLocale;
            }
            super.attachBaseContext(base);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Must run after setContentView, since both views are looked up in the inflated layout.
     */
    public void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        shareButton = (ImageButton) findViewById(R.id.ibtn_share);
        shareButton.setOnClickListener(this);
    }

    public void onShareClick() {
        // pageLoaded is set only by pageClient; sharing before the first load
        // finishes is ignored.
        if (!pageLoaded) return;
        saveAsJpg();
        // An empty path means saveAsJpg failed, so nothing is sent.
        if (jpgPath.length() == 0) return;
        EmailSender.sendFile(context, jpgPath);
        // The page is loaded again from the source given at start, after saveAsJpg has measured
        // and laid the view out at full page size and reset its layout params.
        loadPage(isAssetFile, htmlSource);
    }

    /**
     * Printing needs a licence; without one an alert is shown and no page is loaded.
     */
    public void printSheet() {
        if (!LicenseState.isLicensed()) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.PRINT_LIMIT));
            return;
        }

        loadAndPrint(printUrl);
    }

    /**
     * save the page as a jpg file
     */
    public void saveAsJpg() {
        jpgPath = "";
        try {
            // Both specs are UNSPECIFIED with size 0, so measure reports the whole page's content
            // size rather than the screen size, and layout then resizes the view to it.
            int w = android.view.View.MeasureSpec.makeMeasureSpec(0,
                    android.view.View.MeasureSpec.UNSPECIFIED);
            int h = android.view.View.MeasureSpec.makeMeasureSpec(0,
                    android.view.View.MeasureSpec.UNSPECIFIED);
            int width = webView.getWidth();
            int height = webView.getHeight();

            Log.d(TAG, "save_scoresheet0: " + webView.getWidth() + " x " + webView.getHeight());
            webView.measure(w, h);
            webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
            Log.d(TAG, "save_scoresheet1: " + webView.getWidth() + " x " + webView.getHeight());

            webView.buildDrawingCache();

            int measuredHeight = webView.getMeasuredHeight();
            // The bitmap is 20 pixels wider than the measured page: a page measured at 1080 x 4000
            // gives an 1100 x 4000 ARGB_8888 bitmap, about 17.6 MB at 4 bytes per pixel.
            int measuredWidth = webView.getMeasuredWidth() + 20;

            int width1 = measuredWidth;
            int height1 = measuredHeight;
            Log.d(TAG, "save_scoresheet :  size w=" + width1 + " x h=" + height1);
            Bitmap bit = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            Canvas c = new Canvas(bit);
            c.drawBitmap(bit, 0, bit.getHeight(), paint);
            // Draws the full page into the bitmap, which relies on enableSlowWholeDocumentDraw
            // having been called in onCreate.
            webView.draw(c);

            webView.destroyDrawingCache();

            Log.d(TAG, "save_scoresheet: bitmap size w=" + bit.getWidth() + " x h=" + bit.getHeight());

            if (bit != null) {
                // The JPEG always goes to scoresheet.jpg in the temp folder, replacing any earlier
                // one.
                String outUri = app.getTempPath() + "/scoresheet.jpg";
                ImageSaver.saveBitmap(outUri, bit);
                Log.d(TAG, "onBtnSaveJPG_click: " + outUri);
                jpgPath = outUri;
            }

            // Layout params are set back to MATCH_PARENT so the view fills its parent again after
            // being laid out at page size.
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(layoutParams);

        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught as well, so a page too large for a bitmap leaves jpgPath
            // empty instead of ending the app.
            e.printStackTrace();
            Log.e(TAG, "save_html_jpg: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {//implements OnclickListener
        if (v == shareButton) {
            onShareClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("bowlapp", "");
        super.onCreate(savedInstanceState);
        // WebView requires this before any WebView is created, so it comes before setContentView
        // inflates the layout; it lets draw capture the whole page, not just the visible part.
        WebView.enableSlowWholeDocumentDraw();
        this.setContentView(R.layout.activity_score_sheet);

        if (AndroidVersion.getVersion(this) >= 7.0) {//keep original landscape or portrait orientation
        } else {//lock in portrait mode
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        app = (Myapp) context.getApplicationContext();
        // The result stays canceled; nothing here sets another.
        setResult(RESULT_CANCELED);
        setTitle(getString(R.string.BOWL_SCORE_SHEET));

        Bundle b = getIntent().getExtras();
        if (b != null) {
            isAssetFile = b.getBoolean("bAssetFile");
            htmlSource = b.getString("strHtml");
        }

        initViews();
        // isAssetFile and htmlSource stay false and null if the intent had no extras.
        loadPage(isAssetFile, htmlSource);
        printUrl = isAssetFile ? "file:///android_asset/" + htmlSource : htmlSource;

        pageClient = new WebViewClient() {
            @Override
            /** check if page is finished loading */
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: " + url);
                pageLoaded = true;
            }
        };
        // pageClient's onPageFinished sets pageLoaded, which onShareClick requires before sharing.
        webView.setWebViewClient(pageClient);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_scoresheet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_print:
                printSheet();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * show url/html . If it is asset->prefix file:/// android_asset
     *
     * @param isAsset show asset file
     * @param url page url or asset path
     */
    public void loadPage(boolean isAsset, String url) {
        // JavaScript and built-in zoom are turned on at every load. Asset paths get the
        // android_asset prefix; other values are loaded as given.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (isAsset) {
            String url_full = "file:///android_asset/" + url;
            webView.loadUrl(url_full);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * load and print current html
     */
    public void loadAndPrint(String url) {
        Log.d(TAG, "onBtnPrint_Click: ");
        // This replaces the client set in onCreate. The next finished load starts a print job,
        // and the page client that sets pageLoaded is then put back.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // Returning false lets the WebView itself load any link followed during the print
                // load.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                // pageClient is put back before printing, so later loads set pageLoaded again and
                // do not print.
                view.setWebViewClient(pageClient);
                createPrintJob(view);
            }

        });

        webView.loadUrl(url);

    }

    /**
     * create printer job for html printing. For API 21>=
     *
     * @param webView_ page to print
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createPrintJob(WebView webView_) {
        // Builds a print adapter from the loaded WebView and hands it to the PrintManager with
        // default attributes, under a job named from the app name plus " Document". Versions below
        // KitKat get an alert instead. The two exception types from print are shown as alerts with
        // codes -1 and -2, and no job is kept.
        Log.d(TAG, "createWebPrintJob: ");

        // Check that the SDK version is at least Kitkat
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.PRINT_API_LIMIT));
            return;
        }

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        String jobName = getString(R.string.app_name) + " Document";

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView_.createPrintDocumentAdapter(jobName);


        // Create a print job with name and adapter instance
        try {
            PrintJob printJob = printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());
            printJobs.add(printJob);

        } catch (IllegalStateException e) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), "Error in printing : -1");
        } catch (IllegalArgumentException e2) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), "Error in printing : -2");
        }
    }


}
