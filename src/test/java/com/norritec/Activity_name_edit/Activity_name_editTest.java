package com.norritec.Activity_name_edit;

import com.norritec.Activity_oil.Activity_oilTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Activity name list: add (a duplicate is refused), rename, delete, list; a name in use is kept. */
@RunWith(RobolectricTestRunner.class)
public class Activity_name_editTest {
    @Test
    public void addsRenamesDeletesAndListsNames() {
        Activity_oilTest.addsRenamesDeletesAndLists(Activity_name_edit.class, "activity", "ACTIVITY_ID");
    }
}
