package app.bowling.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    /**
     * Writes a PNG for a ".png" path and a JPEG otherwise. False on a write error.
     */
    public static boolean saveBitmap(String path, Bitmap bm) {
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(path);
            boolean ok = bm.compress(format, 100, out);
            out.close();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
