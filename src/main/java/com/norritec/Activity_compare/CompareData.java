/*
 * Holds two BowlerStats sets side by side and serves them by row index to the compare list, taking
 * labels from the first set only. exportToFile writes the same rows to a tab-separated UTF-16LE
 * text file, together with the two bowler names and the filter descriptions.
 */
package com.norritec.Activity_compare;

import android.content.Context;
import android.widget.Toast;

import app.bowling.db.UserTable;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.data.BowlerStats;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class CompareData {
    /**
     * First column's statistics; it is also the only source of row labels, so both columns share
     * one label per row.
     */
    BowlerStats firstData;
    BowlerStats secondData;

    public CompareData() {
        firstData = new BowlerStats();
        secondData = new BowlerStats();
    }

    public String getLabel(Context context, int n) {
        return firstData.getStatLabel(context, n);
    }

    /**
     * Row n of the second column; the flag is forwarded unchanged to BowlerStats.getStatValue.
     */
    public String getSecondValue(Context context, int n, boolean bFlag_percentage) {
        return (secondData.getStatValue(context, n, bFlag_percentage));
    }

    public String getFirstValue(Context context, int n, boolean bFlag_percentage) {
        return (firstData.getStatValue(context, n, bFlag_percentage));
    }

    /**
     * Writes a byte order mark, then a header row naming the two filters and a bowler row. Next
     * come one row per filter describing both settings, a blank line, the 32 statistic rows and a
     * final blank line, all tab-separated and ending in CRLF. Any exception is shown to the user
     * in a short Toast, and the method returns 0 either way.
     */
    public int exportToFile(Context context, String filename, FilterExData filterData1, FilterExData filterData2) {
        int i;
        Myapp myapp = (Myapp) context.getApplicationContext();
        try {
            File myfile = new File(filename);
            myfile.createNewFile();

            FileOutputStream f_out = new FileOutputStream(myfile);
            // 0xFF 0xFE is the UTF-16 little-endian byte order mark; it is written raw before the
            // writer wraps the stream so that it precedes all encoded text.
            byte[] u8_bom_header_array = new byte[]{(byte) 0xFF, (byte) 0xFE};
            f_out.write(u8_bom_header_array);

            OutputStreamWriter osw = new OutputStreamWriter(f_out, "UTF-16LE");
            osw.append("\t" + context.getString(R.string.FILTER) + "1" + "\t" + context.getString(R.string.FILTER) + "2" + "\r\n");
            String playerName1 = UserTable.getUserName(context, filterData1.userId);
            String playerName2 = UserTable.getUserName(context, filterData2.userId);
            osw.append(context.getString(R.string.BOWLER) + "\t" + playerName1 + "\t" + playerName2 + "\r\n");

            for (i = 0; i < FilterData.filterCount; i++) {
                String str = filterData1.getFilterName(context, i) + "\t" + filterData1.describeFilter(context, i) + "\t" + filterData2.describeFilter(context, i) + "\r\n";
                osw.append(str);
            }

            //empty line
            osw.append("\r\n");

            for (i = 0; i < 32; i++) {
                String str = firstData.getStatLabel(context, i) + "\t" + firstData.getStatValue(context, i, myapp.isPrefFlagSet()) + "\t" + secondData.getStatValue(context, i, myapp.isPrefFlagSet()) + "\r\n";
                osw.append(str);
            }
            osw.append("\r\n");

            // Closing the writer flushes its buffered text into f_out, which is closed after it.
            osw.close();
            f_out.close();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }
}
