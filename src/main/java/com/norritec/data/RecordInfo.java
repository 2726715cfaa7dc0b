package com.norritec.data;

/**
 * Holder; recordId starts at -1 and count at 0.
 */
public class RecordInfo {
    public long recordId = -1;
    public int count = 0;
    public String label = "";
}
