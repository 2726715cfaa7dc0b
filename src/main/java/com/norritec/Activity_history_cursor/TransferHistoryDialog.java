/*
 * Shows a dialog that pairs a fixed first user with a second user picked from a spinner, above a
 * message containing a count. initDialog has to run first: it stores the context, count, user
 * index and user list, then inflates the layout and finds its views. showDialog fills the
 * spinners, shows the dialog and reports OK or cancel to the DialogListener given through
 * setResultListener.
 */
package com.norritec.Activity_history_cursor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.bowling.dialog.DialogListener;

import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class TransferHistoryDialog {
    /**
     * These codes are passed to onResult to say which button closed the dialog.
     */
    public static int okResult = 0;
    public static int cancelResult = 1;
    private DialogListener resultListener;

    Context context;
    View dialogView;

    TextView tvMsg;
    Spinner spinnerUser1;
    Spinner spinnerUser2;
    UserSpinnerAdapter adapter1, adapter2;
    AlertDialog.Builder dialogBuilder;

    int transferCount;  //count shown in the message
    /**
     * Index into users; that spinner is disabled, so this choice cannot change.
     */
    int userIndex;  //index of user 1
    ArrayList<UserTeamData> users;

    public void setupSpinners() {
        // The string resource is used as a format, with transferCount as its only argument.
        String strMsg = String.format(context.getString(R.string.TRAN_HISTORY_PARA), transferCount);
        tvMsg.setText(strMsg);

        adapter1 = new UserSpinnerAdapter(context, 0, users);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUser1.setAdapter(adapter1);

        // Both adapters use the same users list, so a position in either spinner indexes users
        // directly, which the OK handler relies on.
        adapter2 = new UserSpinnerAdapter(context, 0, users);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUser2.setAdapter(adapter2);

        spinnerUser1.setSelection(userIndex);
        spinnerUser2.setSelection(0);
        spinnerUser1.setEnabled(false);
    }

    public void setResultListener(DialogListener resultListener) {
        this.resultListener = resultListener;
    }

    public void initDialog(Context context, Activity activity, String title, int transferCount, int userIndex, ArrayList<UserTeamData> users) {
        this.context = context;
        this.transferCount = transferCount;
        this.userIndex = userIndex;
        this.users = users;

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_transfer_hist, null);
        dialogBuilder.setView(dialogView);

        tvMsg = dialogView.findViewById(R.id.tv_msg);
        spinnerUser1 = dialogView.findViewById(R.id.spinner_user1);
        spinnerUser2 = dialogView.findViewById(R.id.spinner_user2);
    }

    public void showDialog() {
        setupSpinners();
        // Left empty because the button's real handler is installed after show.
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Replacing the listener after show stops AlertDialog from dismissing on its own, so the
        // dialog stays open when both spinners name the same user; getButton returns null before
        // show.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selIndex2 = spinnerUser2.getSelectedItemPosition();
                long userId1 = users.get(userIndex).userId;
                long userId2 = users.get(selIndex2).userId;

                // Users are compared by userId rather than by position, so two list entries
                // sharing an id also count as the same user.
                if (userId1 == userId2) {
                    Toast.makeText(context, context.getString(R.string.SAME_ARCHER_ERR), Toast.LENGTH_SHORT).show();
                    return;
                }


                dialog.dismiss();
                // resultListener has to be set before a button is pressed; the empty string
                // carries no data, and the chosen users are not passed.
                resultListener.onResult("", okResult);
            }
        });

        // The negative button also gets its own listener, so cancel closes the dialog and reports
        // cancelResult.
        b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resultListener.onResult("", cancelResult);
            }
        });
    }
}
