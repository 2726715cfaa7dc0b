package app.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import app.util.EmailSender;

/**
 * File helpers of the photo screens; EmailSender does the work.
 */
public class MediaUtils {
    public static String getFileName(String path) {
        return EmailSender.getFileName(path);
    }

    /**
     * arg1 is 1 on success and 0 on failure, as EmailSender.copyFromUri.
     */
    public static Message copyUriToFile(Context cnt, Uri uri, String dest) {
        return EmailSender.copyFromUri(cnt, uri, dest);
    }

    public static void scanFiles(Context cnt, String[] paths) {
        EmailSender.scanFiles(cnt, paths);
    }
}
