package app.common.util;

import android.graphics.Bitmap;

import app.bowling.util.BitmapUtil;

import com.norritec.Activity_user.MySize;

public class BitmapDecoder {
    public static MySize getImageSize(String path) {
        return BitmapUtil.getImageSize(path);
    }

    /**
     * Decodes the file scaled to fit inside width x height, keeping its aspect ratio. Null when the
     * file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap bm = BitmapUtil.decodeSampled(path, width, height);
        if (bm == null) return null;
        float scale = Math.min(width / (float) bm.getWidth(), height / (float) bm.getHeight());
        Bitmap scaled = BitmapUtil.resize(bm, Math.max(1, Math.round(bm.getWidth() * scale)), Math.max(1, Math.round(bm.getHeight() * scale)));
        if (scaled != bm) bm.recycle();
        return scaled;
    }
}
