/*
 * Holds one oil pattern row, an id and a name, and passes it through a Parcel. copy() returns a
 * separate object with the same two fields. The parcel constructor reads id and then name, in the
 * order writeToParcel writes them.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

/** An oil pattern row (table oil). */
public class OilData implements Parcelable {
    public long id = -1;
    public String name = "";

    public OilData() {
    }

    public OilData copy() {
        OilData d = new OilData();
        d.id = id;
        d.name = name;
        return d;
    }

    protected OilData(Parcel in) {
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

    public static final Creator<OilData> CREATOR = new Creator<OilData>() {
        @Override
        public OilData createFromParcel(Parcel in) {
            return new OilData(in);
        }

        @Override
        public OilData[] newArray(int size) {
            return new OilData[size];
        }
    };
}
