package app.bowling.db;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.util.FileCopier;
import app.util.DialogHelper;
import app.util.FileUtil;

import com.norritec.duckpinbowling.R;

import java.io.File;

/**
 * Backup and restore helpers for copying the local Bowling database to and from files on external storage.
 */
public class DbBackup {
    /**
     * Restore the local bowling.db from an external file.
     */
    static public int restoreFromFile(Context context, String fn) {
        // Returns -1 when storage is missing or the file does not exist. Otherwise it returns the
        // copy's result.
        if (!FileUtil.isSdCardMounted()) {
            Toast.makeText(context, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -1;
        }
        // check if db file exists in SDcard
        if (!FileUtil.fileExists(fn)) {
            Toast.makeText(context, "DB file is not found in SDcard", Toast.LENGTH_SHORT).show();
            return -1;
        }

        // source : database file in SDcard
        File src_file = new File(fn);

        // destination database file in data/data/app path
        File dest_file = context.getDatabasePath("bowling.db");
        // The copy is written to a temporary file first, so the current database is replaced only
        // once the copy completes.
        File tmp_file = new File(dest_file.getPath() + ".tmp");
        tmp_file.delete();
        int ret = FileCopier.copyFile(src_file, tmp_file);
        if (ret != 0) {
            tmp_file.delete();
            return ret;
        }
        if (!tmp_file.renameTo(dest_file)) {
            tmp_file.delete();
            return -1;
        }
        return ret;
    }

    /**
     * Copy the local bowling.db to the specified target path.
     */
    static public int backupToFile(Context context, String fn, boolean silent_mode) {
        if (!FileUtil.isSdCardMounted()) {
            Toast.makeText(context, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -1;
        }
        // source : database file in data/data/app path
        File src_file = context.getDatabasePath("bowling.db");

        // destination database file in SDcard
        File dest_file = new File(fn);
        // An existing file at fn is replaced.
        dest_file.delete();

        // media scanning
        String[] allfiles = new String[2];
        allfiles[0] = fn;
        allfiles[1] = fn;

        Log.i("bowlapp", "src : " + src_file.getAbsolutePath() + "\r\n" + "dst : " + fn);
        // The dialogs below treat a return of 0 as success.
        int ret = FileCopier.copyFile(src_file, dest_file);

        // silent_mode suppresses only the result dialogs. The storage toast and the media scan
        // still run.
        if (silent_mode == false) {
            if (ret == 0) {
                // dialogue to confirm the backup
                DialogHelper.showAlert(context, context.getString(R.string.app_name), context.getString(R.string.DB_BACKUP_MSG) + " \"" + fn + "\"");
            } else {
                DialogHelper.showAlert(context, context.getString(R.string.app_name), context.getString(R.string.FAIL_TO_BACKUP));
            }
        }

        // scan allfiles[]
        scanMediaFiles(context, allfiles);
        return ret;
    }

    /**
     * Trigger Android media scanning for backup files.
     */
    public static void scanMediaFiles(Context context, String[] allfiles) {
        // The callback only logs. uri is null when the scan failed.
        MediaScannerConnection.scanFile(context, allfiles, null, new MediaScannerConnection.OnScanCompletedListener() {
            // ================================================
            //       for MediaScannerConnection.OnScanCompletedListener
            // ================================================
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("scanner", "scanned" + path + ":");
                Log.i("scanner", "->uri=" + uri);
            }
        });
    }

    /**
     * Copy a named local database to the specified target path.
     */
    static public int backupToNamedFile(Context context, String dbname, String fn, boolean silent_mode) {
        // Same steps as backupToFile, with the source database chosen by name.
        if (!FileUtil.isSdCardMounted()) {
            Toast.makeText(context, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -1;
        }
        // source : database file in data/data/app path
        File src_file = context.getDatabasePath(dbname);

        // destination database file in SDcard
        File dest_file = new File(fn);
        dest_file.delete();

        // media scanning
        String[] allfiles = new String[2];
        allfiles[0] = fn;
        allfiles[1] = fn;

        Log.i("bowlapp", "src : " + src_file.getAbsolutePath() + "\r\n" + "dst : " + fn);
        int ret = FileCopier.copyFile(src_file, dest_file);

        if (silent_mode == false) {
            if (ret == 0) {
                // dialogue to confirm the backup
                DialogHelper.showAlert(context, context.getString(R.string.app_name), context.getString(R.string.DB_BACKUP_MSG) + " \"" + fn + "\"");
            } else {
                DialogHelper.showAlert(context, context.getString(R.string.app_name), context.getString(R.string.FAIL_TO_BACKUP));
            }
        }

        // scan allfiles[]
        scanMediaFiles(context, allfiles);
        return ret;
    }
}
