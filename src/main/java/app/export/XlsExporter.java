/*
 * Writes one bowling session summary into a single-sheet .xls workbook through the jxl library.
 * exportFile must run first, because it sets withFrames and builds the cell formats that
 * writeHeader and writeScoreSheet read from instance fields. It then writes the header block in
 * rows 0–7 and the score sheet from row 9 before closing the workbook. writeScoreSheet fetches the
 * session's games and gives each game one or two rows, optionally embedding pin images made with
 * PinPatternRenderer and PngImage. It finishes with a note row and a three-row statistics block,
 * and toTwips converts the millimetre row heights it uses.
 */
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

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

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
        // Resolved once here and used both as the sheet name and as the title text in row 0.
        sheetTitle = context.getString(R.string.BOWL_SCORE_SHEET);
    }

    Context context;

    // style and format of cells
    WritableCellFormat titleFormat = null;
    WritableCellFormat labelFormat = null;
    WritableCellFormat headerFormat = null;
    WritableCellFormat cellFormat = null;
    WritableCellFormat valueFormat = null;
    WritableCellFormat noteFormat = null;

    WritableWorkbook workbook = null;
    String sheetTitle = "";
    /**
     * Set by exportFile before writeScoreSheet runs. When true, each game takes two rows and the
     * second row holds pin images.
     */
    boolean withFrames = false;

    /**
     * export to xls file
     * @param xlsFileName export xls file name
     * @param summary bowling session summary
     * @param withFrames  enable export of pin frames
     */
    public void exportFile(String xlsFileName, SettingData summary, boolean withFrames) {
        Log.d(logTag, "generator: ");
        this.withFrames = withFrames;
        // The formats must exist before any Label is built, because writeHeader and
        // writeScoreSheet pass these fields straight into their cells.
        createFormats();
        File filename = new File(xlsFileName);
        // Only IOException and WriteException are caught and logged. The method then returns normally, so the
        // caller cannot tell whether the file was written.
        try {
            workbook = Workbook.createWorkbook(filename);
            // The finally block closes the workbook even if adding cells or workbook.write fails.
            // close can throw as well, and the outer catches handle that.
            try {


                WritableSheet sheet = workbook.createSheet(sheetTitle, 0);
                writeHeader(summary, sheet);
                writeScoreSheet(summary, sheet);


                workbook.write();
            } finally {
                workbook.close();
            }
        } catch (IOException e) {
            Log.e(logTag, "export_xls: " + e.getMessage());
        } catch (WriteException we) {
            Log.e(logTag, "export_xls: " + we.getMessage());
        }
    }

    /**
     * write score header to the spreadsheet
     *
     * @param summary summary to be written
     * @param sheet   the sheet to be written
     */
    public void writeHeader(SettingData summary, WritableSheet sheet) {
        String username = UserTable.getUserName(context, summary.userId);

        String headers[] = {context.getString(R.string.BOWLER), context.getString(R.string.DATE), context.getString(R.string.PLACE), context.getString(R.string.NOTE),
                context.getString(R.string.BALL), context.getString(R.string.LANE), context.getString(R.string.Activity)
        };

        // Same order and length as headers, so value i is written beside label i in row 1+i.
        String values[] = {username, summary.dateTimeString(), summary.location.name, summary.note, summary.ball.name, summary.lane, summary.activity.name};

        try {
            for (int i = 0; i < 12; i++) {
                sheet.setColumnView(i, 10); // 2560/256 = 10 characters wide
            }

            // Title
            for (int i = 0; i < 12; i++) {
                String s = "";

                if (i == 0) s = sheetTitle;
                Label l = new Label(i, 0, s, titleFormat);
                sheet.addCell(l);

            }
            // 9.2 mm becomes 522 twips: 9.2/0.3528 is about 26.08 pt, times 20 is about 521.5, and
            // adding 0.5 before truncating gives 522.
            sheet.setRowView(0, toTwips(9.2));
            sheet.mergeCells(0, 0, 11, 0); // title spans all 12 columns


            // row Labels
            for (int i = 0; i < 7; i++) {
                Label l = new Label(0, 1 + i, headers[i], headerFormat);
                sheet.addCell(l);
                sheet.mergeCells(0, 1 + i, 2, 1 + i);

            }

            // row values
            for (int i = 0; i < 7; i++) {
                Label l = new Label(3, 1 + i, values[i], valueFormat);
                sheet.addCell(l);
                sheet.mergeCells(3, 1 + i, 11, 1 + i);

            }

        } catch (WriteException e) {
            Log.e(logTag, "export_xls: " + e.getMessage());
        }
    }


    /**
     * create cell format for title/ label/ header/ cell/ value/ note
     */
    public void createFormats() {
        // All six formats use Arial, centred vertical alignment and thin borders on every side.
        // They differ only in size 14 for the title, bold for label and header, and left or centre
        // horizontal alignment.
        titleFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD));
        // Each format has its own try, so a failing setter leaves that format partly styled but
        // still lets the later formats be built.
        try {
            titleFormat.setAlignment(Alignment.CENTRE);
            titleFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }

        labelFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));

        try {
            labelFormat.setAlignment(Alignment.CENTRE);
            labelFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            labelFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }


        headerFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));

        try {
            headerFormat.setAlignment(Alignment.LEFT);
            headerFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }

        cellFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD));
        try {
            cellFormat.setAlignment(Alignment.CENTRE);
            cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }

        valueFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD));

        try {
            valueFormat.setAlignment(Alignment.LEFT);
            valueFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            valueFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(logTag, "create_cellformat: " + e.getMessage());
        }


        // noteFormat matches valueFormat except for the extra setWrap(true) call.
        noteFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD));

        try {
            noteFormat.setAlignment(Alignment.LEFT);
            noteFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            noteFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            noteFormat.setWrap(true);
        } catch (WriteException e) {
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
        // Counts non-overlapping matches by restarting the search just past each hit. Example: for
        // the text "Note:\n#1 x\n" and s "\n", the search finds index 5 and then index 10, and the
        // method returns 2.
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
    public void writeScoreSheet(SettingData summary, WritableSheet sheet) {
        String SCORE = context.getString(R.string.SCORE);
        String STRIKE = context.getString(R.string.STRIKE);
        String SPARE = context.getString(R.string.SPARE);
        String OPEN_FRAME = context.getString(R.string.OPEN_FRAME);
        String MAX = context.getString(R.string.MAX);
        String AVG = context.getString(R.string.AVG);
        String TOTAL = context.getString(R.string.TOTAL);

        // This filter selects the session's games by settingId. The order of the returned list
        // sets the game numbers in column 0 and the # numbers in the note.
        String filter = "where summary_id=" + summary.settingId;
        ArrayList<GameData> games = GameTable.queryGames(context, filter, "", "", "", true);

        // Eleven titles for columns 1–11: frames 1 to 10, then the score column.
        String Header[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", SCORE};
        try {
            // A blank bordered cell in column 0 of the header row, above the game-number column.
            Label l = new Label(0, 9, "", cellFormat);
            sheet.addCell(l);

            //header row
            for (int i = 0; i < 11; i++) {
                l = new Label(i + 1, 9, Header[i], labelFormat);
                sheet.addCell(l);
            }
            // 9 mm becomes 510 twips: 9/0.3528 is about 25.51 pt, times 20 is about 510.2, and
            // adding 0.5 before truncating gives 510.
            sheet.setRowView(9, toTwips(9));  // set row height

            //game row
            int startrow = 10;
            for (int i = 0; i < games.size(); i++) {
                GameData game = games.get(i);
                String datarow[] = game.formatRow();

                //column 0 game number;
                l = new Label(0, startrow, "" + (i + 1), cellFormat);
                sheet.addCell(l);

                //data row
                for (int j = 0; j < datarow.length; j++) {
                    l = new Label(1 + j, startrow, datarow[j], cellFormat);
                    sheet.addCell(l);
                }
                // Empty bordered labels in columns 1–11 of the second row give the image cells
                // borders. Columns 0 and 11 are then merged down over both rows, so the game
                // number and the score span the pair.
                if (withFrames == true) {
                    for (int j = 0; j < 11; j++) {
                        l = new Label(j + 1, startrow + 1, "", cellFormat);
                        sheet.addCell(l);
                    }
                    // include pin map
                    sheet.mergeCells(0, startrow, 0, startrow + 1); //column 0 is game number
                    sheet.mergeCells(11, startrow, 11, startrow + 1); //column 11 is score

                    sheet.setRowView(startrow, toTwips(9));  // set row height
                    // The image row is twice the height of the score row: 18 mm, or 1020 twips.
                    sheet.setRowView(startrow + 1, toTwips(9 * 2));  // set row height

                    for (int j = 0; j < 10; j++) {
                        // render pin frame to a Bitmap, convert to PNG and add to the row
                        PinPatternRenderer pattern = new PinPatternRenderer(context);
                        // Reads frames 0–9 only, so game.pinFrames must hold at least ten entries.
                        FramePinData pindata = (game.pinFrames.get(j));
                        Bitmap bmp = pattern.renderPins(pindata);
                        PngImage png = PngImage.fromBitmap(bmp);
                        // At scale 1,1, getScaledWidth returns the bitmap's width divided by its
                        // height. That value is the image width in columns, and getDefaultScale
                        // (1.0) is its height in rows, anchored at this frame's cell in the second
                        // row.
                        png.setScale(1, 1);
                        // A failed encoding is skipped, which leaves that frame's cell blank
                        // instead of stopping the export.
                        if (png.hasFailed() == false) {
                            double scale = png.getDefaultScale();
                            WritableImage wimg = new WritableImage(j + 1, startrow + 1, png.getScaledWidth(), scale, png.pngData);
                            wimg.setImageAnchor(WritableImage.MOVE_AND_SIZE_WITH_CELLS);
                            sheet.addImage(wimg);
                        }
                    }
                    // This step moves past the image row, and the increment below then moves to
                    // the next game's first row. Example: two games with frames take rows 10–13,
                    // so the note lands on row 14.
                    startrow++;
                }
                startrow++;
            }

            //note
            String noteString = buildNoteText(games);

            // buildNoteText ends every line with a newline, so this counts its lines and adds one.
            // With no game notes the text is only the heading, giving 2 lines and a 9.6 mm row of
            // 544 twips.
            int number_of_newlines = countOccurrences(noteString, "\n") + 1;
            sheet.setRowView(startrow, toTwips(4.8 * number_of_newlines));
            sheet.mergeCells(0, startrow, 11, startrow);
            l = new Label(0, startrow, noteString, noteFormat);
            sheet.addCell(l);
            startrow++;

            //statistics labels
            int statisticsrow = startrow;
            l = new Label(0, statisticsrow, STRIKE, headerFormat);
            sheet.addCell(l);
            statisticsrow++;
            l = new Label(0, statisticsrow, SPARE, headerFormat);
            sheet.addCell(l);
            statisticsrow++;
            l = new Label(0, statisticsrow, OPEN_FRAME, headerFormat);
            sheet.addCell(l);
            statisticsrow = startrow;
            l = new Label(6, statisticsrow, MAX, headerFormat);
            sheet.addCell(l);
            statisticsrow++; //avg
            l = new Label(6, statisticsrow, AVG, headerFormat);
            sheet.addCell(l);
            statisticsrow++; //total
            l = new Label(6, statisticsrow, TOTAL, headerFormat);
            sheet.addCell(l);


            //merge 0-2
            statisticsrow = startrow;
            sheet.mergeCells(0, statisticsrow, 2, statisticsrow);
            statisticsrow++;
            sheet.mergeCells(0, statisticsrow, 2, statisticsrow);
            statisticsrow++;
            sheet.mergeCells(0, statisticsrow, 2, statisticsrow);
            statisticsrow = startrow;
            sheet.mergeCells(6, statisticsrow, 8, statisticsrow);//merge 6-8
            statisticsrow++; //avg
            sheet.mergeCells(6, statisticsrow, 8, statisticsrow);
            statisticsrow++; //total
            sheet.mergeCells(6, statisticsrow, 8, statisticsrow);


            //statistics values
            statisticsrow = startrow; //strike values
            // The three text methods and averageString all receive the app's isPrefFlagSet value,
            // while maxString and totalString take no flag.
            String name = summary.strikeText(context, false, app.isPrefFlagSet());
            l = new Label(3, statisticsrow, name, valueFormat);
            sheet.addCell(l);
            statisticsrow++;
            name = summary.spareText(context, false, app.isPrefFlagSet());
            l = new Label(3, statisticsrow, name, valueFormat);
            sheet.addCell(l);
            statisticsrow++;
            name = summary.openFrameText(context, false, app.isPrefFlagSet());
            l = new Label(3, statisticsrow, name, valueFormat);
            sheet.addCell(l);


            statisticsrow = startrow;//max/avg/total values
            name = summary.maxString();
            l = new Label(9, statisticsrow, name, valueFormat);
            sheet.addCell(l);
            statisticsrow++; //avg
            name = summary.averageString(app.isPrefFlagSet());
            l = new Label(9, statisticsrow, name, valueFormat);
            sheet.addCell(l);
            statisticsrow++; //total
            name = summary.totalString();
            l = new Label(9, statisticsrow, name, valueFormat);
            sheet.addCell(l);

            //merge column 3 to 5
            statisticsrow = startrow;
            sheet.mergeCells(3, statisticsrow, 5, statisticsrow);
            statisticsrow++;
            sheet.mergeCells(3, statisticsrow, 5, statisticsrow);
            statisticsrow++;
            sheet.mergeCells(3, statisticsrow, 5, statisticsrow);
            //merge column 9 to 11
            statisticsrow = startrow;
            sheet.mergeCells(9, statisticsrow, 11, statisticsrow);
            statisticsrow++;
            sheet.mergeCells(9, statisticsrow, 11, statisticsrow);
            statisticsrow++;
            sheet.mergeCells(9, statisticsrow, 11, statisticsrow);
        } catch (WriteException e) {
            Log.e(logTag, "export_xls: " + e.getMessage());
        }
    }

    public String buildNoteText(ArrayList<GameData> games) {
        // The heading line is always added, so the note row is written even when no game has a
        // note.
        StringBuilder sb = new StringBuilder(context.getString(R.string.NOTE) + ":\n");

        for (int i = 0; i < games.size(); i++) {
            GameData game = games.get(i);
            // Games with an empty note are skipped, but the number still uses the game's position
            // in the list, matching column 0 of the score grid.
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
        // Divides by 0.3528 mm per point and multiplies by 20 twips per point. Adding 0.5 makes
        // the int cast round positive input to the nearest twip.
        return (int) (mm * 1 / 0.3528 * pt + 0.5);
    }

}
