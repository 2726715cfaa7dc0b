package app.bowling.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
    /**
     * Offsets other than 0,0 move the toast from the bottom centre. bLong picks LENGTH_LONG.
     */
    public static void showToast(Context cnt, String msg, int xOffset, int yOffset, boolean bLong) {
        Toast toast = Toast.makeText(cnt, msg, bLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (xOffset != 0 || yOffset != 0) {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
        }
        toast.show();
    }
}
