/*
 * Encodes a Bitmap as PNG bytes and keeps its pixel size and a status flag, so a spreadsheet
 * writer can embed it. fromBitmap is the only method that fills the data, and callers check
 * hasFailed before reading pngData. setScale and getScaledWidth then turn the pixel size into a
 * width in cell units.
 */
package app.export;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * convert a Bitmap to a PNG byte array
 */
public class PngImage {
    byte[] pngData = null;
    int width = 0, height = 0;
    /**
     * Stays -1 until fromBitmap encodes the bitmap and sets it to 0.
     */
    int status = -1;
    public static String TAG = "bowlapp";
    double xScale = 1.8, yScale = 1;

    public PngImage() {

    }

    public void setScale(double xScale, double yScale) {
        this.xScale = xScale;
        this.yScale = yScale;
    }

    public double getScaledWidth() {
        double scaledHeight = height / yScale;
        // The width is divided by the height, after the height is divided by yScale, and the
        // result is divided by xScale. Example: a 200x100 bitmap at scale 1,1 gives 2.0, while the
        // default scale of 1.8,1 gives about 1.11.
        return width / scaledHeight / xScale;
    }

    public boolean hasFailed() {
        if (status == 0) return false;
        return true;
    }

    public static PngImage fromBitmap(Bitmap bitmap) {
        PngImage png = new PngImage();

        byte[] imageArray = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)) {
                Log.e(TAG, "read_jpg_export_png_byte_array: compress returned false");
                return png;
            }
            imageArray = byteArrayOutputStream.toByteArray();
            png.width = bitmap.getWidth();
            png.height = bitmap.getHeight();
            png.status = 0;
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();

        } catch (IOException e) {
            Log.e(TAG, "read_jpg_export_png_byte_array: " + e.getMessage());
            return png;
        }

        Log.d(TAG, "read_jpg_export_png_byte_array: size = " + imageArray.length);

        png.pngData = imageArray;
        return png;
    }



    public double getDefaultScale() {

        return 1.0;
    }
}
