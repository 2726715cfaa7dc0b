/*
 * Builds an AlertDialog with one text field, prefilled from text, and reports the outcome through
 * a DialogListener. Callers set the callback and call init or initWithOptions before show, because
 * show needs the builder, context and editText that those create. On OK the trimmed input is
 * stored in text before okCode is sent. On Cancel, text keeps its earlier value and cancelCode is
 * sent. The caller reads text, and requestCode if it was set, from inside its callback.
 */
package com.norritec.Activity_mult_setting2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.bowling.dialog.DialogListener;

import com.norritec.duckpinbowling.R;

/**
 * Generic text input dialog, stores the entered value to text
 * <p>
 * show result code
 * okCode : user confirms the input
 * cancelCode: user selects cancel
 */
public class GenericTextDialog {

    public static int okCode = 0;  //user input ok
    public static int cancelCode = 1; //user input cancel
    Context context;
    View view;
    EditText editText;
    /**
     * Holds the starting value until OK, then the trimmed entry.
     */
    public String text;

    AlertDialog.Builder builder;
    public int requestCode;

    private DialogListener callback;

    public void fillText() {
        editText.setText(text);
        // text must not be null here; an empty value skips moving the cursor.
        if (text.length() != 0) {
            editText.setSelection(editText.getText().length());      //put cursor to end
        }
    }

    public void setCallback(DialogListener cb) {
        callback = cb;
    }

    public void init(Context context, Activity activity, String title, String s_value) {
        this.context = context;
        this.text = s_value;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_generic_text, null);
        builder.setView(view);
        editText = (EditText) view.findViewById(R.id.et_input);
    }

    /**
     * Like init, but it also stores requestCode. With bMultiLine, the field wraps over several
     * lines and Enter inserts a new line instead of firing an IME action.
     */
    public void initWithOptions(Context context, Activity activity, String title, String s_value, int requestCode, boolean bMultiLine) {
        this.context = context;
        this.text = s_value;
        this.requestCode = requestCode;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_generic_text, null);
        builder.setView(view);
        editText = (EditText) view.findViewById(R.id.et_input);

        if (bMultiLine) {
            editText.setSingleLine(false);
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        }
    }

    public void show() {
        // Fills the field only at show time, so changes to text after init still appear.
        fillText();

        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //got to override to prevent early close
            }

        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        // Not cancelable, so back or an outside tap cannot close it without a callback.
        dialog.setCancelable(false);
        dialog.show();

        //override clicklistener
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so an entry of only spaces becomes the empty
                // string.
                text = editText.getText().toString().trim();
                dialog.dismiss();

                // The string argument is always empty in both handlers; the entered value is read
                // from text.
                callback.onResult("", okCode);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // text is left untouched, so the caller still sees the value it passed in.
                callback.onResult("", cancelCode);
            }
        });
    }
}
