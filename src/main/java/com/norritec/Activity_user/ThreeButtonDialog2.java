/*
 * Shows a non-cancelable dialog with a message and OK, negative and neutral buttons, and reports
 * the pressed button to a DialogListener as result code 0, 1 or 2. setup must run first to store
 * the texts and inflate the layout. show then writes the message, builds the dialog, and replaces
 * each button's click handling with a handler that dismisses the dialog and then calls the
 * listener.
 */
package com.norritec.Activity_user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.bowling.dialog.DialogListener;

import com.norritec.duckpinbowling.R;

public class ThreeButtonDialog2 {

    Context context;
    AlertDialog.Builder builder;

    String message;
    String negativeText;
    String neutralText;
    TextView messageView;
    public static int RESULT_POSITIVE = 0;
    public static int RESULT_NEGATIVE = 1;
    public static int RESULT_NEUTRAL = 2;
    View contentView;

    private DialogListener listener;

    //updates dialog message
    public void updateMessage() {
        // Copies the stored message into the inflated text view; messageView exists only after
        // setup, so this must follow it.
        messageView.setText(message);
    }

    //To set the listener property
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores data and inflates the layout; no dialog exists until show is called.
     */
    public void setup(Context context, Activity activity, String title, String msg, String negativeText, String neutralText) {
        //init all data
        this.context = context;
        this.message = msg;
        this.negativeText = negativeText;
        this.neutralText = neutralText;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_generic_3btn, null);
        builder.setView(contentView);
        messageView = contentView.findViewById(R.id.tv_msg);
    }

    public void show(){
        updateMessage();
        //*** Important. This allow the button not to be auto dismiss. //////////
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // The buttons must be registered on the builder for the dialog to create them; their real
        // click behaviour is set after the dialog is shown.
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // A view can have only one parent, and a repeated show reuses the same inflated view, so
        // it is detached from any earlier dialog first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        // getButton returns the button only once the dialog has been shown, so the click handlers
        // are attached after dialog.show(). setListener must have been called before any button is
        // pressed.
        Button b_positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //fire result handler
                listener.onResult("", RESULT_POSITIVE);

            }
        });
        Button b_negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //fire result handler
                listener.onResult("", RESULT_NEGATIVE);

            }
        });
        Button b_neutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        b_neutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //fire result handler
                listener.onResult("", RESULT_NEUTRAL);

            }
        });

        //***Show the soft keyboard
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
