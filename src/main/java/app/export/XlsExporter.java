package app.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.bowling.db.GameTable;
import app.bowling.db.UserTable;

import com.norritec.data.FramePinData;
import com.norritec.data.GameData;
import com.norritec.data.PinPatternRenderer;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import d.s.d_2;
import d.s.i;
import d.s.j;
import d.s.m;
import d.s.n;
import d.s.o;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * export bowling result to SpreadSheet file format
 */
public class XlsExporter {
    public static String logTag = "bowlapp";
    Myapp app;

    /**
     * constructor
     *
     * @param context
     */
    public XlsExporter(Context context) {
        this.context = context;
        app = (Myapp) context.getApplicationContext();
        sheetTitle = context.getString(R.string.BOWL_SCORE_SHEET);
    }

    Context context;

    // style and format of cells
    i titleFormat = null;
    i labelFormat = null;
    i headerFormat = null;
    i cellFormat = null;
    i valueFormat = null;
    i noteFormat = null;

    n workbook = null;
    String sheetTitle = "";
    boolean withFrames = false;

    /**
     * export to xls file
     * @param xlsFileName export xls file name
     * @param summary bowling session summary
     * @param withFrames  enable export of pin frames
     */
    public void exportFile(String xlsFileName, SettingData summary, boolean withFrames) {
        // createFormats must run before the writers, since they read the format fields and those
        // start out null.
        Log.d(logTag, "generator: ");
        this.withFrames = withFrames;
        createFormats();
        File filename = new File(xlsFileName);
        // Only IOException and o are caught and logged. The method then returns normally, so the
        // caller cannot tell whether the file was written.
        try {
            workbook = d.m.a(filename);


            m sheet = workbook.a(sheetTitle, 0);
            writeHeader(summary, sheet);
            writeScoreSheet(summary, sheet);


            workbook.c();
            workbook.b();
        } catch (IOException e) {
            Log.e(logTag, "export_xls: " + e.getMessage());
        } catch (o we) {
            Log.e(logTag, "export_xls: " + we.getMessage());
        }
    }

    /**
     * write score header to the spreadsheet
     *
     * @param summary summary to be written
     * @param sheet   the sheet to be written
     */
    public void writeHeader(SettingData summary, m sheet) {
        String username = UserTable.getUserName(context, summary.createdTime);

        // headers and values are paired by index: label k goes in row 1+k of column 0 and value k
        // in row 1+k of column 3. Both arrays must stay the same length, 7, matching the loop
        // bounds below.
        String headers[] = {context.getString(R.string.BOWLER), context.getString(R.string.DATE), context.getString(R.string.PLACE), context.getString(R.string.NOTE),
                context.getString(R.string.BALL), context.getString(R.string.LANE), context.getString(R.string.Activity)
        };

        String values[] = {username, summary.dateTimeString(), summary.location.name, summary.note, summary.ball.name, summary.lane, summary.activity.name};

        try {
            for (int i = 0; i < 12; i++) {
                sheet.a(0).b(2560);
            }

            // Title
            for (int i = 0; i < 12; i++) {
                String s = "";

                if (i == 0) s = sheetTitle;
                d_2 l = new d_2(i, 0, s, titleFormat);
                sheet.a(l);

            }
            // 9.2 mm becomes 522 twips: 9.2 / 0.3528 = 26.08 pt, times 20 is 521.5, plus 0.5
            // truncates to 522.
            sheet.b(0, toTwips(9.2));
            sheet.a(0, 0, 11, 0); // title spans all 12 columns


            // row Labels
            for (int i = 0; i < 7; i++) {
                d_2 l = new d_2(0, 1 + i, headers[i], headerFormat);
                sheet.a(l);
                sheet.a(0, 1 + i, 2, 1 + i);

            }

            // row values
            for (int i = 0; i < 7; i++) {
                d_2 l = new d_2(3, 1 + i, values[i], valueFormat);
                sheet.a(l);
                sheet.a(3, 1 + i, 11, 1 + i);

            }

        } catch (o e) {
            Log.e(logTag, "export_xls: " + e.getMessage());
        }
    }


    /**
     * create cell format for title/ label/ header/ cell/ value/ note
     */
    public void createFormats() {
        // Each format has its own try block, so a failure while styling one format is logged and
        // the later formats are still built.
        titleFormat = new i(new j(j.o, 14, j.q));
        try {
            titleFormat.b(d.q.a_2.e);
            titleFormat.b(d.q.o.c);
            titleFormat.a(d.q.b_2.b, d.q.c_2.e);
        } catch (o e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }

        labelFormat = new i(new j(j.o, 10, j.q));

        try {
            labelFormat.b(d.q.a_2.e);
            labelFormat.b(d.q.o.c);
            labelFormat.a(d.q.b_2.b, d.q.c_2.e);
        } catch (o e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }


        headerFormat = new i(new j(j.o, 10, j.q));

        try {
            headerFormat.b(d.q.a_2.d);
            headerFormat.b(d.q.o.c);
            headerFormat.a(d.q.b_2.b, d.q.c_2.e);
        } catch (o e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }

        cellFormat = new i(new j(j.o, 10, j.p));
        try {
            cellFormat.b(d.q.a_2.e);
            cellFormat.b(d.q.o.c);
            cellFormat.a(d.q.b_2.b, d.q.c_2.e);
        } catch (o e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }

        valueFormat = new i(new j(j.o, 10, j.p));

        try {
            valueFormat.b(d.q.a_2.d);
            valueFormat.b(d.q.o.c);
            valueFormat.a(d.q.b_2.b, d.q.c_2.e);
        } catch (o e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }


        // noteFormat matches valueFormat except for the extra c(true) call.
        noteFormat = new i(new j(j.o, 10, j.p));

        try {
            noteFormat.b(d.q.a_2.d);
            noteFormat.b(d.q.o.c);
            noteFormat.a(d.q.b_2.b, d.q.c_2.e);
            noteFormat.c(true);
        } catch (o e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }
    }

    /**
     * Count occurrences of a substring in given text block
     *
     * @param text text block to search
     * @param s substring to look for
     * @return number of occurrences in block
     */
    public int countOccurrences(String text, String s) {
        int count = 0;
        int index = 0;
        while (index != -1) {
            index = text.indexOf(s, index);
            if (index != -1) {
                count++;
                index += s.length();
            }
        }
        return count;
    }

    /**
     * All game played in one session.
     * A statistics table will be presented at the bottom of sheet
     *
     * @param summary summary of the game
     * @param sheet   spreadsheet object
     */
    public void writeScoreSheet(SettingData summary, m sheet) {
        String SCORE = context.getString(R.string.SCORE);
        String STRIKE = context.getString(R.string.STRIKE);
        String SPARE = context.getString(R.string.SPARE);
        String OPEN_FRAME = context.getString(R.string.OPEN_FRAME);
        String MAX = context.getString(R.string.MAX);
        String AVG = context.getString(R.string.AVG);
        String TOTAL = context.getString(R.string.TOTAL);

        String filter = "where summary_id=" + summary.settingId;
        ArrayList<GameData> games = GameTable.queryGames(context, filter, "", "", "", true);

        // Ten frame numbers plus SCORE make 11 labels for columns 1 to 11. Column 0 of row 9 is
        // left blank above the game numbers.
        String Header[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", SCORE};
        try {
            d_2 l = new d_2(0, 9, "", cellFormat);
            sheet.a(l);

            //header row
            for (int i = 0; i < 11; i++) {
                l = new d_2(i + 1, 9, Header[i], labelFormat);
                sheet.a(l);
            }
            sheet.b(9, toTwips(9));  // set row height

            //game row
            int startrow = 10;
            for (int i = 0; i < games.size(); i++) {
                GameData game = games.get(i);
                String datarow[] = game.formatRow();

                //column 0 game number;
                l = new d_2(0, startrow, "" + (i + 1), cellFormat);
                sheet.a(l);

                //data row
                for (int j = 0; j < datarow.length; j++) {
                    l = new d_2(1 + j, startrow, datarow[j], cellFormat);
                    sheet.a(l);
                }
                // The second row holds the pin images, so it is twice as tall as the score row: 18
                // mm gives 1020 twips, 9 mm gives 510.
                if (withFrames == true) {
                    for (int j = 0; j < 11; j++) {
                        l = new d_2(j + 1, startrow + 1, "", cellFormat);
                        sheet.a(l);
                    }
                    // include pin map
                    sheet.a(0, startrow, 0, startrow + 1); //column 0 is game number
                    sheet.a(11, startrow, 11, startrow + 1); //column 11 is score

                    sheet.b(startrow, toTwips(9));  // set row height
                    sheet.b(startrow + 1, toTwips(9 * 2));  // set row height

                    // Requires game.pinFrames to hold at least 10 entries. Index 10 or more is
                    // never read.
                    for (int j = 0; j < 10; j++) {
                        // render pin frame to a Bitmap, convert to PNG and add to the row
                        PinPatternRenderer pattern = new PinPatternRenderer(context);
                        FramePinData pindata = (game.pinFrames.get(j));
                        Bitmap bmp = pattern.renderPins(pindata);
                        PngImage png = PngImage.fromBitmap(bmp);
                        // Overrides PngImage's default xScale of 1.8, so getScaledWidth returns
                        // the plain width/height ratio.
                        png.setScale(1, 1);
                        // A frame whose PNG could not be produced is left as an empty cell, and
                        // the other frames are still added.
                        if (png.hasFailed() == false) {
                            double scale = png.getDefaultScale();
                            d.s.l wimg = new d.s.l(j + 1, startrow + 1, png.getScaledWidth(), scale, png.pngData);
                            wimg.a(d.s.l.y);
                            sheet.a(wimg);
                        }
                    }
                    startrow++;
                }
                startrow++;
            }

            //note
            String noteString = buildNoteText(games);

            // buildNoteText always ends in "\n", so there are at least two lines. With notes on
            // two games there are 3 newlines, giving 4 lines, 19.2 mm and 1088 twips.
            int number_of_newlines = countOccurrences(noteString, "\n") + 1;
            sheet.b(startrow, toTwips(4.8 * number_of_newlines));
            sheet.a(0, startrow, 11, startrow);
            l = new d_2(0, startrow, noteString, noteFormat);
            sheet.a(l);
            startrow++;

            //statistics labels
            int statisticsrow = startrow;
            l = new d_2(0, statisticsrow, STRIKE, headerFormat);
            sheet.a(l);
            statisticsrow++;
            l = new d_2(0, statisticsrow, SPARE, headerFormat);
            sheet.a(l);
            statisticsrow++;
            l = new d_2(0, statisticsrow, OPEN_FRAME, headerFormat);
            sheet.a(l);
            statisticsrow = startrow;
            l = new d_2(6, statisticsrow, MAX, headerFormat);
            sheet.a(l);
            statisticsrow++; //avg
            l = new d_2(6, statisticsrow, AVG, headerFormat);
            sheet.a(l);
            statisticsrow++; //total
            l = new d_2(6, statisticsrow, TOTAL, headerFormat);
            sheet.a(l);


            //merge 0-2
            statisticsrow = startrow;
            sheet.a(0, statisticsrow, 2, statisticsrow);
            statisticsrow++;
            sheet.a(0, statisticsrow, 2, statisticsrow);
            statisticsrow++;
            sheet.a(0, statisticsrow, 2, statisticsrow);
            statisticsrow = startrow;
            sheet.a(6, statisticsrow, 8, statisticsrow);//merge 6-8
            statisticsrow++; //avg
            sheet.a(6, statisticsrow, 8, statisticsrow);
            statisticsrow++; //total
            sheet.a(6, statisticsrow, 8, statisticsrow);


            //statistics values
            statisticsrow = startrow; //strike values
            String name = summary.getStrikeText(context, false, app.isPrefFlagSet());
            l = new d_2(3, statisticsrow, name, valueFormat);
            sheet.a(l);
            statisticsrow++;
            name = summary.getSpareText(context, false, app.isPrefFlagSet());
            l = new d_2(3, statisticsrow, name, valueFormat);
            sheet.a(l);
            statisticsrow++;
            name = summary.getOpenFrameText(context, false, app.isPrefFlagSet());
            l = new d_2(3, statisticsrow, name, valueFormat);
            sheet.a(l);


            statisticsrow = startrow;//max/avg/total values
            name = summary.getMaxText();
            l = new d_2(9, statisticsrow, name, valueFormat);
            sheet.a(l);
            statisticsrow++; //avg
            name = summary.getAvgText(app.isPrefFlagSet());
            l = new d_2(9, statisticsrow, name, valueFormat);
            sheet.a(l);
            statisticsrow++; //total
            name = summary.getTotalText();
            l = new d_2(9, statisticsrow, name, valueFormat);
            sheet.a(l);

            //merge column 3 to 5
            statisticsrow = startrow;
            sheet.a(3, statisticsrow, 5, statisticsrow);
            statisticsrow++;
            sheet.a(3, statisticsrow, 5, statisticsrow);
            statisticsrow++;
            sheet.a(3, statisticsrow, 5, statisticsrow);
            //merge column 9 to 11
            statisticsrow = startrow;
            sheet.a(9, statisticsrow, 11, statisticsrow);
            statisticsrow++;
            sheet.a(9, statisticsrow, 11, statisticsrow);
            statisticsrow++;
            sheet.a(9, statisticsrow, 11, statisticsrow);
        } catch (o e) {
            Log.e(logTag, "export_xls: " + e.getMessage());
        }
    }

    public String buildNoteText(ArrayList<GameData> games) {
        // Games with an empty note are skipped, so numbers can have gaps: notes on games 1 and 3
        // give "#1 …" and "#3 …". game.note must not be null.
        StringBuilder sb = new StringBuilder(context.getString(R.string.NOTE) + ":\n");

        for (int i = 0; i < games.size(); i++) {
            GameData game = games.get(i);
            if (game.note.length() != 0) {
                sb.append("#" + (i + 1) + " " + game.note + "\n");
            }
        }
        return sb.toString();
    }

    /**
     * convert millimeter to "twips", which is 1 / 20th of a point equals 1/1440th of an inch
     *
     * @param mm measurement in millimeter
     * @return measurement in twips
     */
    public int toTwips(double mm) {
        int pt = 20; // convert point to twips (1440 twips/inch)
        return (int) (mm * 1 / 0.3528 * pt + 0.5);
    }

}
