/*
 * Seeds one session of two games (120 and 95) at place Alley with pin input and turns on the
 * pin-data export preference. It then runs ExportTask.doInBackground on the test thread for list
 * index 0. The workbook is read back with jxl from the app's share folder, under the file name the
 * task recorded in fileNames.
 */
package app.export;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_cursor.ExportSettings;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.bowling.db.BowlingDbTest;
import app.bowling.db.BowlingQueries;
import app.bowling.db.PlaceStore;
import jxl.Sheet;
import jxl.Workbook;

/**
 * XLS export of one session. The history screen refuses it unlicensed (that check stays), so the
 * task is run directly, as the screen would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class XlsExportTest {

    @Test
    public void exportTaskWritesAWorkbookThatJxlReadsBack() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BowlingQueries.initDefaultRows(ctx);
        PlaceStore.insertPlace(ctx, "Alley");
        BowlingDbTest.saveSession(ctx, 1, "20240305183000", 1, -1, 120, 95);   // pin input, so frames go too
        ctx.getSharedPreferences("pref", 0).edit().putBoolean("EXPORT_DATA_PIN", true).commit();

        // The task is built as the history screen would build it, and doInBackground is called
        // directly, so the file is complete when the call returns.
        ExportTask task = new ExportTask(ctx, null, new int[]{0}, new FilterData(ctx), false, 1, new ExportSettings(ctx));
        task.doInBackground();

        File xls = new File(((Myapp) ctx).getSharePathRoot(), task.fileNames.get(0));
        // The name comes from the start time 20240305183000: the date, an underscore, then hours
        // and minutes.
        assertEquals("20240305_1830.xls", xls.getName());
        Workbook wb = Workbook.getWorkbook(xls);
        Sheet sheet = wb.getSheet(0);
        assertEquals(ctx.getString(R.string.BOWL_SCORE_SHEET), sheet.getName());
        // jxl's getCell takes the column first, then the row.
        assertEquals(ctx.getString(R.string.BOWLER), sheet.getCell(0, 1).getContents());
        assertEquals(ctx.getString(R.string.BOWLER) + "1", sheet.getCell(3, 1).getContents());
        assertEquals("2024-03-05 18:30", sheet.getCell(3, 2).getContents());
        assertEquals("Alley", sheet.getCell(3, 3).getContents());
        // one score row and one pin-picture row per game
        assertEquals("1", sheet.getCell(0, 10).getContents());
        assertEquals("1 2 3", sheet.getCell(1, 10).getContents());
        assertEquals("120", sheet.getCell(11, 10).getContents());
        assertEquals("2", sheet.getCell(0, 12).getContents());
        assertEquals("95", sheet.getCell(11, 12).getContents());
        // That is 20 pictures for the 2 games, 10 per game.
        assertEquals(20, sheet.getNumberOfImages());
        wb.close();
    }
}
