/*
 * Shows a modal password prompt whose OK button succeeds only when the entry equals the current
 * local time as four digits, hours then minutes. setup inflates the field and must run before
 * show. A listener must be set before any button is pressed, because both handlers call it
 * directly. A wrong entry leaves the dialog open with no message, while a match reports resultOk
 * and Cancel reports resultCancel.
 */
package com.norritec.Activity_aboutEx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.bowling.dialog.DialogListener;

import com.norritec.duckpinbowling.R;

import java.util.Calendar;

public class PasswordDialog {
    Context context;
    AlertDialog.Builder builder;  // should have a builder object to open dialog

    AlertDialog dialog;
    View view;
    EditText passwordEdit;
    /**
     * Codes sent as the second argument of onResult.
     */
    public static int resultOk = 0, resultCancel = 1;
    private DialogListener listener;

    public void setListener(DialogListener _listener) {
        listener = _listener;
    }

    public void setup(Context ctx, Activity act, String title) {
        context = ctx;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        view = act.getLayoutInflater().inflate(R.layout.dialog_password, null);
        builder.setView(view);

        passwordEdit = (EditText) view.findViewById(R.id.et_password);

    }

    public void prepare() {

    }

    public void show() {
        prepare();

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


        // The buttons exist only after show; replacing their view listeners keeps a wrong entry
        // from closing the dialog.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                long cur_time_ms = System.currentTimeMillis();
                String password = "";
                Calendar cal = Calendar.getInstance();

                cal.setTimeInMillis(cur_time_ms);
                int hr = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                // At 9:05 in the morning, %02d pads both fields to give 0905; HOUR_OF_DAY keeps
                // the hours on a 24-hour clock.
                password = String.format("%02d%02d", hr, min);     // passcode should be "HHMM". e.g "2359" (11:59pm)

                String s = passwordEdit.getText().toString().trim();
                // The trimmed text must match exactly, and the code is rebuilt on every press, so
                // the accepted value changes each minute.
                if (s.compareTo(password) != 0) return;         // wrong passcode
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
}
