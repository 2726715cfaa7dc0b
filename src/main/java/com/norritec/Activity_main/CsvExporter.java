package com.norritec.Activity_main;

import android.content.Context;
import android.util.Log;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.GameData;
import com.norritec.duckpinbowling.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
   * Helper that writes tab-separated UTF-16LE text files
   * for overall statistics and rank statistics.
   */
public class CsvExporter {

    /**
     * Writes overall statistics as a UTF-16LE tab-separated text file.
     *
     * @param context    Context used to resolve localised header strings.
     * @param fileName   Absolute path of the target file.
     * @param filter     FilterData object whose fields are written
     *                   as a title/value block at the top of the file.
     * @param write_filter If true, the filter block is written; otherwise it is skipped.
     * @param content    The formatted statistics body already built as a string.
     * @return           0 on success, -1 on any IO or encoding error.
     */
    public static int writeOverallStat(Context context, String fileName, FilterData filter, boolean write_filter, String content) {
        try {
            File f = new File(fileName);
            f.createNewFile();
            FileOutputStream fout = new FileOutputStream(f);
            byte[] data = new byte[]{(byte) 0xFF, (byte) 0xFE};
            fout.write(data);
            OutputStreamWriter w = new OutputStreamWriter(fout, "UTF-16LE");
            if (write_filter) {
                w.append(context.getString(R.string.FILTER) + "\r\n");
                for (int i = 0; i < FilterData.filterCount; i++) {
                    w.append(filter.getFilterTitle(context, i) + "\t" + filter.getFilterValue(context, i) + "\r\n");
                }
                w.append("\r\n");
            }
            w.append(content);
            w.close();
            fout.close();
            return 0;

        } catch (Exception ex) {
            Log.e("bowlapp", "write_overall_stat: " + ex.getMessage());
            return -1;
        }
    }

    /**
     * Writes rank statistics as a UTF-16LE tab-separated text file.
     * The header contains the bowler name; each subsequent line contains
     * the rank number, formatted score, and date for one game.
     *
     * @param context    Context used to resolve localised header strings.
     * @param fileName   Absolute path of the target file.
     * @param bowler_name Display name of the bowler whose ranking is exported.
     * @param sl         List of games in rank order.
     * @return           0 on success, -1 on any IO or encoding error.
     */
    public static int writeRankStat(Context context, String fileName, String bowler_name, ArrayList<GameData> sl) {
        try {
            File f = new File(fileName);
            f.createNewFile();
            FileOutputStream fout = new FileOutputStream(f);
            byte[] data = new byte[]{(byte) 0xFF, (byte) 0xFE};
            fout.write(data);
            OutputStreamWriter w = new OutputStreamWriter(fout, "UTF-16LE");
            w.append(context.getString(R.string.BOWLER) + "\t" + bowler_name + "\r\n");
            w.append("\r\n");
            w.append(context.getString(R.string.RANK) + "\t" + context.getString(R.string.SCORE) + "\t" + context.getString(R.string.DATE) + "\r\n");
            for (int i = 0; i < sl.size(); i++) {
                GameData l = sl.get(i);
                w.append((i + 1) + "\t" + String.format("%d", l.total) + "\t" + l.formatDate() + "\r\n");
            }
            w.close();
            fout.close();
            return 0;

        } catch (Exception ex) {
            Log.e("bowlapp", "write_rank_stat: " + ex.getMessage());
            return -1;
        }
    }
}
