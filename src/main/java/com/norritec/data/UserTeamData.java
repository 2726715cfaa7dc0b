package com.norritec.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.duckpinbowling.R;

/**
 * One user together with the team it is filed under, plus list-display state (checked, locked,
 * position, showAvatar); it is passed between components as a Parcelable.
 */
public class UserTeamData implements Parcelable {
    /*
    - hold user information and the team it belongs to.
     */

    public long userId = -1;
    /**
     * Both ids start at -1 until assigned.
     */
    public long team_id = -1;
    public Bitmap avatar = null;
    public String userName = "";

    public boolean checked = false;
    public boolean locked = false;
    public boolean active = true;

    public SettingData setting = null;

    public int position = 0;
    public boolean showAvatar = true;


    public UserTeamData() {

    }

    /**
     * Decodes the bundled icon on every call, so each call returns a new Bitmap.
     */
    public static Bitmap decodeDefaultAvatar(Context context) {
        /*[Explanation]
        - decode default avatar file to a bitmap
         */
        Bitmap avatar;
        avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_user);
        return avatar;
    }

    /**
     * The copy shares the same avatar Bitmap object, since only the reference is assigned.
     * userName and setting get their own objects, and a null setting stays null.
     */
    public UserTeamData copy() {
        UserTeamData out = new UserTeamData();
        out.userId = this.userId;
        out.team_id = this.team_id;
        out.avatar = this.avatar;
        out.userName = new String(this.userName);
        out.checked = this.checked;
        out.locked = this.locked;
        out.active = this.active;
        // The copy needs an already created target, so a fresh SettingData is built first and then
        // filled by SettingData.copy.
        if (this.setting != null) {
            out.setting = new SettingData();
            this.setting.copyFields(out.setting, this.setting);
        } else
            out.setting = null;
        out.position = this.position;
        out.showAvatar = this.showAvatar;
        return out;
    }

    public static final Creator<UserTeamData> CREATOR = new Creator<UserTeamData>() {
        @Override
        public UserTeamData createFromParcel(Parcel source) {
            return new UserTeamData(source);
        }

        @Override
        public UserTeamData[] newArray(int size) {
            return new UserTeamData[size];
        }
    };

    @Override
    public int describeContents() {
        /*[Explanation]
-----------------------------
Parcelable interface
-----------------------------
         */
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        /*[Explanation]]
-----------------------------
Parcelable interface
-----------------------------
         */
        dest.writeLong(userId);
        // The write order here is the contract with UserTeamData(Parcel). Adding, removing or
        // reordering a field must be done in both places, or every later field reads the wrong
        // bytes.
        dest.writeLong(team_id);
        dest.writeParcelable(avatar, flags);
        dest.writeString(userName);
        // Booleans travel as ints 1/0. The reader treats only 1 as true.
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(active ? 1 : 0);
        dest.writeParcelable(setting, flags);
        dest.writeInt(position);
        dest.writeInt(showAvatar ? 1 : 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public UserTeamData(Parcel source) {
        /*[Explanation]]
-----------------------------
read the parcel into class object
-----------------------------
         */
        userId = source.readLong();          // must be the same seq as written
        team_id = source.readLong();
        avatar = source.readParcelable(Bitmap.class.getClassLoader());
        userName = source.readString();
        // Any value other than 1 reads back as false.
        checked = source.readInt() == 1;
        locked = source.readInt() == 1;
        active = source.readInt() == 1;
        setting = source.readParcelable(SettingData.class.getClassLoader());
        position = source.readInt();
        showAvatar = (1 == source.readInt());
    }

    /**
     * A null udata, or a null userName on either side, throws NullPointerException. avatar,
     * setting and position are not compared.
     */
    public boolean differsFrom(UserTeamData udata) {
        /*[Explanation]
        - return true if fields of both objects are not identical.
        - Photos are not compared.
         */
        if (userId != udata.userId) return true;
        if (team_id != udata.team_id) return true;
        // The name comparison ignores case, so "Ann" and "ann" count as the same.
        if (userName.compareToIgnoreCase(udata.userName) != 0) return true;
        if (checked != udata.checked) return true;
        if (locked != udata.locked) return true;
        if (active != udata.active) return true;
        if (showAvatar != udata.showAvatar) return true;

        return false;
    }

    /**
     * Always replaces avatar with the default icon, whatever showAvatar holds.
     */
    public void loadAvatar(Context context) {
        /*[Explanation]
         load the default avatar from the drawable resource.
         */
        int resid;
        resid = R.drawable.icon_user;

        avatar = BitmapFactory.decodeResource(context.getResources(), resid);
    }
}
