package com.norritec.Activity_multi_main2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import app.bowling.db.BowlingQueries;
import app.bowling.db.DbQueries;
import app.bowling.db.SummaryDao;
import app.bowling.db.UserTable;

import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Opens Activity_multi_main2 as the multi-game setup does for Ann and Bob, and passes intents as real parcels. */
abstract class MultiTestBase {
    Context ctx = RuntimeEnvironment.getApplication();
    ArrayList<UserTeamData> users = new ArrayList<>();
    SettingData session = new SettingData();                              // what setup chose for all bowlers

    Activity_multi_main2 open(int inputMethod) {
        BowlingQueries.initDefaultRows(ctx);                              // what the main screen runs on start
        SettingData s = session;
        s.inputMethod = inputMethod;
        for (String name : new String[]{"Ann", "Bob"}) {
            UserTeamData u = new UserTeamData();
            u.userName = name;
            UserTable.insertUser(ctx, u);
            u.setting = s.copy();
            users.add(u);
        }
        SummaryDao.insertSummaryBatch(ctx, users);
        Intent in = new Intent(ctx, Activity_multi_main2.class).putExtra("GlobalSetting", s).putParcelableArrayListExtra("sel_userList", users);
        return Robolectric.buildActivity(Activity_multi_main2.class, parcel(in)).setup().get();
    }

    /** Starts the activity the caller asked for last, with its extras sent through a Parcel. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity caller, Class<T> cls) {
        Intent in = shadowOf(caller).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(cls, parcel(in)).setup().get();
    }

    /** Hands the finished activity's result back to the caller under the request code it used. */
    void back(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(new Intent(caller, done.getClass()), shadowOf(done).getResultCode(), parcel(shadowOf(done).getResultIntent()));
    }

    static Intent parcel(Intent in) {
        if (in == null) return null;
        Parcel p = Parcel.obtain();
        in.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent out = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        out.setExtrasClassLoader(MultiTestBase.class.getClassLoader());
        return out;
    }

    void clickRow(ListView lv, int pos) {
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    int rows(String table, String cond) {
        return DbQueries.countRows(ctx, "bowling.db", table, cond);
    }

    SettingData summary(UserTeamData u) {
        return SummaryDao.listSummaries(ctx, "bowling.db", "where id=" + u.setting.settingId, "", "", "").get(0);
    }
}
