/*
 * Shows a non-cancelable AlertDialog with a title, a message and up to three buttons, and reports
 * the pressed one to a LanguageListener as 0 (positive), 1 (negative) or 2 (neutral). setup must
 * run first because it creates the builder and stores the button labels. setCallback must be
 * called before any button is pressed. show adds the buttons, shows the dialog and only then
 * replaces each button's click handling.
 */
package com.norritec.Activity_user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.norritec.Activity_preferences.LanguageListener;

public class ThreeButtonDialog {
    AlertDialog.Builder builder;
    String positiveText = "";
    String negativeText = "";
    String neutralText = "";
    public static int resultPositive = 0;
    public static int resultNegative = 1;
    public static int resultNeutral = 2;
    private LanguageListener callback;

    public void setCallback(LanguageListener callback) {
        this.callback = callback;
    }

    public void setup(Context ctx, Activity a, String title, String msg, String pos_txt, String neg_txt) {
        positiveText = pos_txt;
        negativeText = neg_txt;

        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);


    }

    public void prepareButtons() {

    }

    public void show() {
        prepareButtons();
        // Set up the buttons
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The negative and neutral buttons are added only when their label is non-empty.
        if (negativeText.length() != 0) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        if (neutralText.length() != 0) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        final AlertDialog dialog = builder.create();
        // Back presses and outside touches cannot dismiss the dialog, so it closes only through a
        // button.
        dialog.setCancelable(false);
        dialog.show();
        // getButton is called after show, since the dialog's buttons exist only once it is shown.
        // A View click listener replaces AlertDialog's own handling, which would otherwise dismiss
        // the dialog, so each handler dismisses it before calling back.
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onSelected("", ThreeButtonDialog.resultPositive);
            }
        });
        Button b2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onSelected("", ThreeButtonDialog.resultNegative);
            }
        });

        Button b3 = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onSelected("", ThreeButtonDialog.resultNeutral);
            }
        });
        // Turns off all-caps styling so labels appear exactly as passed; setAllCaps exists only
        // from API 14.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            b.setAllCaps(false);
            b2.setAllCaps(false);
            b3.setAllCaps(false);
        }
    }
}
