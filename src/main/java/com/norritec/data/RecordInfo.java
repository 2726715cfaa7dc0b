package com.norritec.data;

/**
 * Holder; record_id starts at -1 and no_of_games at 0.
 */
public class RecordInfo {
    public long record_id = -1;
    public int no_of_games = 0;
    public String datastring = "";
}
