/*
 * Wraps java.io.File and external-storage checks to create, test and delete folders and files,
 * logging the results. It also asks the media scanner to index a file.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtil {
    /**
     * Only a read-write mount counts; a read-only mount returns false.
     */
    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public static boolean createFolderInSdCard(String foldername /* eg "/myFolder" */)
    {
        File SDCardRoot = Environment.getExternalStorageDirectory();
        // The name is appended after a slash, so "/myFolder" gives a doubled separator, which File
        // normalizes.
        File exportDir = new File(SDCardRoot.toString() + "/" + foldername);
        boolean success = true;
        if (!exportDir.exists()) {
            // success stays true when the folder already existed; it is false only when mkdirs
            // fails.
            success = exportDir.mkdirs();
        }
        if (!success) {
            Log.e("bowlapp", "Problem creating folder");
        }
        if (exportDir.exists() && exportDir.isDirectory())
            Log.v("bowlapp", "Folder created =" + exportDir.getAbsolutePath());

        return success;
    }

    /**
     * Returns true when the path already exists, even as a plain file, or when mkdirs succeeds.
     */
    public static boolean createFolderIfMissing(String path) {
        File folder = new File(path);
        folder.toString();
        if (!folder.exists()) {
            boolean ret = folder.mkdirs();
            if (ret == false)
                return false;

            Log.v("CSDCard", "Create a folder " + path);
        }
        return true;
    }

    /**
     * Works like createFolderInSdCard, but the path is used as given rather than under external
     * storage.
     */
    public static boolean createFolder(String path) {
        File exportDir = new File(path);

        boolean success = true;
        if (!exportDir.exists()) {
            success = exportDir.mkdirs();
        }
        if (!success) {
            Log.e("bowlapp", "Problem creating folder");
        }
        if (exportDir.exists() && exportDir.isDirectory())
            Log.v("bowlapp", "Folder created =" + exportDir.getAbsolutePath());

        return success;
    }

    public static boolean fileExists(String path)
    {
        File file = new File(path);
        return file.exists();

    }
    /*
    Asks the media scanner to index the given file
     */
    public static void scanMediaFile(Context cnt, String media_fn)
    {
        File file = new File(media_fn);
        Intent scanfileintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanfileintent.setData(uri);
        cnt.sendBroadcast(scanfileintent);
        Log.v("UpdateDB", "File:" + media_fn + " exist=" + file.exists());
    }

    /**
     * Deletes depth-first because File.delete fails on non-empty directories. Failures below the
     * top are only logged, and the result of the final delete is ignored, so callers cannot tell
     * whether anything remains.
     */
    public static void deleteRecursive(File itemToBeDeleted)
    {
        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + itemToBeDeleted.getPath());

        if (itemToBeDeleted.isDirectory()) {
            // list() returns null on an I/O error, and the loop condition treats that as no
            // children.
            String[] children = itemToBeDeleted.list();

            for (int i = 0; children != null && i < children.length; i++) {
                File child = new File(itemToBeDeleted, children[i]);
                if (child.isDirectory()) {
                    Log.d("DeleteRecursive", "Recursive Call" + child.getPath());
                    deleteRecursive(child);
                } else {
                    Log.d("DeleteRecursive", "Delete File" + child.getPath());
                    boolean b = child.delete();
                    if (b == false) {
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }
            }
        }

        itemToBeDeleted.delete();
    }
}
