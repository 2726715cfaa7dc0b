/*
 * Holds the geometry that maps an image onto the view showing it: the image and view sizes, the
 * letterboxed area the scaled image fills (cropRect), its offset, the starting selection and the
 * image-to-view scale. setupDragPoints fills all of these from a view size and an image size. The
 * drag view then reads cropRect as its bounds and selectionRect as its start. The object is
 * Parcelable so it can travel in a Bundle, and writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.norritec.Activity_user;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.util.AndroidVersion;

public class MyImageData implements Parcelable {
    MySize imageSize;      // image dimension
    MySize viewSize;      // view dimension in pixels
    Rect cropRect;     // area of the image in the view
    MySize offset;     // offset of the image in the view
    Rect selectionRect;       // selection rect. base on view
    double scale;         // scale of image size to view size

    public MyImageData() {
        imageSize = new MySize(0, 0);
        viewSize = new MySize(0, 0);
        cropRect = new Rect(0, 0, 0, 0);
        offset = new MySize(0, 0);
        // The defaults describe an empty 0x0 image with a 100x100 placeholder selection and scale
        // 1.
        selectionRect = new Rect(0, 0, 100, 100);
        scale = 1;
    }

    /**
     * Fits the image into the view at its own aspect ratio and centers it, then places a square
     * selection, 80% of the fitted image's shorter side, at the view center. Example: a 4000x3000
     * image in a 1080x1920 view is relatively wider (1.33 > 0.56), so the width is matched: ratio
     * 3.7037, fitted height 810, offset (1920-810)/2=555, cropRect (0,555,1080,1365). pt_offset is
     * 810*0.8/2=324, so the selection around (540,960) is (216,636,864,1284).
     */
    public void setupDragPoints(Context ctx, int view_width, int view_height, MySize img_size) {
        Point pt_center = new Point();
        // The view dimensions pass through AndroidVersion.dpToPx and are rounded; integer halving
        // gives the center.
        pt_center.x = Math.round(AndroidVersion.dpToPx(ctx, view_width)) / 2;
        pt_center.y = Math.round(AndroidVersion.dpToPx(ctx, view_height)) / 2;

        Log.d("bowlapp", "onCreate: x=" + pt_center.x + ", y=" + pt_center.y);

        imageSize = img_size;
        viewSize = new MySize(Math.round(AndroidVersion.dpToPx(ctx, view_width)), Math.round(AndroidVersion.dpToPx(ctx, view_height)));

        Point pts[] = new Point[4];
        for (int i = 0; i < 4; i++) pts[i] = new Point(0, 0);
        double ratio = 1;
        // Compares the aspect ratios in floating point: a relatively wider image fills the view
        // width with bands above and below, otherwise it fills the height with bands left and
        // right.
        if (imageSize.width * 1.0 / imageSize.height > viewSize.width * 1.0 / viewSize.height) //align width
        {
            ratio = imageSize.width * 1.0 / viewSize.width;
            double img_scale_height = imageSize.height / ratio;
            double img_remaining_height = viewSize.height - img_scale_height;

            double img_remaining_start_array = img_remaining_height / 2;
            offset.height = (int) img_remaining_start_array;
            offset.width = 0;
            cropRect = new Rect(0, (int) (offset.height), viewSize.width, (int) (img_remaining_start_array + img_scale_height));

            int pt_offset = (int) ((Math.min(img_scale_height, viewSize.width) * 0.8) / 2);
            pts[0].x = pt_center.x - pt_offset;
            pts[0].y = pt_center.y - pt_offset;
            pts[2].x = pt_center.x + pt_offset;
            pts[2].y = pt_center.y + pt_offset;
        } else  // align height
        {
            ratio = imageSize.height * 1.0 / viewSize.height;
            double img_scale_width = imageSize.width / ratio;
            double img_remaining_width = viewSize.width - img_scale_width;
            double img_remaining_start_array = img_remaining_width / 2;
            offset.width = (int) img_remaining_start_array;
            offset.height = 0;
            cropRect = new Rect((int) (offset.width), 0, (int) (img_remaining_start_array + img_scale_width), viewSize.height);

            int pt_offset = (int) ((Math.min(img_scale_width, viewSize.height) * 0.8) / 2);
            pts[0].x = pt_center.x - pt_offset;
            pts[0].y = pt_center.y - pt_offset;
            pts[2].x = pt_center.x + pt_offset;
            pts[2].y = pt_center.y + pt_offset;
        }

        Log.d("bowlapp", String.format("setup_drag_point_and_size: rect = %d,%d,%d,%d", cropRect.left, cropRect.top, cropRect.right, cropRect.bottom));
        Log.d("bowlapp", String.format("setup_drag_point_and_size: imgSize=%dx%d, imageView=%dx%d, ratio=%f", img_size.width, img_size.height, viewSize.width, viewSize.height, ratio));

        selectionRect = new Rect(pts[0].x, pts[0].y, pts[2].x, pts[2].y);

        // The ratio is image pixels per view pixel, so multiplying a view distance by it gives the
        // matching distance in the image.
        scale = ratio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads values back by position, not by name, so this order must match the Parcel
        // constructor exactly.
        dest.writeParcelable(imageSize, flags);
        dest.writeParcelable(viewSize, flags);
        dest.writeParcelable(cropRect, flags);
        dest.writeParcelable(offset, flags);
        dest.writeParcelable(selectionRect, flags);
        dest.writeDouble(scale);
    }

    public static final Parcelable.Creator<MyImageData> CREATOR = new Parcelable.Creator<MyImageData>() {
        public MyImageData createFromParcel(Parcel in) {
            return new MyImageData(in);
        }

        public MyImageData[] newArray(int size) {
            return new MyImageData[size];
        }
    };


    public MyImageData(Parcel in) {
        // Each nested Parcelable is read with its class's loader so the Parcel can create the
        // MySize and Rect instances.
        imageSize = (MySize) in.readParcelable(MySize.class.getClassLoader());
        viewSize = (MySize) in.readParcelable(MySize.class.getClassLoader());
        cropRect = (Rect) in.readParcelable(Rect.class.getClassLoader());
        offset = (MySize) in.readParcelable(MySize.class.getClassLoader());
        selectionRect = (Rect) in.readParcelable(Rect.class.getClassLoader());
        scale = in.readDouble();
    }
}
