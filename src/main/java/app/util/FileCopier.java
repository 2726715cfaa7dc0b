/*
 * Copies src into dest in 1 KB chunks and returns 0 on success, or -1 on any open, read or write
 * failure or a failed output close.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
    public static int copyFile(File src, File dest) {
        byte[] buffer = new byte[1024];
        InputStream fIn = null;
        OutputStream fOut = null;
        int ret = 0;

        try {

            fIn = new FileInputStream(src);
            // dest is created or truncated here; if src cannot be opened this line is never
            // reached and dest is left untouched.
            fOut = new FileOutputStream(dest);

            int read = 0;

            while ((read = fIn.read(buffer)) > 0) {

                fOut.write(buffer, 0, read);

            }
            fIn.close();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = -1;
        } catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        } finally {
            // The streams may already be closed by the try block, and closing them again is
            // harmless; only a failed output close marks the copy as failed.
            try {
                if (fIn != null) {
                    fIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }


}
