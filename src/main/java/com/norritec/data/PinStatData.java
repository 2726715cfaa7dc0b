/*
 * Holds statistics for one pin combination, named by knockedPins, together with a FramePinData. It
 * turns those counts into percent text, sort orders and a list of standing pins. Each rate divides
 * one counter by another and returns "---" or 0 when the divisor is zero. The getters and
 * comparators round through Rounding.roundToTenth with rounding off, while the format methods pass
 * the caller's flag. Instances travel between Android components as Parcelables.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.duckpinbowling.R;

import java.util.Comparator;

public class PinStatData implements Parcelable {
    /**
     * Each character minus '0' gives a pin number; getRemainingPins treats values 1 to 10 as
     * knocked down, and NameComparator sorts by this text.
     */
    public String knockedPins;
    public int hitCount;
    public int spareCount;
    public int openCount;
    public int missCount;
    public int pinTotal;
    public FramePinData frame;
    public int frameCount;
    public int incidence;


    /**
     * frameCount is not set here and keeps its default 0, so formatStrikeRate shows "---" and
     * getStrikeRate gives 0 until it is assigned.
     */
    public PinStatData() {
        knockedPins = "";
        hitCount = 0;
        spareCount = 0;
        openCount = 0;
        missCount = 0;
        pinTotal = 0;
        frame = new FramePinData();
        incidence = 0;
    }

    /**
     * Copies every counter, including frameCount, and replaces frame with frame.copy().
     */
    public PinStatData copy() {
        PinStatData i = new PinStatData();
        i.knockedPins = new String(knockedPins);
        i.hitCount = hitCount;
        i.openCount = openCount;
        i.spareCount = spareCount;
        i.missCount = missCount;
        i.frameCount = frameCount;
        i.pinTotal = pinTotal;
        i.frame = frame.copy();
        i.incidence = incidence;
        return i;
    }
    //missRate=missCount/openCount


    public String formatOpenRate(boolean b_round) {
        // Share of openCount in pinTotal: openCount 3 over pinTotal 12 makes 25 percent, which
        // passes through Rounding.roundToTenth and prints as "3 (25.0 %)"; pinTotal 0 gives "---".
        String s_result = "---";

        if (pinTotal != 0) {
            double pct = Rounding.roundToTenth(openCount * 100.0 / pinTotal, b_round);
            return (String.format("%d (%.1f %%)", openCount, pct));
        }
        return s_result;
    }

    public String formatSpareRate(boolean b_round) {
        String s_result = "---";

        if (hitCount != 0) {
            // spareCount * 100 is an int product converted to double before dividing, so the
            // quotient keeps its fraction: 3 spares over 8 hits give 37.5.
            double pct = Rounding.roundToTenth((double) (spareCount * 100) / hitCount, b_round);
            return (String.format("%d (%.1f %%)", spareCount, pct));
        }
        return s_result;
    }


    /**
     * Miss rate
     *
     * @param b_round
     * @return
     */
    public String formatMissRate(boolean b_round) {
        String s_result = "---";

        if (openCount != 0) {
            // Misses per open count; an openCount of 0 gives "---".
            double pct = Rounding.roundToTenth((double) (missCount * 100) / openCount, b_round);
            return (String.format("%d (%.1f %%)", missCount, pct));
        }
        return s_result;
    }


    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * frameCount is written third, between spareCount and openCount, and the Parcel constructor
     * reads it at the same place; both orders must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.knockedPins);
        dest.writeInt(this.hitCount);
        dest.writeInt(this.spareCount);
        dest.writeInt(this.frameCount);
        dest.writeInt(this.openCount);
        dest.writeInt(this.missCount);
        dest.writeInt(this.pinTotal);
        dest.writeParcelable(this.frame, flags);
        dest.writeInt(this.incidence);

    }

    public PinStatData(Parcel in) {
        knockedPins = in.readString();
        hitCount = in.readInt();
        spareCount = in.readInt();
        frameCount = in.readInt();
        openCount = in.readInt();
        missCount = in.readInt();
        pinTotal = in.readInt();
        frame = in.readParcelable(FramePinData.class.getClassLoader());
        incidence = in.readInt();
    }

    /**
     * Hits over frameCount in percent, rounded to a tenth with rounding off; example: 5 hits in 20
     * frames give 25.0.
     */
    public double getStrikeRate() {
        double count = 0;
        if (frameCount != 0) {
            count = Rounding.roundToTenth(hitCount * 100.0 / frameCount, false);
        }

        return count;
    }

    public double getSpareRate() {
        double count = 0;
        if (hitCount != 0) {
            count = Rounding.roundToTenth((double) (spareCount * 100) / hitCount, false);
        }

        return count;
    }

    public String formatStrikeRate(boolean b_round) {
        String s_result = "---";

        if (frameCount != 0) {
            double pct = Rounding.roundToTenth(hitCount * 100.0 / frameCount, b_round);
            return (String.format("%d (%.1f %%)", hitCount, pct));
        }
        return s_result;
    }

    public String formatIncidence(Context ctx, PinStatData ps_strike) {
        if (ps_strike.hitCount != 0) {
            // Relates this entry's incidence to the hit count of the strike entry passed in; this
            // percent is printed raw, without Rounding.
            return (String.format("%s : %d (%.1f %%)", ctx.getString(R.string.INCIDENCE), incidence, incidence * 100.0 / ps_strike.hitCount));
        }
        // A strike entry with no hits prints "---" in place of the percent.
        return (String.format("%s : %d (--- %%)", ctx.getString(R.string.INCIDENCE), incidence));

    }

    /**
     * Starts with pins 1 to 10 standing, knocks down each pin named in knockedPins and lists the
     * rest in brackets, joined by '-'; index 0 is never listed. Example: "123" gives
     * "[4-5-6-7-8-9-10]"; an empty string lists all ten, and all ten knocked give "[]".
     */
    public String getRemainingPins() {
        int[] full_pin = new int[11];
        int count = 0;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            full_pin[i] = 1;
        }
        for (int i = 0; i < knockedPins.length(); i++) {
            int pin = knockedPins.charAt(i) - '0';
            if (pin >= 1 && pin <= 10) {
                full_pin[pin] = 0;
            }
        }
        sb.append("[");
        for (int i = 0; i < 11; i++) {
            if (i >= 1) {
                if (full_pin[i] == 1) {
                    // count tracks entries already appended, so '-' goes only between pins.
                    if (count != 0) {
                        sb.append("-");
                    }
                    sb.append("" + i);
                    count++;
                }
            }
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * Orders by getStrikeRate ascending, with ties returning 0; the descending version below
     * returns the opposite signs.
     */
    public static class StrikeRateAscComparator implements Comparator<PinStatData> {
        public int compare(PinStatData o1, PinStatData o2) {

            if (o1.getStrikeRate() > o2.getStrikeRate()) {
                return 1;
            }
            if (o1.getStrikeRate() == o2.getStrikeRate()) {
                return 0;
            }
            return -1;
        }
    }

    public static class StrikeRateDescComparator implements Comparator<PinStatData> {
        public int compare(PinStatData o1, PinStatData o2) {

            if (o1.getStrikeRate() > o2.getStrikeRate()) {
                return -1;
            }
            if (o1.getStrikeRate() == o2.getStrikeRate()) {
                return 0;
            }
            return 1;
        }
    }
    /**
     * Same scheme as the strike comparators, but compares getSpareRate.
     */
    public static class SpareRateAscComparator implements Comparator<PinStatData> {
        public int compare(PinStatData o1, PinStatData o2) {

            if (o1.getSpareRate() > o2.getSpareRate()) {
                return 1;
            }
            if (o1.getSpareRate() == o2.getSpareRate()) {
                return 0;
            }
            return -1;
        }
    }
    public static class SpareRateDescComparator implements Comparator<PinStatData> {
        public int compare(PinStatData o1, PinStatData o2) {

            if (o1.getSpareRate() > o2.getSpareRate()) {
                return -1;
            }
            if (o1.getSpareRate() == o2.getSpareRate()) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Orders entries by their knockedPins text, ignoring case.
     */
    public static class NameComparator implements Comparator<PinStatData> {
        @Override
        public int compare(PinStatData o1, PinStatData o2) {
            return o1.knockedPins.compareToIgnoreCase(o2.knockedPins);
        }
    }

    /**
     * Android uses this to rebuild entries and arrays of entries from a Parcel.
     */
    public static final Parcelable.Creator<PinStatData> CREATOR = new Parcelable.Creator<PinStatData>() {
        @Override
        public PinStatData createFromParcel(Parcel in) {
            return new PinStatData(in);
        }

        @Override
        public PinStatData[] newArray(int size) {
            return new PinStatData[size];
        }
    };
}
