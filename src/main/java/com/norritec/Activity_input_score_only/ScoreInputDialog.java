/*
 * Builds a dialog that collects one bowling score between 0 and 300 and reports the outcome
 * through a DialogListener. configure must run before show, because configure creates the builder
 * and the input view. show then adds the buttons and displays the dialog. When OK is pressed with
 * a valid score the dialog closes and the callback receives resultOk; the caller then reads
 * getScore and getPosition. The callback is looked up at click time, so it may be set after show.
 */
package com.norritec.Activity_input_score_only;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.bowling.dialog.DialogListener;
import app.util.AppUtil;

import com.norritec.duckpinbowling.R;

public class ScoreInputDialog {
    Activity activity;
    AlertDialog.Builder builder;
    View view;
    String positiveText = "", negativeText = "";
    int score, position;
    EditText editText;



    /**
     * Result codes passed as the second argument of DialogListener.onResult.
     */
    public static int resultOk = 0, resultCancel = 1;

    private DialogListener callback;

    public void setCallback(DialogListener callback) {
        this.callback = callback;
    }

    public int getPosition() {
        return position;
    }

    public int getScore() {
        return score;
    }





    /**
     * A score of -1 leaves the field empty; any other value is prefilled and fully selected so
     * typing replaces it.
     */
    public void configure(Context context, Activity activity, String title, String content, String positiveBtn, String cancelBtn, int icon, int score, int position) {
        this.activity = activity;
        positiveText = positiveBtn;
        negativeText = cancelBtn;
        this.score=score;
        this.position=position;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (icon != 0) builder.setIcon(icon);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_score_only, null);
        editText = view.findViewById(R.id.et_score);
        if (score!=-1) {
            editText.setText("" + score);
            editText.setSelection(0, editText.getText().length());
        }
        builder.setView(view);
    }

    public void show() {
        prepare();
        // The builder's OK handler does nothing; the real handler is attached to the button after
        // show. A builder-set button closes the dialog on any click, while this way invalid input
        // keeps it open.
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        if (negativeText.length() != 0) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        // Nothing is shown if the activity is already finishing.
        if (!activity.isFinishing()) {
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false); //Disable cancel if touch outside of the edittext

            dialog.show();
            Button b_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input is ignored. Otherwise the parsed value is stored in score before
                    // the range check, and only a value from 0 to 300 closes the dialog and
                    // reports resultOk. For example, 301 leaves the dialog open with no callback.
                    String s = editText.getText().toString().trim();
                    if (s.length()==0) return;
                    score=AppUtil.parseInt(s,0);

                    if ((score >=0)&&(score<=300)) {
                        dialog.dismiss();
                        if ((null != callback)) {
                            callback.onResult("", resultOk);
                        }
                    }
                }
            });


            Button b_cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            b_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        dialog.dismiss();
                        if ((null != callback)) {
                            callback.onResult("", resultCancel);
                        }

                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                b_ok.setAllCaps(false);
                b_cancel.setAllCaps(false);
            }
            // Keeps the soft keyboard visible while the dialog is open.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    public void prepare() {
    }
}
