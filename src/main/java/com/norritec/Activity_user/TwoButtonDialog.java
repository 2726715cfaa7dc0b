/*
 * Shows a non-cancelable AlertDialog whose body is an inflated custom layout holding the message,
 * with an OK button and a neutral button. It reports the choice to a DialogListener as 0 (OK) or 2
 * (neutral). setup must run before show, since it creates the builder, inflates the layout and
 * finds the message view that show writes the stored message into.
 */
package com.norritec.Activity_user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.bowling.dialog.DialogListener;

import com.norritec.duckpinbowling.R;

public class TwoButtonDialog {
    String neutralText;
    Context context;
    TextView messageView;
    View dialogView;
    String message;

    AlertDialog.Builder builder;

    public static int resultPositive = 0;
    public static int resultNeutral = 2;
    private DialogListener callback;

    public void updateMessage() {
        messageView.setText(message);
    }

    public void setCallback(DialogListener callback) {
        this.callback = callback;
    }

    public void setup(Context ctx, Activity a, String title, String msg, String neu_txt) {
        context = ctx;
        message = msg;
        neutralText = neu_txt;

        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);

        // Inflated with no parent because the dialog supplies the container through setView.
        dialogView = a.getLayoutInflater().inflate(R.layout.dialog_generic_2btn, null);
        builder.setView(dialogView);
        messageView = (TextView) dialogView.findViewById(R.id.tv_msg);


    }

    public void show() {
        updateMessage();

        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }


        });


        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Set on the Button after show, replacing AlertDialog's default handling, so the handler
        // dismisses the dialog itself before calling back.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onResult("", TwoButtonDialog.resultPositive);
            }
        });

        Button b3 = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onResult("", TwoButtonDialog.resultNeutral);
            }
        });

        // Asks for the soft keyboard to be shown whenever the dialog window takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
