/*
 * Shows a single-choice list of oil pattern names in an AlertDialog and reports OK or Cancel
 * through a DialogListener. init stores the caller's list and the current pattern's id, then
 * builds the rows in list order, so a row position indexes oils directly. show checks the row
 * matching selectedId, scrolls to it and opens the dialog. Both buttons close the dialog and send
 * an empty string with okCode or cancelCode. The caller reads selectedIndex after OK.
 */
package com.norritec.Activity_mult_setting2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.bowling.dialog.DialogListener;

import com.norritec.data.OilData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class SelectOilDialog {
    public static int okCode = 0;
    public static int cancelCode = 1;
    /**
     * Set by a row tap and reset to -1 by Cancel. The row checked by selectCurrent leaves it at -1.
     */
    public int selectedIndex = -1;
    /**
     * Id of the pattern to mark on show; it stays -1 until init sets it.
     */
    public long selectedId = -1;
    Context context;
    View view;
    ListView listView;
    ArrayList<OilData> oils = new ArrayList<>();
    AlertDialog.Builder builder;
    private DialogListener callback;


    /**
     * Ends on row 0 when nothing matches, and on the last matching row when several do. Example:
     * ids [2,5,5] with selectedId 5 check row 2.
     */
    public void selectCurrent() {
        int selectedIndex = 0;
        for (int i = 0; i < oils.size(); i++) {
            if (selectedId == oils.get(i).id) {
                selectedIndex = i;
            }
        }
        listView.setItemChecked(selectedIndex, true);
        listView.smoothScrollToPosition(selectedIndex);
    }

    public void setCallback(DialogListener cb) {
        callback = cb;
    }

    /**
     * Must run before show. oils is the caller's list, and the names are taken from it in order
     * for the adapter.
     */
    public void init(Context context, Activity activity, String title, ArrayList<OilData> oils, long selectedId) {
        this.context = context;
        this.oils = oils;
        this.selectedId = selectedId;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_sel_oil, null);
        builder.setView(view);
        listView = (ListView) view.findViewById(R.id.lv);

        String[] sArray = new String[oils.size()];
        for (int i = 0; i < oils.size(); i++) {
            sArray[i] = oils.get(i).name;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, sArray);

        // Single-choice mode lets the radio mark move from the preselected row to a tapped one.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int nPosition, long id) {
                // Valid as an index into oils because the rows mirror that list one for one.
                selectedIndex = nPosition;
            }
        });
    }

    public void show() {
        selectCurrent();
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
        // Not cancelable, so back cannot close it without one of the two callbacks.
        dialog.setCancelable(false);
        dialog.show();

        //override clicklistener
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK is sent even without a tap, in which case selectedIndex may still be -1.
                callback.onResult("", okCode);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectedIndex = -1;     // Cancel keeps the current choice, even after a row tap
                callback.onResult("", cancelCode);
            }
        });
    }
}
