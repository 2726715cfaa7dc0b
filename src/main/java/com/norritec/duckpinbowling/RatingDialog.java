package com.norritec.duckpinbowling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.bowling.dialog.DialogListener;

/**
 * Rating prompt built on an AlertDialog with a custom layout. Callers call init, then show, and
 * set a listener before any button can be pressed. The rate button reports rateButtonId, which is
 * 0 by default, and the remind button reports remindButtonId, which is 1. The dialog is not
 * cancelable, so it only closes through these buttons.
 */
public class RatingDialog {

    public static int rateButtonId;
    public static int remindButtonId = 1;
    Context context;
    View dialogView;
    AlertDialog.Builder builder;
    private DialogListener listener;

    public void setListener(DialogListener l) {
        listener = l;
    }

    public void init(Context ctx, final Activity act, String title) {
        context = ctx;
        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        LayoutInflater inflater = act.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_rating, null);
        builder.setView(dialogView);
    }

    public void show() {
        prepare();
        // Placeholder listeners are needed so the builder creates both buttons. The real handlers
        // are set after show(), because getButton returns the buttons only once the dialog is
        // shown.
        builder.setPositiveButton(context.getString(R.string.RATE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(context.getString(R.string.REMIND_ME_LATER), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the button's view listener bypasses the dialog's automatic dismissal, so it
        // dismisses explicitly and then reports the choice. A listener must already be set,
        // because it is called without a null check.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("", rateButtonId);
            }
        });

        Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("", remindButtonId);
            }
        });
    }

    public void prepare() {
    }
}
