/*
 * Shows a non-cancelable dialog with a scrollable message from WhatsNewHelper, a "don't show
 * again" check box and one OK button. Callers run init, setListener, then show. Pressing OK copies
 * the check box state into dontShowAgain, dismisses the dialog and reports RESULT_OK to the
 * listener.
 */
package com.norritec.Activity_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.bowling.dialog.DialogListener;

import com.norritec.duckpinbowling.R;

public class WhatsNewDialog {
    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;
    public static int RESULT_FAQ = 2;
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
     * Must run before show. The scrolling movement method lets text longer than the view scroll
     * inside it.
     */
    public void init(Context context, Activity activity, String title) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        view = activity.getLayoutInflater().inflate(R.layout.dialog_what_new, null);
        builder.setView(view);
        messageView = view.findViewById(R.id.tv_msg);
        dontShowCheckBox = view.findViewById(R.id.cb_notshow);

        WhatsNewHelper whatsNewHelper = new WhatsNewHelper(context);
        messageView.setText(whatsNewHelper.getWhatsNewText(context));

        dontShowCheckBox.setText(context.getString(R.string.DONT_SHOW_AGAIN));
        messageView.setMovementMethod(new ScrollingMovementMethod());
    }

    public void show() {
        onPrepare();

        // This placeholder makes the button exist. The real handler is attached after
        // dialog.show(), when getButton can return it, and calls the listener unchecked, so
        // setListener must come first.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dontShowAgain = dontShowCheckBox.isChecked();
                dialog.dismiss();
                listener.onResult("", RESULT_OK);
            }
        });
    }

    /**
     * Empty hook called first in show.
     */
    public void onPrepare() {
    }



}
