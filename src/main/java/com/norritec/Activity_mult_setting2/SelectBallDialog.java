/*
 * Lists the balls that BallTable.queryBalls returns, with a blank BallData added at the top, and
 * reports OK or Cancel through a DialogListener. init loads the balls itself and builds the view.
 * show marks the row whose id equals selectedId, both in the ListView and as the adapter's
 * selected position, then opens the dialog. A row tap updates selectedIndex and moves the
 * adapter's highlight. After OK, getSelectedBallId turns selectedIndex back into a ball id.
 */
package com.norritec.Activity_mult_setting2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.bowling.db.BallTable;
import app.bowling.dialog.DialogListener;

import com.norritec.data.BallData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class SelectBallDialog {
    public static int okCode = 0;
    public static int cancelCode = 1;
    /**
     * Row last tapped; -1 before any tap and after Cancel. selectCurrent uses its own local and
     * leaves this field alone.
     */
    public int selectedIndex = -1;
    /**
     * Id to preselect. A value matching no row selects row 0, the blank entry.
     */
    public long selectedId = -1;

    Context context;
    View view;
    ListView listView;

    ArrayList<BallData> balls = new ArrayList<BallData>();

    AlertDialog.Builder builder;
    BallAdapter adapter;
    private DialogListener callback;

    /**
     * Scans the whole list so the last matching row wins. Example: the blank row plus balls with
     * ids [3,8], and selectedId 8, select row 2.
     */
    public void selectCurrent() {
        int selectedIndex = 0;
        for (int i = 0; i < balls.size(); i++) {
            if (selectedId == balls.get(i).id) {
                selectedIndex = i;
            }
        }
        // The adapter draws its own highlight, so it is told the position as well as the ListView.
        selectPosition(selectedIndex);
        listView.setItemChecked(selectedIndex, true);
        listView.smoothScrollToPosition(selectedIndex);
    }

    /**
     * Indexes into balls including the blank first row, so row 0 gives the blank entry's id and
     * row 1 the first queried ball. selectedIndex must hold a tapped row here.
     */
    public long getSelectedBallId() {
        return balls.get(selectedIndex).id;
    }

    public void setCallback(DialogListener cb) {
        callback = cb;
    }

    /**
     * notifyDataSetChanged makes the rows redraw with the new selected position.
     */
    public void selectPosition(int index) {
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
    }

    public void init(Context context, Activity activity, String title, long selectedId) {
        this.context = context;
        this.selectedId = selectedId;

        boolean bAll = true;
        // Empty filter strings with bAll set; this dialog builds its own list instead of taking
        // one from the caller.
        balls = BallTable.queryBalls(context, "", "", "", "", bAll);

        BallData br = new BallData();
        // Blank entry at index 0, which moves every queried ball down one row.
        balls.add(0, br);

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_sel_ball_ex2, null);
        builder.setView(view);
        listView = (ListView) view.findViewById(R.id.lv);
        adapter = new BallAdapter(context, 1, balls);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int nPosition, long id) {
                selectedIndex = nPosition;
                // Both the view's selected state and the adapter position are updated, so the tap
                // shows at once and stays after a redraw.
                view.setSelected(true);
                selectPosition(nPosition);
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
        // Not cancelable, so only the two buttons close it, and each one calls back.
        dialog.setCancelable(false);
        dialog.show();

        //override clicklistener
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // selectedIndex may still be -1 if no row was tapped since the last Cancel.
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
