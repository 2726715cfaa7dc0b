/*
 * Shows modal AlertDialogs built from string resources. setCancelable(false) means back presses
 * and outside touches do not dismiss them; only the buttons do.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.duckpinbowling.R;

import app.bowling.store.AppStoreLauncher;

public class DialogHelper {
    /**
     * Has a single OK button; the title and message are used as given, with the launcher icon.
     */
    public static void showAlert(final Context cnt, String title, String msg) {
        new AlertDialog.Builder(cnt)
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(cnt.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void showRecommendDialog(final Context cnt) {  // recommend the pro version to the user
        // REC1 must contain one format specifier that accepts an Integer, which is filled with 10.
        String rec1 = String.format(cnt.getString(R.string.REACH10_REC1), Integer.valueOf(10));
        String rec2 = cnt.getString(R.string.REACH10_REC2);
        String rec3 = cnt.getString(R.string.REACH10_REC3);
        String rec4 = cnt.getString(R.string.REACH10_REC4);
        String rec5 = cnt.getString(R.string.REACH10_REC5);

        // The five parts are joined with no separator, so any spacing or line breaks must come
        // from the resources.
        new AlertDialog.Builder(cnt)
                .setTitle(cnt.getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(rec1 + rec2 + rec3 + rec4 + rec5)
                .setPositiveButton(cnt.getString(R.string.PRO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog still closes after this click, because AlertDialog dismisses
                        // on any button press.
                        AppStoreLauncher.openGoPro(cnt);
                    }
                })
                .setNegativeButton(cnt.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
