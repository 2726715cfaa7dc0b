/*
 * Builds a two-line text summary of a run of records: the date span from startSetting to
 * endSetting, then recordCount. Both static methods take the data object as a parameter instead of
 * working on an instance. buildSummaryWithFile adds a leading file-name line, and both print "---"
 * placeholders when the data is null.
 */
package com.norritec.data;

import android.content.Context;

import app.util.EmailSender;

import com.norritec.duckpinbowling.R;

/*[Description]
- summary of a range of records.
 */

public class GameSummaryFormatter {
    public SettingData startSetting;
    public SettingData endSetting;
    public int recordCount;

    public static String buildSummary(Context context, GameSummaryFormatter data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            // Non-null data must carry non-null startSetting and endSetting, since both are
            // dereferenced here; the count line ends without a line break.
            sb.append(context.getString(R.string.DATE) + " : " + data.startSetting.dateString() + " ~ " + data.endSetting.dateString() + "\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : " + data.recordCount);
        } else {
            sb.append(context.getString(R.string.DATE) + " : ---\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : ---");
        }
        return sb.toString();
    }

    public static String buildSummaryWithFile(Context context, GameSummaryFormatter data, String filename) {
        StringBuilder sb = new StringBuilder();
        // The file line comes first and appears even when data is null.
        sb.append(context.getString(R.string.FILE) + " : " + EmailSender.getFileName(filename) + "\r\n");
        if (data != null) {
            sb.append(context.getString(R.string.DATE) + " : " + data.startSetting.dateString() + " ~ " + data.endSetting.dateString() + "\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : " + data.recordCount);
        } else {
            sb.append(context.getString(R.string.DATE) + " : ---\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : ---");
        }
        return sb.toString();
    }

}
