/*
 * Holds one ball's row values, turns them into display text, and looks balls up by id in a list.
 * Weight, RG and differential use -1 for unset. format() turns any negative value into an empty
 * string, and getInfo joins the values that are set. find() is the linear search that formatBall,
 * getBallBitmap and resolveBall all share. The parcel constructor reads the fields in the same
 * order writeToParcel writes them.
 */
package com.norritec.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

/** A bowling ball (table ball): name, thumbnail, weight (lb), RG and differential; -1 = unset. */
public class BallData implements Parcelable {
    public long id = -1;
    public String name = "";
    public Bitmap thumbnail = null;
    public double weight = -1, rg = -1, diff = -1;

    public BallData() {
    }

    /**
     * This is a shallow copy, so the new object shares the same Bitmap instance as the original.
     */
    public BallData copy() {
        BallData b = new BallData();
        b.id = id;
        b.name = name;
        b.thumbnail = thumbnail;
        b.weight = weight;
        b.rg = rg;
        b.diff = diff;
        return b;
    }

    private static String format(double v) {
        // Locale.US keeps a dot as the decimal sign whatever the device locale is. For example, 15
        // gives "15.00" and -1 gives "".
        return v < 0 ? "" : String.format(Locale.US, "%.2f", v);
    }

    public String getWeightText() { return format(weight); }

    public String getRgText() { return format(rg); }

    public String getDiffText() { return format(diff); }

    /** "15.00 lb, RG 2.50, Diff 0.05", leaving out unset values. */
    public String getInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        // Each separator depends on the builder's current length. With weight unset, rg 2.5 and
        // diff 0.05, the result is "RG 2.50, Diff 0.05", with no leading comma.
        if (weight >= 0) sb.append(getWeightText()).append(" lb");
        if (rg >= 0) sb.append(sb.length() > 0 ? ", " : "").append("RG ").append(getRgText());
        if (diff >= 0) sb.append(sb.length() > 0 ? ", " : "").append("Diff ").append(getDiffText());
        return sb.toString();
    }

    private static BallData find(long id, ArrayList<BallData> balls) {
        if (balls == null) return null;
        // Returns the first match, so when ids are duplicated the earliest entry wins. A null list
        // or no match gives null.
        for (BallData b : balls) if (b.id == id) return b;
        return null;
    }

    /** Name of the ball with this id, or dflt when there is none. */
    public static String formatBall(long id, ArrayList<BallData> balls, String dflt) {
        BallData b = find(id, balls);
        return b == null ? dflt : b.name;
    }

    public static Bitmap getBallBitmap(long id, ArrayList<BallData> balls) {
        BallData b = find(id, balls);
        return b == null ? null : b.thumbnail;
    }

    public static Bitmap getDefaultThumbnail(Context context) {
        // BitmapFactory decodes the resource again on every call, so each caller gets its own new
        // Bitmap.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_white_ball);
    }

    /** Maps a ball id of the src list to the id of the same-named ball (ignoring case) in dst; -1 if none. */
    public static long resolveBall(long srcId, ArrayList<BallData> src, ArrayList<BallData> dst) {
        BallData b = find(srcId, src);
        if (b == null || dst == null) return -1;
        // Names are compared ignoring case, and the first match in dst wins. For example, src id 3
        // named "Blue" with dst holding id 7 named "blue" returns 7.
        for (BallData d : dst) if (d.name.compareToIgnoreCase(b.name) == 0) return d.id;
        return -1;
    }

    protected BallData(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // The thumbnail may be null; the writeParcelable/readParcelable pair carries null through.
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        weight = in.readDouble();
        rg = in.readDouble();
        diff = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeParcelable(thumbnail, flags);
        dest.writeDouble(weight);
        dest.writeDouble(rg);
        dest.writeDouble(diff);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BallData> CREATOR = new Creator<BallData>() {
        @Override
        public BallData createFromParcel(Parcel in) {
            return new BallData(in);
        }

        @Override
        public BallData[] newArray(int size) {
            return new BallData[size];
        }
    };
}
