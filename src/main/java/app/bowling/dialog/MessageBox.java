package app.bowling.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Not cancelable message box with one to three buttons. The pressed button goes to the
 * DialogListener as BTN_OK (first button), BTN_FAQ (second) or BTN_EMAIL (third). An empty text
 * adds no button.
 */
public class MessageBox {
    public static final int BTN_OK = 0;
    public static final int BTN_FAQ = 1;
    public static final int BTN_EMAIL = 2;
    private AlertDialog.Builder builder;
    private DialogListener listener;

    public void init(Context ctx, Activity a, String title, String msg, String btn1, int icon) {
        init(ctx, a, title, msg, btn1, "", "", icon);
    }

    public void init(Context ctx, Activity a, String title, String msg, String btn1, String btn2, int icon) {
        init(ctx, a, title, msg, btn1, btn2, "", icon);
    }

    public void init(Context ctx, Activity a, String title, String msg, String btn1, String btn2, String btn3, int icon) {
        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(icon);
        builder.setPositiveButton(btn1, new ButtonClick(BTN_OK));
        if (btn2.length() != 0) {
            builder.setNegativeButton(btn2, new ButtonClick(BTN_FAQ));
        }
        if (btn3.length() != 0) {
            builder.setNeutralButton(btn3, new ButtonClick(BTN_EMAIL));
        }
    }

    public void show() {
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * May be set after show: the listener is read when a button is pressed.
     */
    public void setCallback(DialogListener listener) {
        this.listener = listener;
    }

    private class ButtonClick implements DialogInterface.OnClickListener {
        private final int id;

        ButtonClick(int id) {
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (listener != null) {
                listener.onResult("", id);
            }
        }
    }
}
