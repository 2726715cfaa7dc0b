/*
 * Moves files into and out of the app and hands them to other apps. The copy and write helpers
 * report a status code or a Message instead of throwing. The send methods build ACTION_SEND
 * intents, turn paths into Uris through getUri, and open a chooser through startChooser, which
 * grants read access to those Uris. The path helpers split on '/' only.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;

import androidx.core.content.FileProvider;

import app.bowling.util.IntentUtil;

import com.norritec.duckpinbowling.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * File helpers and the send/share intents. Files are handed out through the FileProvider declared
 * for AUTHORITY (from Android 7 on) or as file Uris (before).
 */
public class EmailSender {
    public static final String AUTHORITY = "com.example.duckpinbowling.myfileprovider";

    /**
     * Copies a content Uri to dest. arg1 is 1 on success (obj = dest) and 0 on failure (obj = the
     * error text).
     */
    public static Message copyFromUri(Context cnt, Uri uri, String dest) {
        // The Message only holds the result here: this method returns it and does not send it to a
        // Handler.
        Message ret = new Message();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = cnt.getContentResolver().openInputStream(uri);
            // openInputStream can return null. Throwing here routes that case into the same
            // failure branch as a read error.
            if (in == null) throw new IOException("cannot open " + uri);
            out = new FileOutputStream(dest);
            copyStream(in, out);
            ret.arg1 = 1;
            ret.obj = dest;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            ret.arg1 = 0;
            ret.obj = e.getMessage();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Copies an asset (path inside assets/) to dst. Returns 0 on success and -1 on error.
     */
    public static int copyAssetFile(Context cnt, String src, String dst) {
        // try-with-resources closes both streams, in reverse order of opening, whether or not the
        // copy succeeds.
        try (InputStream in = cnt.getAssets().open(src);
             OutputStream out = new FileOutputStream(dst)) {
            copyStream(in, out);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes text as UTF-8, replacing the file. Returns 0 on success and -1 on error.
     */
    public static int writeTextFile(Context cnt, String path, String text) {
        // The explicit charset keeps the file UTF-8 whatever the device default is.
        // FileOutputStream truncates an existing file.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            w.write(text);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void scanFiles(Context cnt, String[] paths) {
        // Paths go to FileUtil.scanMediaFile one by one, in array order.
        for (String path : paths) {
            FileUtil.scanMediaFile(cnt, path);
        }
    }

    public static void copyToClipboard(Context cnt, String text) {
        ClipboardManager cm = (ClipboardManager) cnt.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name is the clip's label and text is its content. The new clip replaces whatever
        // was on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(cnt.getString(R.string.app_name), text));
    }

    /**
     * True when list holds every name in names.
     */
    public static boolean containsAll(ArrayList<String> list, String[] names) {
        for (String name : names) {
            if (!list.contains(name)) return false;
        }
        return true;
    }

    /**
     * "/a/b/c.db" gives "c.db".
     */
    public static String getFileName(String path) {
        // lastIndexOf gives -1 when there is no '/', so adding 1 makes the start 0 and the whole
        // string comes back.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * "/a/b/c.db" gives "/a/b" (no trailing slash); a bare name gives "".
     */
    public static String getDirectory(String path) {
        int i = path.lastIndexOf('/');
        // For "/c.db" the slash is at index 0, so the result is "".
        return (i < 0) ? "" : path.substring(0, i);
    }

    /**
     * "/a/b/c.db" gives "db"; a name without a dot gives "".
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        // The dot is searched in the name only, so "/a.b/c" has no extension.
        int i = name.lastIndexOf('.');
        return (i < 0) ? "" : name.substring(i + 1);
    }

    /**
     * App name and version, e.g. "Duckpin Bowling 1.0".
     */
    public static String getSubject(Context cnt) {
        String subject = cnt.getString(R.string.app_name);
        try {
            // If the lookup fails, the subject stays the bare app name without the trailing space.
            subject += " " + cnt.getPackageManager().getPackageInfo(cnt.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return subject;
    }

    public static void sendFile(Context cnt, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(IntentUtil.getMimeType(path));
        intent.putExtra(Intent.EXTRA_SUBJECT, getSubject(cnt));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(cnt, path));
        startChooser(cnt, intent);
    }

    /**
     * A path given twice is attached once.
     */
    public static void sendFiles(Context cnt, String[] paths) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // LinkedHashSet drops repeated paths and keeps the first-seen order of the attachments.
        for (String path : new LinkedHashSet<String>(Arrays.asList(paths))) {
            uris.add(getUri(cnt, path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The type is a wildcard because the attachments may be of mixed kinds.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, getSubject(cnt));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startChooser(cnt, intent);
    }

    public static void sendEmail(Context cnt, String[] to, String subject, String body) {
        sendEmail(cnt, to, subject, body, null);
    }

    /**
     * attachPath null sends no attachment.
     */
    public static void sendEmail(Context cnt, String[] to, String subject, String body, String attachPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to apps that handle mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachPath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, getUri(cnt, attachPath));
        }
        startChooser(cnt, intent);
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // The loop ends when read returns -1 at end of stream. A blocking read into a non-empty
        // buffer does not return 0.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    private static Uri getUri(Context cnt, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(cnt, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    private static void startChooser(Context cnt, Intent intent) {
        // The read grant is set on the inner intent before it is wrapped, so the chosen app can
        // open the content Uris in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, cnt.getString(R.string.SHARE));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(cnt instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cnt.startActivity(chooser);
    }
}
