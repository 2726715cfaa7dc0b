/*
 * Holds one pin id, set to -1 when none given.
 */
package com.norritec.Activity_user;

public class PinRecord {
    long id;
    public PinRecord() {
        id = -1;
    }
    public PinRecord(long id) {
        this.id = id;
    }
}
