/*
 * Shows an AlertDialog with a spinner that lists the date-time string of each SettingData passed
 * to init, in list order, and tells a DialogListener whether the user chose OK or Cancel. On OK
 * the spinner position is stored in selectedIndex, which the caller reads through getSelectedIndex
 * to index its own settings list. init must be called before show.
 */
package com.norritec.Activity_history_cursor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.bowling.dialog.DialogListener;

import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class MergeDialog {
    private DialogListener listener;

    Context context;
    AlertDialog.Builder builder;
    View dialogView;
    Spinner spinner;
    ArrayAdapter<String> adapter;

    /**
     * Result codes: 0 for OK and 1 for Cancel.
     */
    public static int okResult = 0;
    public static int cancelResult = 1;
    ArrayList<SettingData> settings;
    /**
     * Index into settings from the last OK; it stays 0 until OK is pressed.
     */
    int selectedIndex = 0;

    public void refreshSpinner() {
        // A new adapter is built on each call and filled in the same order as settings, so spinner
        // position N is settings.get(N).
        adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        adapter.clear();
        for (int i = 0; i < settings.size(); i++) {
            SettingData sd = settings.get(i);
            String s = sd.dateTimeString();
            adapter.add(s);
        }
        adapter.notifyDataSetChanged();
        // The first entry starts selected.
        spinner.setSelection(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(DialogListener callback) {
        this.listener = callback;
    }

    public void init(Context c, Activity activity, String title, ArrayList<SettingData> _settings) {
        context = c;
        settings = _settings;

        // build dialog
        builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_merge, null);
        builder.setView(dialogView);

        // find controls
        spinner = (Spinner) dialogView.findViewById(R.id.spinner_summary);
    }

    public void show() {
        refreshSpinner();

        // An empty listener makes the OK button exist for getButton; the real handler replaces it
        // after show.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        // Only the two buttons can close the dialog, so the listener gets one result per showing.
        dialog.setCancelable(false);
        dialog.show();

        Button pos_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        pos_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty settings list nothing is selected, and this returns
                // AdapterView.INVALID_POSITION (-1).
                selectedIndex = spinner.getSelectedItemPosition();
                dialog.dismiss();
                // setListener must be called before a button is tapped.
                listener.onResult("", okResult);
            }
        });

        Button neg_button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        neg_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", cancelResult);
            }
        });
    }
}
