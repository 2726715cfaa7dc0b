/*
 * Builds a non-cancelable alert dialog around the migration layout, with a message chosen by
 * license state and a "don't show again" check box. Callers run init, then setListener, then show.
 * Each button dismisses the dialog and reports a result code to the listener. OK and FAQ first
 * copy the check box state into dontShowAgain for the caller to read.
 */
package com.norritec.Activity_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.bowling.dialog.DialogListener;

import com.norritec.data.LicenseState;
import com.norritec.duckpinbowling.R;

public class DontShowAgainDialog {
    /**
     * Codes passed as the second argument of DialogListener.onResult; the first argument is always
     * an empty string.
     */
    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;
    public static int RESULT_FAQ = 2;
    /**
     * Set only by the OK and FAQ buttons; Cancel leaves the earlier value in place.
     */
    public boolean dontShowAgain;
    Context context;
    private DialogListener listener;
    AlertDialog.Builder builder;
    View view;
    TextView messageView;
    CheckBox dontShowCheckBox;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before show, which uses the builder and context set here. When the license state is
     * neither licensed nor trial, the message view keeps the text the layout gives it.
     */
    public void init(Context context, Activity activity, String title) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        view = activity.getLayoutInflater().inflate(R.layout.dialog_migration, null);
        builder.setView(view);
        messageView = view.findViewById(R.id.tv_msg);
        dontShowCheckBox = view.findViewById(R.id.cb_notshow);
        if (LicenseState.isLicensed()) {
            messageView.setText(context.getString(R.string.MIGRATION_THANKS_ULTRA));
        } else if (LicenseState.isTrial()) {
            messageView.setText(context.getString(R.string.MIGRATION_THANKS));
        }
        dontShowCheckBox.setText(context.getString(R.string.DONT_SHOW_AGAIN));
    }

    public void show() {
        onPrepare();

        // The builder listeners are placeholders that make the three buttons exist. The real
        // handlers are attached after dialog.show(), since getButton only returns the buttons once
        // the dialog is shown.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNeutralButton(context.getString(R.string.FAQ), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        // This replaces the button's own click handling, so the dialog is dismissed explicitly
        // here. The listener is called without a null check, so setListener must come before any
        // press.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dontShowAgain = dontShowCheckBox.isChecked();
                dialog.dismiss();
                listener.onResult("", RESULT_OK);
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("", RESULT_CANCEL);

            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dontShowAgain = dontShowCheckBox.isChecked();
                dialog.dismiss();
                listener.onResult("", RESULT_FAQ);

            }
        });

    }

    /**
     * Empty hook run first in show, before any button is added.
     */
    public void onPrepare() {
    }



}
