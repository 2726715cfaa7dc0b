package app.export;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bowling.db.SettingCursorReader;
import app.bowling.db.UserDbHelper;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_cursor.ExportSettings;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.io.File;
import java.util.ArrayList;

/**
 * background task to export Bowling results into xls file
 */
public class ExportTask extends AsyncTask<String, Integer, Void> {
    Context context; //main context
    Handler handler;
    Myapp app;     //application data
    FilterData filter;      //filter data
    ExportSettings historyCursor;

    String pendingText;
    int[] indices;     //array of indices

    ProgressDialog progressDialog;

    /**
     * rowCount stays 0 when there is no cursor. In that case exportAll returns before any
     * publishProgress, so onProgressUpdate never divides by 0.
     */
    int rowCount = 0; //total row count of queries.
    Cursor cursor;               // cursor of rawQueries

    UserDbHelper dbHelper;     //wrapper helper class of sqlite
    SQLiteDatabase database;    // database connection, global object for all queries
    long gameId = 0;
    boolean includeAll = false;

    ArrayList<String> fileNames = new ArrayList<>(); // filenames of each xls exported

    /**
     * constructor
     *
     * @param context       main context
     * @param handler       callback handler
     * @param indices       array of input indices
     * @param filterData    filter data used to build the query
     * @param includeAll    passed to the query builder
     * @param gameId        passed to the query builder
     * @param historyCursor settings deciding whether pin frames are exported
     */
    public ExportTask(Context context, Handler handler, int[] indices, FilterData filterData, boolean includeAll, long gameId, ExportSettings historyCursor) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        this.handler = handler;
        app = (Myapp) context.getApplicationContext();
        this.indices = indices;
        filter = filterData;
        this.includeAll = includeAll;
        this.pendingText = pendingText;
        this.gameId = gameId;
        this.historyCursor = historyCursor;
    }

    /**
     * database open and do the exportAll job
     */
    @Override
    protected Void doInBackground(String... params) {
        System.currentTimeMillis();

        //step 0 open database connection
        dbHelper = new UserDbHelper(context, "bowling.db", null, 1);
        database = dbHelper.getWritableDatabase();

        if (database == null || dbHelper == null)
            return null;

        //step 1 get the current cursor
        loadCursor();
        if (this.cursor != null)
            rowCount = this.cursor.getCount();

        //step 2 export
        exportAll();

        //step 3 close database
        if (this.cursor != null) this.cursor.close();
        database.close();
        dbHelper.close();

        return null;
    }

    /**
     * export each selected summary to its own xls file
     *
     * @return 0 on success, -3 if there is no cursor
     */
    public int exportAll() {
        int i;


        if (cursor == null) return -3;

        // One file is written per entry in indices, and each entry is used as a row position in
        // the shared cursor.
        for (i = 0; i < indices.length; i++) {
            SettingData summary = SettingCursorReader.readSetting(context, cursor, indices[i]);
            String xls_file_name = summary.fileNameTimestamp() + ".xls"; // create xls file name
            String xls_fullpath = app.getSharePathRoot() + "/" + xls_file_name; //full path for file

            // Any existing file with the same timestamp name is removed first. The return value of
            // delete is ignored.
            new File(xls_fullpath).delete();

            XlsExporter gen = new XlsExporter(context); //export to xls file
            // Pin frames are exported only when both conditions hold. getExportPin is not called
            // unless isInputMode2 is true.
            gen.exportFile(xls_fullpath, summary, summary.isInputMode2() && historyCursor.getExportPin());

            // Only the bare file name is kept, relative to app.getSharePathRoot(). It is added
            // even if exportFile logged an error.
            fileNames.add(xls_file_name); //add to filename array for later use at onPostExecute
            publishProgress(i); //send i-th progress value to progress dialog
        }
        return 0;
    }


    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.EXPORT));
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * query the summary table with the filter and keep the cursor
     */
    public void loadCursor() {

        try {
            // Closes a cursor left by an earlier call before replacing it.
            if (this.cursor != null) this.cursor.close();
            String query = filter.buildSelectQuery(context, includeAll, gameId);

            this.cursor = database.rawQuery(query, null); //SELECT query

            // An empty result is turned into null, which exportAll treats as nothing to export.
            if (this.cursor.moveToFirst() == false) {
                this.cursor.close();
                this.cursor = null;   //no record found, set cursor to null value
            }

        } catch (Exception e) {
            Log.i("bowlapp", "loadCursor failed", e);
            cursor = null;
        }
    }

    /**
     * Set the progress of export operations
     *
     * @param values value : index of xls file
     */
    @Override
    protected void onProgressUpdate(final Integer... values) {

        // Progress uses the 0-based index. With rowCount 4, the updates read 0.0 %, 25.0 %, 50.0 %
        // and 75.0 %.
        double progress = (double) 100 * (values[0]) / rowCount;
        String output = String.format("%.1f %%", progress);
        progressDialog.setMessage(output);

    }

    /**
     * At the end, the UI will be updated
     *
     * @param result null.
     */
    @Override
    protected void onPostExecute(Void result) {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (handler != null) {
            Message msg = new Message();
            msg.what = 0;
            // msg.what is always 0. The list holds file names without the directory.
            msg.obj = fileNames;
            handler.sendMessage(msg);
        }
    }


}
