/*
 * Builds a non-cancelable alert whose only custom view is a checkbox, then reports which of its
 * two buttons was pressed. init must run before show and isChecked, since show creates the dialog
 * from the builder and isChecked reads the checkbox that init makes. The listener is read at click
 * time, so it may be set after show.
 */
package app.bowling.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.norritec.duckpinbowling.R;

/**
 * Not cancelable tip with OK and FAQ buttons and a "don't show again" box. The pressed button goes
 * to the DialogListener as okResult or faqResult; isChecked then tells the box state.
 */
public class TipDialog {
    /**
     * Not final: any code can reassign these ids, and the click handlers read whatever values they
     * hold when a button is pressed.
     */
    public static int okResult = 0;
    public static int faqResult = 1;
    private AlertDialog.Builder builder;
    private CheckBox checkBox;
    private DialogListener listener;

    public void init(Context ctx, Activity a, String title, String msg, String okText, String faqText, int icon, boolean checked) {
        checkBox = new CheckBox(ctx);
        checkBox.setText(R.string.DONT_SHOW_AGAIN);
        checkBox.setChecked(checked);

        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(icon);
        // The checkbox object stays in the field after the dialog is dismissed, so isChecked still
        // answers inside onResult.
        builder.setView(checkBox);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) listener.onResult("", okResult);
            }
        });
        // FAQ sits in the neutral slot, not the negative one that MessageBox uses for its second
        // button.
        builder.setNeutralButton(faqText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) listener.onResult("", faqResult);
            }
        });
    }

    public void show() {
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
