/*
 * Shows an AlertDialog where the user picks CSV or XLS export and sets the photo checkbox, which
 * is stored as the export-pin flag. init inflates the layout and loads the given ExportSettings
 * into the controls; show adds OK and Cancel and reports the choice to the DialogListener set
 * through setListener. The ExportSettings object passed to init is changed in place, and the
 * caller reads it back through getExportOptions after a positive result.
 */
package com.norritec.Activity_history_cursor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.bowling.dialog.DialogListener;

import com.norritec.duckpinbowling.R;

public class ExportDialog implements View.OnClickListener {
    private DialogListener listener;

    Context context;
    AlertDialog.Builder builder;
    View dialogView;
    RadioGroup formatGroup;
    RadioButton csvButton, xlsButton;
    CheckBox photoCheckBox;


    /**
     * Result codes passed to the listener: 0 for OK and 1 for Cancel.
     */
    public static int positiveResult = 0;
    public static int negativeResult = 1;

    /**
     * The caller's settings object, written to directly.
     */
    ExportSettings exportOptions;

    public void updatePhotoEnabled() {
        // The photo checkbox can be toggled only while XLS is the chosen format; its checked state
        // is kept while it is disabled.
        if (exportOptions.getExportXls()) {
            photoCheckBox.setEnabled(true);
        } else {
            photoCheckBox.setEnabled(false);
        }
    }

    public ExportSettings getExportOptions() {
        return exportOptions;
    }

    @Override
    public void onClick(View view) {
        // Radio clicks store the format right away, so after a Cancel exportOptions holds the last
        // format clicked.
        if (view == csvButton) {
            exportOptions.setExportXls(false);
        }
        if (view == xlsButton) {
            exportOptions.setExportXls(true);
        }
        updatePhotoEnabled();
    }

    public void setListener(DialogListener callback) {
        this.listener = callback;
    }

    /**
     * Must run before show, which uses the builder, context and controls set here; activity
     * supplies the inflater.
     */
    public void init(Context c, Activity activity, String title, ExportSettings opt) {
        context = c;
        exportOptions = opt;

        // build dialog
        builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_export_csv_xls, null);
        builder.setView(dialogView);

        // find controls
        formatGroup = (RadioGroup) dialogView.findViewById(R.id.rg_export);
        photoCheckBox = (CheckBox) dialogView.findViewById(R.id.CB_PHOTO);
        csvButton = (RadioButton) dialogView.findViewById(R.id.rad_csv);
        xlsButton = (RadioButton) dialogView.findViewById(R.id.rad_xls);

        // adjust controls
        csvButton.setOnClickListener(this);
        xlsButton.setOnClickListener(this);
        // The controls start from opt: XLS or CSV is checked, and the photo box follows the
        // export-pin flag.
        formatGroup.check(opt.getExportXls() ? R.id.rad_xls : R.id.rad_csv);
        photoCheckBox.setChecked(opt.getExportPin());
    }

    public void show() {
        // Matches the checkbox enabled state to the format loaded in init before the dialog
        // appears.
        updatePhotoEnabled();
        // An empty listener still makes the dialog create the OK button, so getButton below can
        // return it; the real handler is attached after show.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        // Back and outside touches are ignored, so the dialog closes only through OK or Cancel,
        // and each of these calls the listener.
        dialog.setCancelable(false);
        dialog.show();

        Button pos_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the button's click listener bypasses the builder's automatic dismiss, so this
        // handler copies the controls into exportOptions and dismisses the dialog itself.
        pos_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exportOptions.setExportXls(formatGroup.getCheckedRadioButtonId() == R.id.rad_xls);
                exportOptions.setExportPin(photoCheckBox.isChecked());
                dialog.dismiss();
                // Requires setListener to have been called before the user taps a button.
                listener.onResult("", positiveResult);
            }
        });

        Button neg_button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        neg_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves exportOptions as the radio clicks left it and only reports
                // negativeResult.
                dialog.dismiss();
                listener.onResult("", negativeResult);
            }
        });
    }
}
