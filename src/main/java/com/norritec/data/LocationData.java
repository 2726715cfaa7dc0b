/*
 * Holds a location's numeric id and name; it can be copied and sent as a Parcelable written as the
 * id followed by the name.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationData implements Parcelable {

    public int id;
    public String name;

    /**
     * An unset location has id -1 and an empty name.
     */
    public LocationData() {
        id = -1;
        name = "";
    }

    public LocationData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public LocationData copy() {
        LocationData d = new LocationData();
        d.id = id;
        // new String throws NullPointerException if name is null.
        d.name = new String(name);
        return d;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);

    }

    /**
     * Reads the id, then the name, mirroring writeToParcel.
     */
    public LocationData(Parcel in) {
        id = in.readInt();
        name = in.readString();


    }

    public static final Parcelable.Creator<LocationData> CREATOR = new Parcelable.Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

}
