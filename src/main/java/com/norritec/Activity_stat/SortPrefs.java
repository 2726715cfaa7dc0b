/*
 * Holds how the pin statistics list is sorted, by occurrence or by spare percentage, ascending or
 * descending. The constructor reads both settings from the "pref" shared preferences file. The
 * toggle methods change only the fields in memory, because nothing here writes them back.
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.content.SharedPreferences;

public class SortPrefs {
    public static enum SortType {SORT_OCCUR, SORT_SPARE_PERCENT}

    public boolean ascending;       //0=desc, 1=ascending
    SortType sortType;              //0=occurrence, 1=spare%

    public SortPrefs(Context c) {
        loadPreferences(c);
    }

    public boolean isSortOccur() {
        return (sortType == SortType.SORT_OCCUR);
    }

    public void toggleAscending() {
        ascending = !ascending;
    }

    public void toggleSortType() {
        if (sortType == SortType.SORT_OCCUR) {
            sortType = SortType.SORT_SPARE_PERCENT;
        } else {
            sortType = SortType.SORT_OCCUR;
        }
    }

    /**
     * data from shared preferences
     */
    public void loadPreferences(Context c) {
        SharedPreferences setting = c.getSharedPreferences("pref", 0);
        int pref_sort_val = setting.getInt("PINSTATDATA_SORT_TYPE", 0);
        // Any stored value other than 0 means spare-percent sorting. A missing key gives 0, which
        // means occurrence, and the direction then defaults to descending.
        if (pref_sort_val == 0)
            sortType = SortType.SORT_OCCUR;
        else
            sortType = SortType.SORT_SPARE_PERCENT;

        ascending = setting.getBoolean("PINSTATDATA_SORT_ASCEND", false);
    }
}
