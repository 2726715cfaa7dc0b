package app.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.bowling.util.BitmapRotation;

public class BitmapUtils {
    /**
     * The turn asked for by the file's EXIF orientation, as a matrix.
     */
    public static Matrix getRotationMatrix(String path) {
        Matrix matrix = new Matrix();
        matrix.postRotate(BitmapRotation.getRotation(path));
        return matrix;
    }

    /**
     * Null when memory runs out.
     */
    public static Bitmap rotateBitmap(Bitmap bm, Matrix matrix) {
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
