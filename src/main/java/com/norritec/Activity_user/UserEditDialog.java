package com.norritec.Activity_user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.bowling.dialog.DialogListener;

import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

public class UserEditDialog {
    Context context;
    AlertDialog.Builder builder;
    View contentView;
    EditText nameInput;
    CheckBox rightHandedCheckBox;
    String name;
    UserTeamData user;
    int userId;

    private DialogListener listener;

    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;

    //To set the listener property
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps a reference to the given user so that OK writes the edits straight into that object.
     */
    public void init(Context context, Activity activity, String title, String nm, int userId, UserTeamData user) {
        //init all data
        this.context = context;
        this.name = nm;
        this.userId = userId;
        this.user = user;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_user, null);
        builder.setView(contentView);
        nameInput = (EditText) contentView.findViewById(R.id.et_input);
        rightHandedCheckBox = (CheckBox) contentView.findViewById(R.id.cb_hand);
    }

    /**
     * Fills the name field and sets the checkbox from user.showAvatar, so user must be non-null
     * when show runs.
     */
    public void populateFields() {
        nameInput.setText(name);
        // Puts the cursor after the last character so that typing adds to the existing name.
        nameInput.setSelection(nameInput.getText().length());
        rightHandedCheckBox.setChecked(user.showAvatar);
    }

    public void show() {
        populateFields();
        //*** Important. This allow the button not to be auto dismiss. //////////
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The dialog cannot be dismissed by back or outside taps, so it closes only through the
        // two buttons.
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        // getButton works only after show; the handler set here replaces the default auto-dismiss.
        Button b_positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before checking, so "  Ann " is stored as "Ann". Input of
                // only spaces counts as empty: the dialog stays open and nothing is written.
                name = nameInput.getText().toString().trim();
                if (name.length() == 0) return;
                //***Update user
                user.userName = name;
                // The checkbox state goes into showAvatar, the same flag that UserListAdapter uses
                // to choose between the right-handed and left-handed labels.
                user.showAvatar = rightHandedCheckBox.isChecked();

                dialog.dismiss();
                //fire result handler
                listener.onResult("", RESULT_OK);

            }
        });
        Button b_negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //fire result handler
                listener.onResult("", RESULT_CANCEL);
            }
        });

        //***Show the soft keyboard
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
