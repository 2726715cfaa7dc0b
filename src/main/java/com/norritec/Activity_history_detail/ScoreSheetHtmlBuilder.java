/*
 * Builds a complete XHTML score sheet string for a set of games. It holds a title table, a summary
 * of bowler and SettingData statistics, a session info block with a frame header, one row per game
 * from GameData.formatRow, and a final notes row. In mode 2 each game gets a second row of pin
 * pattern images, each written as a PNG into the app temp directory by saveImage and referenced by
 * bare file name. The relative image, stylesheet and script references resolve only when the HTML
 * is loaded from that directory. File names join the settings timestamp with a counter kept in the
 * instance, so one builder keeps numbering across calls.
 */
package com.norritec.Activity_history_detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.PinPatternRenderer;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 *为歷史單一比赛以 HTML 格式建立成績表。
 */
public class ScoreSheetHtmlBuilder {
    /**
     * Counts images written by this instance and is never reset, e.g. the third image gets the
     * timestamp plus 002.png.
     */
    int imageCount = 0;

    /**
     * Sections are appended in a fixed order; the final append closes the table opened by the
     * session block, so the game rows and note row must stay between them.
     */
    public String buildHtml(Context context, Myapp myapp, UserTeamData userTeamData, SettingData settingData, ArrayList<GameData> games) {
        StringBuilder html = new StringBuilder();

        html.append("<?xml version=\"1.0\"?>" +
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n" +
                "  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head>\n" +
                "<title>Tutorial</title>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1\">  <link rel=\"stylesheet\" type=\"text/css\" href=\"bowl.css\"  >\n" +
                "  <script src=\"test.js\"></script>\n" +
                "</head>\n" +
                "<body>\n");

        html.append(String.format(Locale.getDefault(),
                "<table   border=\"0\"  cellpadding=\"4\" style=\"border-collapse:collapse;\">\n" +
                        " <tr>\n" +
                        "  <td class=\"title\" > <b>%s </b></td>\n" +
                        " </tr>\n" +
                        "</table>\n" +
                        "<br/>",
                context.getString(R.string.BOWL_SCORE_SHEET)));

        // User-entered text such as the bowler name is escaped; the statistic strings from
        // SettingData are inserted exactly as returned.
        html.append(String.format("<!-- overall -->\n" +
                        "<table   border=\"1\"  cellpadding=\"4\" style=\"border-collapse:collapse;\"> \n" +
                        " <tr>\n" +
                        "  <td class=\"summary_item\" > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" colspan=\"3\"  > %s </td>\n" +
                        "  </tr>\n" +
                        " <tr>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  </tr>\n" +
                        " <tr>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  </tr>\n" +
                        " <tr>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  </tr>\n" +
                        "</table>\n" +
                        " <br><br>",
                context.getString(R.string.BOWLER), escapeHtml(userTeamData.userName),
                context.getString(R.string.STRIKE), settingData.strikeText(context, false, myapp.isPrefFlagSet()),
                context.getString(R.string.MAX), settingData.maxString(),
                context.getString(R.string.SPARE), settingData.spareText(context, false, myapp.isPrefFlagSet()),
                context.getString(R.string.AVG), settingData.averageString(myapp.isPrefFlagSet()),
                context.getString(R.string.OPEN_FRAME), settingData.openFrameText(context, false, myapp.isPrefFlagSet()),
                context.getString(R.string.TOTAL), settingData.totalString()
        ));


        // The info cell spans 12 columns, one for the game number, 10 for the frames and one for
        // the total, matching the header row below; free-text fields such as place, note and lane
        // are escaped.
        html.append(String.format("\n" +
                        "<!-- summary1 -->\n" +
                        " <table   border=\"1\"  cellpadding=\"4\" style=\"border-collapse:collapse;\"> \n" +
                        " <tr> \n" +
                        " <td  class=\"target_info\" colspan=\"12\"  > \n" +
                        " <b>%s : %s </b> \n" +
                        " </br> <b>%s : %s </b> \n" +
                        " </br> <b>%s : %s </b> \n" +
                        " </br> <b>%s : %s </b> \n" +
                        " </br> <b>%s : %s </b> \n" +
                        " </br> <b>%s : %s </b> \n" +
                        " </br> <b>%s : %s </b> \n" +
                        " </td> \n" +
                        " </tr> \n" +
                        "  <tr> \n" +
                        "  <td  class=\"game_num\"   ><b></b></td> \n" +
                        " <td  class=\"frame\"  ><b>1</b></td> \n" +
                        " <td  class=\"frame\"  ><b>2</b></td> \n" +
                        " <td  class=\"frame\"  ><b>3</b></td> \n" +
                        " <td  class=\"frame\"  ><b>4</b></td> \n" +
                        " <td  class=\"frame\"  ><b>5</b></td> \n" +
                        " <td  class=\"frame\"  ><b>6</b></td> \n" +
                        " <td  class=\"frame\"  ><b>7</b></td> \n" +
                        " <td  class=\"frame\"  ><b>8</b></td> \n" +
                        " <td  class=\"frame\"  ><b>9</b></td> \n" +
                        " <td  class=\"frame10\"  ><b>10</b></td> \n" +
                        " <td  class=\"score\"  ><b>%s</b></td>" +
                        "</tr> ",

                context.getString(R.string.DATE), settingData.dateTimeString(),
                context.getString(R.string.PLACE), escapeHtml(settingData.location.name),
                context.getString(R.string.NOTE), escapeHtml(settingData.note),
                context.getString(R.string.BALL), escapeHtml(settingData.ball.name),
                context.getString(R.string.LANE), escapeHtml(settingData.lane),
                context.getString(R.string.Activity), escapeHtml(settingData.activity.name),
                context.getString(R.string.OIL_PATTERN), escapeHtml(settingData.oil.name),

                context.getString(R.string.SCORE)
        ));

        html.append(buildGameRows(context, settingData, games));
        // The note text is escaped before newlines become break tags, so the inserted tags are not
        // escaped themselves.
        html.append(String.format(" <tr> \n" +
                "  <td colspan=\"12\"> \n" +
                "  %s</br>  </tr> ", escapeHtml(buildNoteText(context, games)).replace("\n", "</br>")));

        html.append(
                String.format(" </table> \n" +
                        "  </br></br> \n" +
                        "  </body>\n" +
                        "   </html>"));

        return html.toString();
    }

    /**
     * A null input returns null, which String.format then prints as the word null.
     */
    private static String escapeHtml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Lists only games with a non-empty note, each labeled with its 1-based position; e.g. notes
     * on games 1 and 3 give the header, then #1 with its note, then #3 with its note. With no
     * notes, only the header line remains.
     */
    public String buildNoteText(Context context, ArrayList<GameData> games) {
        StringBuilder note = new StringBuilder();
        note.append(context.getString(R.string.NOTE) + ":\n");
        for (int i = 0; i < games.size(); i++) {
            GameData g = games.get(i);
            if (g.note.length() != 0) {
                note.append("#" + (i + 1) + "\n" + g.note + "\n");
            }
        }
        return note.toString();
    }

    /**
     * Each game row holds the game number, frame cells and a score cell; in mode 2 the number and
     * score cells span two rows so the image row below fits under the frames.
     */
    public String buildGameRows(Context context, SettingData settingData, ArrayList<GameData> games) {
        StringBuilder html = new StringBuilder();

        for (int i = 0; i < games.size(); i++) {
            GameData g = games.get(i);

            html.append(String.format(" <tr> \n" +
                            " <td  class=\"game_num\" rowspan=\"%d\" >%d</td> \n",
                    (settingData.isInputMode2() ? 2 : 1), (i + 1)));
            // Entries at index 0 to 9 become frame cells and every later entry becomes a score
            // cell.
            String[] row = g.formatRow();

            // one line. each frame in table element
            for (int idx = 0; idx < row.length; idx++) {
                if (idx < 10) {
                    html.append(String.format(" <td  class=\"frame\"  > %s </br> </td>\n",
                            row[idx]));
                } else {
                    html.append(String.format(" <td  class=\"score\" rowspan=\"%d\" > %s</td> \n\n",
                            (settingData.isInputMode2() ? 2 : 1), row[idx]));
                }
            }
            html.append("</tr>\n");

            // CODE OPTION
            if (settingData.isInputMode2()) {
                ScoreData.normalizeScore(g.scoreCode);
                html.append(" <tr> \n");
                // Ten image cells fill the second row under the frames; pinFrames must hold at
                // least ten entries.
                for (int frameIdx = 0; frameIdx < 10; frameIdx++) {
                    FramePinData framePinData = g.pinFrames.get(frameIdx);
                    PinPatternRenderer pinPatternRenderer = new PinPatternRenderer(context);
                    Bitmap b = pinPatternRenderer.renderPins(framePinData);
                    html.append(String.format(" <td  class=\"frame\"  >    <img class=\"frame\" src=\"%s\" alt=\"\" width=\"50px\" ></td> ",
                            saveImage(context, settingData, b)));
                }
                html.append("</tr>\n");
            }
        }
        return html.toString();
    }

    /**
     * Writes the bitmap as a PNG at quality 100 into the temp path and returns only the bare file
     * name, for use as a relative img src. A failed write is only printed, and the name is still
     * returned and the counter still advanced.
     */
    public String saveImage(Context context, SettingData settingData, Bitmap bitmap) {
        Myapp myapp = (Myapp) context.getApplicationContext();

        // %03d pads the counter to three digits, e.g. 7 gives 007.png; past 999 the number simply
        // grows wider.
        String filename = settingData.fileNameTimestamp() + String.format("%03d.png", imageCount);
        String full_path = myapp.getTempPath() + "/" + filename;
        // store image
        try {

            FileOutputStream out = new FileOutputStream(full_path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        imageCount++;
        return filename;
    }
}
