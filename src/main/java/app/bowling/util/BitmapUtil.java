package app.bowling.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norritec.Activity_user.MySize;

public class BitmapUtil {
    /**
     * Pixel size of an image file, read without decoding it; 0x0 when unreadable.
     */
    public static MySize getImageSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new MySize(Math.max(o.outWidth, 0), Math.max(o.outHeight, 0));
    }

    /**
     * Decodes at the largest power-of-two reduction that keeps both sides at least reqWidth x
     * reqHeight. Null when the file cannot be decoded.
     */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        MySize size = getImageSize(path);
        int scale = 1;
        while (size.width / (scale * 2) >= reqWidth && size.height / (scale * 2) >= reqHeight) {
            scale *= 2;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, o);
    }

    /**
     * Decodes the file scaled to fit inside width x height, keeping its aspect ratio. Null when the
     * file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap bm = decodeSampled(path, width, height);
        if (bm == null) return null;
        float scale = Math.min(width / (float) bm.getWidth(), height / (float) bm.getHeight());
        Bitmap scaled = resize(bm, Math.max(1, Math.round(bm.getWidth() * scale)), Math.max(1, Math.round(bm.getHeight() * scale)));
        if (scaled != bm) bm.recycle();
        return scaled;
    }

    public static Bitmap resize(Bitmap bm, int width, int height) {
        if (bm == null) return null;
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Square size x size.
     */
    public static Bitmap resize(Bitmap bm, int size) {
        return resize(bm, size, size);
    }
}
