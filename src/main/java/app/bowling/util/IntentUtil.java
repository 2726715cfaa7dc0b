/*
 * Intent helpers for shared content: the display name of a Uri, a mime type guessed from a file
 * name, and a chooser filtered by package lists. getMimeType takes the extension from
 * EmailSender.getFileExtension. createChooser asks the PackageManager for matching activities and
 * builds one explicit intent per allowed activity.
 */
package app.bowling.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import app.util.EmailSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntentUtil {
    /**
     * Display name of a content Uri, else its last path segment, else "".
     */
    public static String getFileName(Context cnt, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            // Only the display-name column is queried. A RuntimeException from the provider is
            // logged and handled like a missing name.
            cursor = cnt.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // Fallback order is provider name, then last path segment, then the empty string, so
        // callers never get null.
        if (name == null) name = uri.getLastPathSegment();
        return (name == null) ? "" : name;
    }

    /**
     * Mime type from the file name's extension, the match-all type when unknown.
     */
    public static String getMimeType(String fileName) {
        // Lowercased, so "Scores.PNG" is looked up as "png".
        String ext = EmailSender.getFileExtension(fileName).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return (mime == null) ? "*/*" : mime;
    }

    /**
     * Chooser over the activities that handle intent, leaving out blacklisted packages unless they
     * are also whitelisted.
     */
    public static Intent createChooser(Context cnt, String title, Intent intent, String[] whitelist, String[] blacklist) {
        List<ResolveInfo> infos = cnt.getPackageManager().queryIntentActivities(intent, 0);
        ArrayList<Intent> targets = new ArrayList<Intent>();
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            // Whitelist wins over blacklist, so a package on both lists is kept. Both arrays must
            // be non-null.
            if (Arrays.asList(whitelist).contains(pkg) || !Arrays.asList(blacklist).contains(pkg)) {
                Intent target = new Intent(intent);
                target.setClassName(pkg, info.activityInfo.name);
                targets.add(target);
            }
        }
        // When every activity was filtered out, the plain chooser over the original intent is
        // returned, and it lists all handlers again.
        if (targets.isEmpty()) {
            return Intent.createChooser(intent, title);
        }
        // The first target becomes the chooser's base intent and the rest go in
        // EXTRA_INITIAL_INTENTS, so each allowed activity appears once.
        Intent chooser = Intent.createChooser(targets.remove(0), title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        return chooser;
    }
}
