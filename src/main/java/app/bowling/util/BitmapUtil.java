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

    public static MySize readSize(String path) {
        return getImageSize(path);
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

    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        return decodeSampled(path, reqWidth, reqHeight);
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

    public static Bitmap scaleBitmap(Bitmap bm, int width, int height) {
        return resize(bm, width, height);
    }
}
