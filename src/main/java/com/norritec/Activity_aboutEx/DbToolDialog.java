/*
 * Builds a modal dialog with a count field and two action buttons, and reports how it closed
 * through a DialogListener result code. Callers run setListener and setup before show, because
 * show uses the builder and context that setup creates, and every button handler calls the
 * listener without a null check. Delete and generate close the dialog straight from onClick. OK
 * and Cancel are wired after the dialog is shown, so each one dismisses it and reports its own
 * code.
 */
package com.norritec.Activity_aboutEx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.util.AppUtil;

import app.bowling.dialog.DialogListener;

import com.norritec.duckpinbowling.R;

public class DbToolDialog implements  View.OnClickListener{
    Context context;
    AlertDialog.Builder builder;  // should have a builder object to open dialog

    AlertDialog dialog;
    EditText countEdit;
    Button deleteButton, generateButton;
    View dialogView;
    /**
     * Codes passed as the second argument of onResult: 0 for OK, 1 for Cancel, 2 for delete and 3
     * for generate.
     */
    public static int resultOk = 0, resultCancel = 1, resultDelete = 2, resultGenerate = 3;
    /**
     * Filled by generate just before resultGenerate is reported.
     */
    int generatedCount;
    private DialogListener listener;

    public void setListener(DialogListener _listener) {
        listener = _listener;
    }

    public void setup(Context ctx, Activity act, String title) {
        context = ctx;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        dialogView = act.getLayoutInflater().inflate(R.layout.dialog_delete_restore_db, null);

        deleteButton = (Button) dialogView.findViewById(R.id.btn_delete_db);
        generateButton = (Button) dialogView.findViewById(R.id.btn_gen);
        countEdit = (EditText) dialogView.findViewById(R.id.et_count);

        // The same 10 that generate hands to AppUtil.parseInt as its second argument.
        countEdit.setText("10");


        deleteButton.setOnClickListener(this);
        generateButton.setOnClickListener(this);
        builder.setView(dialogView);

    }

    public void prepare() {

    }

    public void show() {
        prepare();

        // These placeholder handlers make the dialog create both buttons; their click behavior is
        // replaced once the dialog is shown.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();


        // getButton only returns the buttons after show, which is why this wiring comes last; the
        // view listener replaces the built-in one, so the dialog closes only through the explicit
        // dismiss below.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
                listener.onResult("", resultOk);
            }
        });

        button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", resultCancel);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Compares view identity against the two inflated buttons, so any other view is ignored.
        if (view == generateButton) generate();
        if (view == deleteButton) delete();
    }

    public void delete() {
        dialog.dismiss();
        listener.onResult("", resultDelete);
    }

    public void generate() {
        String s = countEdit.getText().toString().trim();
        int n = 10;
        generatedCount = AppUtil.parseInt(s, n);

        dialog.dismiss();
        listener.onResult("", resultGenerate);
    }

}
