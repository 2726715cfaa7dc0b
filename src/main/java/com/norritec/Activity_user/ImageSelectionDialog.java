/*
 * Shows a dialog with buttons to take, choose or delete a photo, and reports the choice to a
 * DialogListener as result code 3, 4 or 5 with an empty string. init must run first to build the
 * builder and route all three buttons to this class's onClick. show then creates a fresh
 * AlertDialog on each call, and each button handler dismisses it before calling the listener.
 */
package com.norritec.Activity_user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.bowling.dialog.DialogListener;

import com.norritec.duckpinbowling.R;

public class ImageSelectionDialog implements View.OnClickListener {
    DialogListener listener;

    public static String LOG_TAG = "bowlapp";
    public static int RESULT_TAKE_PHOTO = 3;
    public static int RESULT_CHOOSE_PHOTO = 4;
    public static int RESULT_DELETE_PHOTO = 5;
    AlertDialog.Builder builder;
    View contentView;
    AlertDialog dialog;
    Button takeButton, chooseButton, deleteButton;
    /**
     * Stored by init and applied to every dialog that show creates.
     */
    boolean cancelable;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Both dialog and listener are used directly, so setListener and show must have run before a
     * button is pressed.
     */
    public void onDeletePhotoClick() {
        Log.d(LOG_TAG, "onBtnDeletePhoto_Click: ");
        dialog.dismiss();
        //fire result handler
        listener.onResult("", RESULT_DELETE_PHOTO);
    }

    public void onChoosePhotoClick() {
        Log.d(LOG_TAG, "onBtnTakeChoose_Click: ");
        dialog.dismiss();
        //fire result handler
        listener.onResult("", RESULT_CHOOSE_PHOTO);
    }

    public void onTakePhotoClick() {
        Log.d(LOG_TAG, "onBtnTakePhoto_Click: ");
        dialog.dismiss();
        //fire result handler
        listener.onResult("", RESULT_TAKE_PHOTO);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the three buttons saved in init.
        if (v == takeButton) {
            onTakePhotoClick();
        }
        if (v == chooseButton) {
            onChoosePhotoClick();
        }
        if (v == deleteButton) {
            onDeletePhotoClick();
        }
    }


    public void init(Context context, Activity activity, String title, boolean cancelable) {
        this.cancelable = cancelable;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_image_selection, null);
        builder.setView(contentView);

        takeButton = contentView.findViewById(R.id.btn_take);
        chooseButton = contentView.findViewById(R.id.btn_choose);
        deleteButton = contentView.findViewById(R.id.btn_del_photo);
        takeButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    //override this function to do preparation such as update message
    public void prepare() {

    }

    public void show() {
        prepare();
        // A view can have only one parent, and repeated calls to show reuse the same inflated
        // view, so it is detached from any earlier dialog first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
