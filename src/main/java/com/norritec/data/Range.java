package com.norritec.data;

/**
 * Pair of bounds; nothing here enforces low <= high.
 */
public class Range {
    /*[Description]
    - value range.
     */
    public int low;
    public int high;
}
