package com.norritec.Activity_database;

/**
 * Result of a merge: added and skipped counts, a done flag and a message. If the merge never ran,
 * callers see zero, false and an empty string.
 */
public class MergeStatus {
    public int recordsAdded = 0;
    public int recordsSkipped = 0;
    public boolean done = false;
    public String message = "";

    /// Get number of records skipped
    public int getSkipped() {
        return recordsSkipped;
    }

    /// Get number of records added.
    public int getAdded() {
        return recordsAdded;
    }

    /// Check if merge completed.
    public boolean isDone() {
        return done;
    }

    /// increment record added count.
    public void incrementAdded() {
        recordsAdded++;
    }

    /// increment record skipped count.
    public void incrementSkipped() {
        recordsSkipped++;
    }

    /// Set done status
    public void setDone(boolean _done) {
        done = _done;
    }

    public void setMessage(String _message) {
        message = _message;
    };
}
