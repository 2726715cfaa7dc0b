/*
 * Holds a text value and an integer flag, where any nonzero flag counts as set.
 */
package com.norritec.Activity_aboutEx;

public class DialogResult {
    public String text = "";
    public int flag = 0;

    public DialogResult() {

    }

    public void setFlag(int _flag) {
        flag = _flag;
    }

    public boolean isFlag() {
        return flag != 0;
    }
}
