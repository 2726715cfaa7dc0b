/*
 * Carries a SettingData and an ordered list of selected bowlers between activities as a
 * Parcelable, and turns them into labels and display values for a list of settings. getFieldLabel
 * and getFieldValue share the indexes 0 to 10, so label i pairs with value i. Index 0 has a label
 * but an empty value. writeToParcel writes the setting and then the bowlers as an array, and the
 * Parcel constructor reads them back in that order. The bowler helpers count only entries whose
 * checked flag is set.
 */
package com.norritec.Activity_mult_setting2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingData_multi implements Parcelable {

    public SettingData setting;
    /**
     * Order matters: Activity_order_bowler fills it in the order the user arranged. It can still
     * hold unchecked entries.
     */
    public ArrayList<UserTeamData> selectedBowlers;     //the select bowler list

    /**
     * Starts with a new SettingData and an empty list, so neither field is null.
     */
    public SettingData_multi() {
        this.setting = new SettingData();
        this.selectedBowlers = new ArrayList<>();
    }

    /**
     * Lets Android rebuild the object through the Parcel constructor when it is read from a
     * Bundle.
     */
    public static final Creator<SettingData_multi> CREATOR = new Creator<SettingData_multi>() {
        @Override
        public SettingData_multi createFromParcel(Parcel in) {
            return new SettingData_multi(in);
        }

        @Override
        public SettingData_multi[] newArray(int size) {
            return new SettingData_multi[size];
        }
    };

    public String getFieldLabel(Context context, int index) {
        String result = "";
        // Indexes outside 0 to 10 return the empty string.
        if (index < 0 || index >= 11) return result;

        switch (index) {
            case 0:
                result = context.getString(R.string.INPUT_TYPE);
                break;
            case 1:
                result = context.getString(R.string.BOWLER);
                break;
            case 2:
                result = context.getString(R.string.DATE);
                break;
            case 3:
                result = context.getString(R.string.TIME);
                break;
            case 4:
                result = context.getString(R.string.PLACE);
                break;
            case 5:
                result = context.getString(R.string.BALL);
                break;
            case 6:
                result = context.getString(R.string.spare_ball);
                break;
            case 7:
                result = context.getString(R.string.LANE);
                break;
            case 8:
                result = context.getString(R.string.NOTE);
                break;
            case 9:
                result = context.getString(R.string.Activity);
                break;
            case 10:
                result = context.getString(R.string.OIL_PATTERN);
                break;
        }
        return result;
    }


    public String getFieldValue(Context context, int index) {
        String result = "";
        // Same range check as getFieldLabel; index 0 matches no case and returns the empty string.
        if (index < 0 || index >= 11) return result;

        switch (index) {
            case 1: //bowlers
                // Index 1 joins the checked bowlers' names; all the other indexes read from
                // setting.
                result = getCheckedBowlerNames();
                break;
            case 2:
                result = setting.dateLabel();
                break;
            case 3:
                result = setting.timeText(context);
                break;
            case 4:  //place
                result = setting.location.name;
                break;
            case 5: //ball
                result = setting.ball.name;
                break;
            case 6: //spare ball
                result = setting.spareBall.name;
                break;
            case 7: //lane
                result = setting.lane;
                break;
            case 8:
                result = setting.note;
                break;
            case 9: //activity
                result = setting.activity.name;
                break;
            case 10: //oil pattern
                result = setting.oil.name;
                break;
        }
        return result;
    }

    //remove the unchecked bowlers from selected bowlers list
    public void removeUncheckedBowlers()
    {
        // Walks backwards so a removal does not shift entries that are still to be checked.
        // Example: flags [on,off,off] remove index 2 and then index 1, leaving one entry.
        for(int i= selectedBowlers.size()-1; i>=0; i--)
        {
            if (selectedBowlers.get(i).checked==false)
                selectedBowlers.remove(i);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor.
        parcel.writeParcelable(setting, i);     //write setting
        UserTeamData[] bb = new UserTeamData[selectedBowlers.size()];
        // The array is sized to the list, so an empty list writes an empty array.
        parcel.writeParcelableArray(selectedBowlers.toArray(bb), i);     //write selected bowlers
    }

    public SettingData_multi(Parcel in) {
        setting = in.readParcelable(SettingData.class.getClassLoader());        //read setting
        // The array comes back with a Parcelable element type, so Arrays.copyOf turns it into
        // UserTeamData[]. Wrapping it in a new ArrayList keeps the list resizable, which
        // Arrays.asList alone would not.
        Object[] bb = in.readParcelableArray(UserTeamData.class.getClassLoader());
        UserTeamData[] ucd = Arrays.copyOf(bb, bb.length, UserTeamData[].class);
        selectedBowlers = new ArrayList<UserTeamData>(Arrays.<UserTeamData>asList(ucd));    //read selected bowlers
    }

    /**
     * Counts only entries with checked set, not the list size.
     */
    public int countCheckedBowlers()
    {
        int result =0;

        for(UserTeamData bbb : selectedBowlers)
        {
            if (bbb.checked) result ++;
        }
        return result;
    }

    /**
     * Names of checked bowlers in list order, separated by CR LF, or "---" when none is checked.
     * Example: checked X and Y give "X\r\nY".
     */
    public String getCheckedBowlerNames()
    {
        StringBuilder sb = new StringBuilder();
        int index = 0;

        for(UserTeamData bbb : selectedBowlers)
        {
            if (bbb.checked)
            {
                // index counts the names already added, so the separator goes only between names.
                if (index==0) sb.append(bbb.userName);
                else sb.append("\r\n" + bbb.userName);

                index ++;
            }
        }
        String result = sb.toString();
        if (result.length()==0) result = "---";
        return result;
    }

    /**
     * True only for index 0.
     */
    public boolean isFirstIndex(int index)
    {
        if (index==0) return true;

        return false;
    }





}
