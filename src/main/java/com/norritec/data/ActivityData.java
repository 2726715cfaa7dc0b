/*
 * Holds one activity row, an id and a name, and passes it between Android components as a
 * Parcelable. The parcel constructor reads id and then name, in the same order writeToParcel
 * writes them. CREATOR rebuilds instances from that stream.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A kind of session (table activity), e.g. Practice or League. */
public class ActivityData implements Parcelable {
    public long id = -1;
    public String name = "";

    public ActivityData() {
    }

    public ActivityData(String name) {
        this.name = name;
    }

    /**
     * Returns a new object carrying the same id and name.
     */
    public ActivityData copy() {
        ActivityData d = new ActivityData(name);
        d.id = id;
        return d;
    }

    /**
     * The reads must stay in the order writeToParcel writes: id first, then name.
     */
    protected ActivityData(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityData> CREATOR = new Creator<ActivityData>() {
        @Override
        public ActivityData createFromParcel(Parcel in) {
            return new ActivityData(in);
        }

        @Override
        public ActivityData[] newArray(int size) {
            return new ActivityData[size];
        }
    };
}
