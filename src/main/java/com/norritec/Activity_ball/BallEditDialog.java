/*
 * Shows a modal form for one ball's name, weight, rg and diff, and writes the entries back into
 * the BallData it was given. setup stores the ball and position and inflates the fields; show
 * fills them from the ball, so setup must come first. On OK with a non-empty name, the ball object
 * is changed in place, the listener gets resultOk, and the caller then reads ball and position
 * from the dialog. Cancel reports resultCancel and leaves the ball untouched.
 */
package com.norritec.Activity_ball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.util.AppUtil;

import app.bowling.dialog.DialogListener;

import com.norritec.data.BallData;
import com.norritec.duckpinbowling.R;

public class BallEditDialog {

    Context context;
    AlertDialog.Builder builder;  // should have a builder object to open dialog

    AlertDialog dialog;
    View view;
    EditText nameEdit, weightEdit, rgEdit, diffEdit;
    public static int resultOk = 0, resultCancel = 1;
    BallData ball;
    /**
     * The list position is handed back to the caller unchanged; -1 is passed when adding.
     */
    int position;
    private DialogListener listener;
    String title;


    /**
     * The text comes from the ball's own formatting methods, so the form shows whatever
     * getWeightText, getRgText and getDiffText return.
     */
    public void fillFields() {
        nameEdit.setText(ball.name);
        weightEdit.setText(ball.getWeightText());
        rgEdit.setText(ball.getRgText());
        diffEdit.setText(ball.getDiffText());

    }

    public void setListener(DialogListener _listener) {
        listener = _listener;
    }

    public void setup(Context ctx, Activity act, String _title, BallData _ball, int _position) {
        context = ctx;
        title = _title;
        ball = _ball;
        position = _position;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        view = act.getLayoutInflater().inflate(R.layout.dialog_edit_ball, null);
        builder.setView(view);

        nameEdit = (EditText) view.findViewById(R.id.et_name);
        weightEdit = (EditText) view.findViewById(R.id.et_weight);
        rgEdit = (EditText) view.findViewById(R.id.et_rg);
        diffEdit = (EditText) view.findViewById(R.id.et_diff);
    }


    public void show() {
        fillFields();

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


        // The buttons exist only after show; view listeners replace the built-in ones, so an empty
        // name keeps the dialog open.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String s = nameEdit.getText().toString().trim();
                if (s.length() == 0) return;    // ball name cannot be empty

                ball.name = s;
                // Each numeric field is parsed with -1.0 as the second argument to
                // AppUtil.parseDouble.
                ball.weight = AppUtil.parseDouble(weightEdit.getText().toString().trim(), -1.0);
                ball.rg = AppUtil.parseDouble(rgEdit.getText().toString().trim(), -1.0);
                ball.diff = AppUtil.parseDouble(diffEdit.getText().toString().trim(), -1.0);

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
