package app.bowling.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norritec.duckpinbowling.R;

/**
 * Opens store pages with ACTION_VIEW: the market app when there is one, the web store otherwise.
 */
public class AppStoreLauncher {
    /**
     * Store page of the given package.
     */
    public static void openPage(Context cnt, String packageName) {
        view(cnt, "market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * This app's page, where it can be rated.
     */
    public static void openRating(Context cnt) {
        openPage(cnt, cnt.getPackageName());
    }

    public static void openGoPro(Context cnt) {
        openPage(cnt, cnt.getPackageName() + ".pro");
    }

    public static void openGoUltra(Context cnt) {
        openPage(cnt, cnt.getPackageName() + ".ultra");
    }

    public static void openMoreApps(Context cnt) {
        search(cnt, cnt.getString(R.string.app_name));
    }

    /**
     * The store's search for a file manager, as the history menu's item names it.
     */
    public static void open(Context cnt) {
        search(cnt, cnt.getString(R.string.hist_file_manager));
    }

    private static void search(Context cnt, String text) {
        String query = Uri.encode(text);
        view(cnt, "market://search?q=" + query, "https://play.google.com/store/search?q=" + query);
    }

    /**
     * Offers this app's web store link through a share chooser.
     */
    public static void share(Context cnt) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, cnt.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + cnt.getPackageName());
        start(cnt, Intent.createChooser(intent, cnt.getString(R.string.SHARE)));
    }

    private static void view(Context cnt, String marketUrl, String webUrl) {
        try {
            start(cnt, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            start(cnt, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    private static void start(Context cnt, Intent intent) {
        if (!(cnt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cnt.startActivity(intent);
    }
}
