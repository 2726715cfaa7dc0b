/*
 * Chooses an image cache folder, TTImages_cache on external storage when that is mounted
 * read-write, otherwise the app's internal cache directory, and creates it when absent.
 */
package app.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDir {
    private File dir;

    public CacheDir(Context cnt) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "TTImages_cache");
        } else {
            dir = cnt.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
