/*
 * Requests runtime permission groups selected by an app-defined id. It also shows a dialog that
 * sends the user to the app's system settings page.
 */
package app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norritec.duckpinbowling.R;

public class PermissionHelper {
    /**
     * group_id 1000 requests storage read and write, and 1002 requests fine and coarse location;
     * any other id only shows a toast. perm_flag is the request code handed back to the activity's
     * permission result callback.
     */
    @TargetApi(23)
    public static void requestPermissions(Context cnt, Activity act, int group_id, int perm_flag) {
        String[] p = null;

        switch (group_id) {
            case 1000:      // storage
                p = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            case 1002:      // location
                p = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            default:
                break;
        }
        if (p == null) {
            Toast.makeText(cnt, "other permissions not yet implement", Toast.LENGTH_LONG).show();
            return;
        }

        // Activity.requestPermissions exists only from API 23, so older devices get no request and
        // no callback.
        if (SdkVersion.isAtLeastMarshmallow()) {
            act.requestPermissions(p, perm_flag);
        }
    }

    /**
     * stringid is the message resource; the dialog can only be left through its two buttons.
     */
    public static void showSettingsDialog(final Context cnt, final Activity act, int stringid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cnt);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(cnt.getString(stringid));
        builder.setPositiveButton(cnt.getString(R.string.SETTING), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // i.e. package:com.xxx.xxx.xxx
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", act.getPackageName(), null));
                // Opens the app details settings screen for this package as a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
            }
        });
        builder.setNegativeButton(cnt.getResources().getString(R.string.NOT_NOW), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
