/*
 * Wraps a single int status so it can be written to and rebuilt from an Android Parcel; CREATOR
 * calls the Parcel constructor, which reads back what writeToParcel wrote.
 */
package com.norritec.duckpinbowling;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLicData implements Parcelable {

    /**
     * Stays 0 when built with the no-argument constructor; it is the only field carried in a
     * parcel.
     */
    public int status = 0;

    public AppLicData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel holds only status, so the Parcel constructor must read fields in this same
        // order.
        parcel.writeInt(status);
    }

    public AppLicData(Parcel in) {
        status = in.readInt();
    }

    public final static Parcelable.Creator<AppLicData> CREATOR = new Parcelable.Creator<AppLicData>() {
        @Override
        public AppLicData createFromParcel(Parcel parcel) {
            return new AppLicData(parcel);
        }

        @Override
        public AppLicData[] newArray(int size) {
            return new AppLicData[size];
        }
    };
}
