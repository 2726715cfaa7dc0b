package com.norritec.Activity_user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A width and height pair in pixels, kept in MyImageData's parcel.
 */
public class MySize implements Parcelable {
    public int width;
    public int height;

    public MySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A size with no area (either side 0 or less) counts as empty.
     */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<MySize> CREATOR = new Parcelable.Creator<MySize>() {
        public MySize createFromParcel(Parcel in) {
            return new MySize(in.readInt(), in.readInt());
        }

        public MySize[] newArray(int size) {
            return new MySize[size];
        }
    };
}
