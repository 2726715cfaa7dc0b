/*
 * Shows a dialog with merge, transfer and cancel buttons inside its layout. Each button dismisses
 * the dialog and sends its own code to the DialogListener. The dialog has no builder buttons; this
 * class is the click listener for all three views. init builds the view once, and each show
 * creates a new AlertDialog around it.
 */
package com.norritec.Activity_history_cursor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.bowling.dialog.DialogListener;

import com.norritec.duckpinbowling.R;

public class TransferMergeDialog implements View.OnClickListener {
    private DialogListener listener;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    View dialogView;
    /**
     * Result codes sent to the listener: transfer 0, merge 1, cancel 2.
     */
    public static int mergeResult = 1;
    public static int transferResult = 0;
    public static int cancelResult = 2;

    Button mergeButton, transferButton, cancelButton;

    public void setListener(DialogListener callback) {
        this.listener = callback;
    }

    @Override
    public void onClick(View v) {
        if (v == mergeButton) {
            dialog.dismiss();
            listener.onResult("", mergeResult);
        } else if (v == transferButton) {
            dialog.dismiss();
            listener.onResult("", transferResult);
        } else if (v == cancelButton) {
            dialog.dismiss();
            listener.onResult("", cancelResult);
        }

    }

    public void init(Context c, Activity activity, String title) {
        // build dialog
        builder = new AlertDialog.Builder(c);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_select_transfer_merge, null);

        // find controls
        mergeButton = (Button) dialogView.findViewById(R.id.btn_merge);
        transferButton = (Button) dialogView.findViewById(R.id.btn_transfer);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

        // setup button;
        mergeButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // attach view to dialog
        builder.setView(dialogView);
        builder.setTitle(title);
        TextView tv = (TextView) dialogView.findViewById(R.id.tv_msg);

    }

    public void prepareDialog() {

    }

    public void show() {
        prepareDialog();
        // A View can have only one parent; removing it from the previous dialog lets show run
        // again with the same view.
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        dialog = builder.create();
        dialog.setCancelable(false);        // not cancelable by back key or outside touch
        dialog.show();
    }
}
