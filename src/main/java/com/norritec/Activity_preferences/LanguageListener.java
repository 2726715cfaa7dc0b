/*
 * Callback through which LanguageDialog reports whether OK or Cancel was pressed.
 */
package com.norritec.Activity_preferences;

public interface LanguageListener {
    public void onSelected(String message, int choice);
}
