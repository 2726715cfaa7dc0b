package app.bowling.dialog;

/**
 * Result callback of the app's dialogs: the dialog passes a message (usually "") and the id of the
 * button or choice.
 */
public interface DialogListener {
    void onResult(String message, int result);
}
