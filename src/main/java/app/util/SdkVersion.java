/*
 * Reports whether the device runs API level 23 (Android 6.0) or newer.
 */
package app.util;

import android.os.Build;

public class SdkVersion {
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
