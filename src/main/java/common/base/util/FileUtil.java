package common.base.util;

import app.util.EmailSender;

public class FileUtil {
    /**
     * "/a/b/c.db" gives "c.db", as EmailSender.getFileName.
     */
    public static String getFileName(String path) {
        return EmailSender.getFileName(path);
    }
}
