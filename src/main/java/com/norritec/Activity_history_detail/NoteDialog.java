/*
 * Shows a read-only, scrollable note in a non-cancelable alert dialog with OK and Edit buttons,
 * and reports the button pressed to a DialogListener. Callers call initialize first, which stores
 * the note and builds the view, then setListener, then showDialog. Each button dismisses the
 * dialog and passes an empty string with resultOk or resultEdit.
 */
package com.norritec.Activity_history_detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norritec.duckpinbowling.R;

import app.bowling.dialog.DialogListener;

public class NoteDialog {
    Context context;
    AlertDialog.Builder builder;
    View dialogView;
    TextView noteView;
    String note;


    /**
     * Result codes passed to DialogListener.onResult to tell the two buttons apart.
     */
    public static int resultOk=0;   //click OK => 0
    public static  int resultEdit=1;  //click Edit => 1
    private DialogListener listener=null;

    public void displayNote()
    {
        // An empty note is shown as three dashes so the dialog never looks blank; note must be
        // non-null because length() is called on it.
        if (note.length()==0)
        {
            noteView.setText("---");
        }
        else
        {
            noteView.setText(note);
        }

    }

    public void setListener (DialogListener listener)
    {
        this.listener=listener;
    }

    /**
     * Setup dialog member variable
     * @param context   activity context
     * @param activity activity object
     * @param title     title
     * @param note      note string
     * @param frame     unused
     */
    public void initialize(Context context,Activity activity,String title,String note,int frame)
    {
        this.context=context;
        this.note=note;

        // setup Alert Dialog
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // setup dialogview
        dialogView  = activity.getLayoutInflater().inflate(R.layout.dialog_note,null);
        builder.setView(dialogView);

        // setup view
        noteView=dialogView.findViewById(R.id.tv_note);
        // Lets a long note scroll inside the TextView instead of being cut off.
        noteView.setMovementMethod(new ScrollingMovementMethod());
    }

    public void showDialog()
    {
        displayNote();
        // Empty builder handlers make the buttons exist; the real handlers set after show replace
        // the default click handling, so dismissal happens only in the code below.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton(context.getString(R.string.EDIT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        final AlertDialog dialog = builder.create();
        // Back presses cannot close it, so the dialog ends only through one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();

        //OK pressed
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("",resultOk);
            }
        });

        // Edit note pressed
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("",resultEdit);
            }
        });

        //  always show IME
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );
    }

}
