/*
 * Builds an AlertDialog that lists, for each given frame, the ball name and the second roll's
 * target and stand. setup must run before show, since show uses the builder and context that setup
 * stores. The OK button's listener is replaced after the dialog is shown, so a click dismisses the
 * dialog and then reports selectedPosition to the result listener.
 */
package com.norritec.Activity_pin_detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.bowling.db.BallTable;
import app.bowling.dialog.DialogListener;

import com.norritec.data.FramePinData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;

public class TargetDialog {

    Context context;

    AlertDialog.Builder builder;
    View view;

    ArrayList<String> target_list = new ArrayList<>();
    ListView listView;
    /**
     * Static, so one value is shared by every TargetDialog; it is the index the OK button reports.
     */
    public static int selectedPosition;

    private DialogListener resultListener;


    public void setResultListener(DialogListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setup(Context ctx, Activity act, String title, ArrayList<FramePinData> fpList) {
        context = ctx;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        view = act.getLayoutInflater().inflate(R.layout.dialog_target, null);
        builder.setView(view);

        listView = (ListView) view.findViewById(R.id.lv);


        // pre calc string
        String[] detail = new String[fpList.size()];
        for (int i = 0; i < fpList.size(); i++) {
            FramePinData fp = fpList.get(i);
            String ball = BallTable.getBallName(ctx, fp.timeB);
            // Index 1 is the second roll; stored values are zero-based, so a target of 4 shows as
            // 5, while -1 and an empty ball name both show "---".
            String s = "\r\n" + ctx.getString(R.string.BALL) + ":" + ((ball.length() > 0) ? ball : "---") + "\r\n" +
                    ctx.getString(R.string.target) + ":" + ((fp.targets[1] == -1) ? "---" : (fp.targets[1] + 1)) + "\r\n" +
                    ctx.getString(R.string.stand) + ": " + ((fp.stands[1] == -1) ? "---" : (fp.stands[1] + 1)) + "\r\n";
            detail[i] = s;
        }

        // display string
        ArrayAdapter adapter = new ArrayAdapter<>
                (context, android.R.layout.simple_list_item_1,
                        android.R.id.text1, detail);
        listView.setAdapter(adapter);
    }


    /**
     * Empty hook called at the start of show.
     */
    public void onPrepare() {

    }

    public void show() {
        onPrepare();

        // A listener is needed for setPositiveButton to create the button; it is replaced after
        // the dialog is shown.
        AlertDialog.OnClickListener clc = new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };
        builder.setPositiveButton(context.getString(R.string.OK), clc);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();


        // override click event
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // resultListener must be set before OK is pressed.
                resultListener.onResult("", selectedPosition);
            }
        });

    }


}
