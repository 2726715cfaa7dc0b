/*
 * Shows an AlertDialog with one text field preset to a default file name and reports the user's
 * choice to a DialogListener. setup must be called before show, because show uses the builder,
 * context and edit field that setup creates. getFilename returns the trimmed text after OK, or the
 * default otherwise.
 */
package com.norritec.Activity_database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norritec.duckpinbowling.R;

import app.bowling.dialog.DialogListener;

public class FilenameDialog {
    static public int RESULT_OK = 0;
    static public int RESULT_CANCEL = 1;
    private DialogListener resultListener;
    String filename;
    AlertDialog.Builder dialogBuilder;
    Context context;
    View layoutView;
    EditText filenameEdit;
    AlertDialog dialog;

    public FilenameDialog() {
    }

    public void fillFilename() {
        filenameEdit.setText(filename);
    }

    public String getFilename() {
        return filename;
    }

    public void setResultListener(DialogListener dialogListener) {
        resultListener = dialogListener;
    }

    public void setup(Context context, Activity a, String title, String def) {
        this.context = context;
        filename = def;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        LayoutInflater inflater = a.getLayoutInflater();
        layoutView = inflater.inflate(R.layout.dialog_db_filename, null);
        filenameEdit = (EditText) layoutView.findViewById(R.id.et_filename);
        dialogBuilder.setView(layoutView);
    }

    /**
     * The button listeners are replaced after show, because getButton returns the buttons only
     * once the dialog is shown. The replacements dismiss the dialog themselves and then call
     * resultListener, which must be set before either button is pressed.
     */
    public void show() {
        fillFilename();

        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                dialog.cancel();
            }
        });
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        Button btnOK = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only OK stores the text; because of trim, an all-space entry becomes empty,
                // which Activity_database treats as a cancel.
                filename = filenameEdit.getText().toString().trim();

                dialog.dismiss();
                resultListener.onResult("", RESULT_OK);
            }
        });

        Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                resultListener.onResult("", RESULT_CANCEL);
            }
        });
    }
}
