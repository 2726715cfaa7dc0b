/*
 * Writes pin-statistics exports as tab-separated, CRLF-terminated UTF-16LE text files, each
 * preceded by a little-endian byte order mark. exportCompare lays out two filters side by side
 * with four rates each, and exportFilterPins writes one bowler's remaining-pin rates under an
 * optional filter block. exportPinStatLists dumps the raw counts of three lists, with pin sets
 * rendered by formatPinSet. Each export first creates the share root folder, writes to the given
 * filename, logs any exception under the bowlapp tag and returns 0.
 */
package com.norritec.Activity_compare;

import android.content.Context;
import android.util.Log;

import app.bowling.db.UserTable;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.data.PinStatData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;
import app.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CompareExporter {
    /**
     * Rows are the filter header, the bowler names, one description row per filter, a blank line
     * and a column header. Then comes one row per PinStatData with the remaining pins followed by
     * the strike, spare, open and miss rates.
     */
    static public int exportCompare(Context context, String filename, FilterExData filterData1, FilterExData filterData2, ArrayList<PinStatData> data) {

        Myapp myapp = (Myapp) context.getApplicationContext();
        int i;

        File path = new File(myapp.getSharePathRoot());
        // mkdirs also creates missing parents and changes nothing if the folder already exists;
        // its result is not checked.
        path.mkdirs();

        try {
            File myfile = new File(filename);
            myfile.createNewFile();

            FileOutputStream f_out = new FileOutputStream(myfile);
            byte[] u8_bom_header_array = new byte[]{(byte) 0xFF, (byte) 0xFE};
            f_out.write(u8_bom_header_array);

            OutputStreamWriter osw = new OutputStreamWriter(f_out, "UTF-16LE");


            // The double tab after the first filter label leaves an empty cell, so each filter
            // heads two columns, matching the two rate pairs in every data row.
            osw.append("\t" + context.getString(R.string.FILTER) + "1" + "\t\t" + context.getString(R.string.FILTER) + "2" + "\r\n");
            String playerName1 = UserTable.getUserName(context, filterData1.userId);
            String playerName2 = UserTable.getUserName(context, filterData2.userId);
            osw.append(context.getString(R.string.BOWLER) + "\t" + playerName1 + "\t\t" + playerName2 + "\r\n");

            for (i = 0; i < FilterExData.filterCount; i++) {
                String str1 = filterData1.getFilterName(context, i) + "\t" + filterData1.describeFilter(context, i) + "\t\t" + filterData2.describeFilter(context, i) + "\r\n";
                osw.append(str1);
            }

            //empty line
            osw.append("\r\n");


            //header
            String str_header = context.getString(R.string.Remaining_pin) + "\t" + context.getString(R.string.INCIDENCE) + "\t" + context.getString(R.string.SPARE) + "\t" + context.getString(R.string.INCIDENCE) + "\t" + context.getString(R.string.SPARE) + "\r\n";
            // INCIDENCE and SPARE appear twice: the first pair heads the strike and spare rates,
            // the second the open and miss rates.
            osw.append(str_header);

            for (i = 0; i < data.size(); i++) {
                PinStatData pd = data.get(i);
                // Every rate call receives the app flag, which decides how formatStrikeRate and
                // the other formatters render the value.
                String str = pd.getRemainingPins() + "\t" + pd.formatStrikeRate(myapp.isPrefFlagSet()) + "\t" + pd.formatSpareRate(myapp.isPrefFlagSet()) + "\t" + pd.formatOpenRate(myapp.isPrefFlagSet()) + "\t" + pd.formatMissRate(myapp.isPrefFlagSet()) + "\r\n";
                osw.append(str);
            }
            osw.close();
            f_out.close();

        } catch (Exception e) {
            Log.e("bowlapp", e.getMessage());
        }

        return 0;
    }

    /**
     * Writes three labelled sections, one per list, with each line holding the formatted knocked
     * pins and then hitCount, spareCount, frameCount, openCount, missCount and pinTotal as plain
     * numbers. No column header is written, and an empty list leaves its label with no rows
     * beneath it.
     */
    static public int exportPinStatLists(Context context, String filename, ArrayList<PinStatData> pinStatList1, ArrayList<PinStatData> pinStatList2, ArrayList<PinStatData> pinStatList3) {

        Myapp myapp = (Myapp) context.getApplicationContext();
        int i;

        File path = new File(myapp.getSharePathRoot());
        path.mkdirs();

        try {
            File myfile = new File(filename);
            myfile.createNewFile();

            FileOutputStream f_out = new FileOutputStream(myfile);
            byte[] u8_bom_header_array = new byte[]{(byte) 0xFF, (byte) 0xFE};
            f_out.write(u8_bom_header_array);

            OutputStreamWriter osw = new OutputStreamWriter(f_out, "UTF-16LE");

            osw.append("pinStatList1\r\n");
            for (i = 0; i < pinStatList1.size(); i++) {
                PinStatData pd = pinStatList1.get(i);
                String str = formatPinSet(pd.knockedPins) + "\t" + pd.hitCount + "\t" + pd.spareCount + "\t" + pd.frameCount + "\t" + pd.openCount + "\t" + pd.missCount + "\t" + pd.pinTotal + "\r\n";
                osw.append(str);
            }

            osw.append("pinStatList2\r\n");
            for (i = 0; i < pinStatList2.size(); i++) {
                PinStatData pd = pinStatList2.get(i);
                String str = formatPinSet(pd.knockedPins) + "\t" + pd.hitCount + "\t" + pd.spareCount + "\t" + pd.frameCount + "\t" + pd.openCount + "\t" + pd.missCount + "\t" + pd.pinTotal + "\r\n";
                osw.append(str);
            }

            osw.append("pinStatList3\r\n");
            for (i = 0; i < pinStatList3.size(); i++) {
                PinStatData pd = pinStatList3.get(i);
                String str = formatPinSet(pd.knockedPins) + "\t" + pd.hitCount + "\t" + pd.spareCount + "\t" + pd.frameCount + "\t" + pd.openCount + "\t" + pd.missCount + "\t" + pd.pinTotal + "\r\n";
                osw.append(str);
            }

            osw.close();
            f_out.close();

        } catch (Exception e) {
            Log.e("bowlapp", e.getMessage());
        }

        return 0;
    }

    /**
     * Turns a string of pin characters into a fixed ten-slot picture. Digits 1 to 9 name those
     * pins and ':' stands for pin 10, and order and duplicates do not matter because each
     * character only sets a flag. For example, "13:" sets knock[0], knock[2] and knock[9] and
     * returns "[1-_-3-_-_-_-_-_-_-10]". An empty string is returned as it is.
     */
    public static String formatPinSet(String str_pins) {
        int len, i, j;
        int[] knock = new int[10];

        len = str_pins.length();
        //nothing
        if (len == 0) {
            return str_pins;
        }


        for (i = 0; i < len; i++) {
            String str1 = str_pins.substring(i, i + 1);
            if (str1.compareTo(":") == 0) {
                // ':' is the character after '9', so it marks pin 10 in this one-character-per-pin
                // encoding.
                str1 = "10";
            }
            int n = AppUtil.parseInt(str1, 0);
            // Pin numbers are 1-based, so slot n-1 records pin n.
            knock[n - 1] = 1;
        }

        String str_out = "";
        String str_formatted_1 = "";
        String str_formatted_2 = "%d";
        for (j = 0; j < 10; j++) {
            if (knock[j] == 1) {
                str_formatted_1 = String.format(str_formatted_2, j + 1);
            } else {
                str_formatted_1 = "_";
            }
            // The first slot gets no leading dash, so the ten slots are joined by nine dashes.
            if (j == 0) {
                str_out = str_out + str_formatted_1;
            } else {
                str_out = str_out + "-" + str_formatted_1;
            }
        }

        str_out = "[" + str_out + "]";
        return str_out;

    }

    /**
     * Writes the bowler name row and a blank line. When bflag_show_filter is set, it adds a FILTER
     * heading, one title/value row per filter and another blank line. It then writes a header and
     * one row per PinStatData with the remaining pins, strike rate and spare rate.
     */
    static public int exportFilterPins(Context context, String filename, FilterData filterData, boolean bflag_show_filter, ArrayList<PinStatData> data, String strBowlerName) {

        Myapp myapp = (Myapp) context.getApplicationContext();
        int i;

        File path = new File(myapp.getSharePathRoot());
        path.mkdirs();

        try {
            File myfile = new File(filename);
            myfile.createNewFile();

            FileOutputStream f_out = new FileOutputStream(myfile);
            byte[] u8_bom_header_array = new byte[]{(byte) 0xFF, (byte) 0xFE};
            f_out.write(u8_bom_header_array);

            OutputStreamWriter osw = new OutputStreamWriter(f_out, "UTF-16LE");
            osw.append(context.getString(R.string.BOWLER) + "\t" + strBowlerName + "\r\n");
            osw.append("\r\n");
            if (bflag_show_filter) {
                osw.append("\t" + context.getString(R.string.FILTER) + "\r\n");
                for (i = 0; i < FilterData.filterCount; i++) {
                    String str1 = filterData.getFilterTitle(context, i) + "\t" + filterData.getFilterValue(context, i) + "\r\n";
                    osw.append(str1);
                }

                //empty line
                osw.append("\r\n");
            }


            //header
            String str_header = context.getString(R.string.Remaining_pin) + "\t" + context.getString(R.string.INCIDENCE) + "\t" + context.getString(R.string.SPARE) + "\t" + "\r\n";
            osw.append(str_header);

            for (i = 0; i < data.size(); i++) {
                PinStatData pd = data.get(i);
                String str = pd.getRemainingPins() + "\t" + pd.formatStrikeRate(myapp.isPrefFlagSet()) + "\t" + pd.formatSpareRate(myapp.isPrefFlagSet()) + "\r\n";
                osw.append(str);
            }
            osw.close();
            f_out.close();

        } catch (Exception e) {
            Log.e("bowlapp", e.getMessage());
        }

        return 0;
    }
}
