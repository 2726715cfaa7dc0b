/*
 * Presents the language choice as a radio-button alert dialog and reports the outcome to a
 * LanguageListener. init builds the dialog and must run before show. show checks the radio for the
 * current index, displays the dialog and then replaces the button handlers. OK stores the checked
 * index in selected and calls the listener with resultOk, and Cancel calls it with resultCancel.
 */
package com.norritec.Activity_preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.norritec.duckpinbowling.R;

public class LanguageDialog {
    Context context;
    AlertDialog.Builder builder;
    View v;
    public static int resultOk = 0;
    public static int resultCancel = 1;
    /**
     * Language index both in and out: the starting choice from init, and the user's pick after OK;
     * -1 stands for the system language.
     */
    int selected;

    RadioGroup rg;
    private LanguageListener listener;

    /**
     * check the radio button of the selected language
     */
    public void checkRadio() {
        // Any index outside -1 to 9 falls back to radio0, so one button is always checked when the
        // dialog opens.
        switch (selected) {
            case -1:
                rg.check(R.id.radio_sys);
                break;
            case 0:
                rg.check(R.id.radio0);
                break;
            case 1:
                rg.check(R.id.radio1);
                break;
            case 2:
                rg.check(R.id.radio2);
                break;
            case 3:
                rg.check(R.id.radio3);
                break;
            case 4:
                rg.check(R.id.radio4);
                break;
            case 5:
                rg.check(R.id.radio5);
                break;
            case 6:
                rg.check(R.id.radio6);
                break;
            case 7:
                rg.check(R.id.radio7);
                break;
            case 8:
                rg.check(R.id.radio8);
                break;
            case 9:
                rg.check(R.id.radio9);
                break;
            default:
                rg.check(R.id.radio0);
                break;
        }
    }

    public void setListener(LanguageListener ml) {
        //listening object
        this.listener = ml;
    }

    public void init(Context ctx, Activity act, String title, int initSelected) {
        context = ctx;
        selected = initSelected;
        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        v = act.getLayoutInflater().inflate(R.layout.dialog_language, null);
        builder.setView(v);
        rg = (RadioGroup) v.findViewById(R.id.rg_lang);
    }

    public void show() {

        checkRadio();
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Because it is not cancelable, back presses and outside touches cannot close it. Only the
        // two buttons dismiss it, and each one notifies the listener.
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        // getButton returns null until the dialog is shown, so these handlers must be attached
        // after show. Setting them on the button views replaces the builder's click listeners
        // above.
        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btn_cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with radio3 checked, selected becomes 3, and the activity's
                // applyLanguage then switches to Locale zh with country TW.
                int selectedId = rg.getCheckedRadioButtonId();
                selected = indexForRadioId(selectedId);
                dialog.dismiss();
                listener.onSelected("", resultOk);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onSelected("", resultCancel);
            }
        });

    }

    /**
     * Maps the id of a radio button to a language index.
     *
     * @return 0 to 9 for radio0 to radio9, -1 otherwise
     */
    public int indexForRadioId(int id) {
        // radio_sys has no branch here. It and an empty selection (id -1) both map to -1, the
        // system-language value that checkRadio maps back to radio_sys.
        if (id == R.id.radio0)
            return 0;
        else if (id == R.id.radio1)
            return 1;
        else if (id == R.id.radio2)
            return 2;
        else if (id == R.id.radio3)
            return 3;
        else if (id == R.id.radio4)
            return 4;
        else if (id == R.id.radio5)
            return 5;
        else if (id == R.id.radio6)
            return 6;
        else if (id == R.id.radio7)
            return 7;
        else if (id == R.id.radio8)
            return 8;
        else if (id == R.id.radio9)
            return 9;
        else
            return -1;
    }
}
