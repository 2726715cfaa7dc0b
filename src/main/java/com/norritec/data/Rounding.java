/*
 * Truncating rounding helpers: each casts to int, and adding 0.5 first turns the cut into half-up
 * rounding for non-negative values, so 3.76 gives 3.7 or 3.8 at tenths.
 */
package com.norritec.data;

public class Rounding {
    public static double roundToTenth(double value, boolean round_decimal) {
        double v;
        int a;
        a = (int) (value * 10 + (round_decimal ? 0.5 : 0));
        v = (double) a / 10.0;
        return v;
    }

    public static int roundToInt(double value, boolean round_half_up) {
        int a;
        a = (int) (value + (round_half_up ? 0.5 : 0));
        return a;
    }
}
