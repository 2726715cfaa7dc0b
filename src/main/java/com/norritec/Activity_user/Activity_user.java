/*
 * Lists the bowlers stored in the user table and lets the user add, rename, delete and set an
 * avatar for each, saving the list back to the database when Back is pressed. The in-memory users
 * list is rebuilt from the database by reloadUsers on every resume and after each change, and list
 * positions from clicks index into that list. Adding is capped by license state, deletion runs as
 * a background task that reports back through the handler, and avatar images come back from the
 * cropper activity under request code 1001.
 */
package com.norritec.Activity_user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.dialog.DialogListener;
import app.bowling.db.DbQueries;
import app.bowling.db.UserTable;
import app.bowling.store.AppStoreLauncher;
import app.util.AndroidVersion;
import app.bowling.util.BitmapRotation;
import app.bowling.util.BitmapUtil;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_preferences.LanguageListener;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.LicenseState;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Activity_user extends AppCompatActivity {
    /**
     * Held so that anonymous listeners and dialogs can reach the activity's context.
     */
    Context context = this;
    ListView listView;
    UserListAdapter adapter;
    /**
     * Backs the adapter; reloadUsers replaces this reference, so code must read it at call time
     * rather than keep an old copy.
     */
    ArrayList<UserTeamData> users = new ArrayList<>();
    ProgressDialog progressDialog;
    Handler handler;

    public void addUser(UserTeamData newUser) {
        // Runs before the checks, so the keyboard is hidden even when the add is refused.
        adjustSoftInput();

        //check for same bowler name
        long id = UserTable.getUserIdByName(context, newUser.userName);
        // The lookup returns -1 when no bowler has this name; any other value means the name is
        // taken, so the new bowler is refused.
        if (id != -1) { //same id found
            String msg = getString(R.string.DUP_BOWLER);
            DialogHelper.showAlert(context, getString(R.string.ERROR), msg);
            return;
        }

        // Counts existing bowlers with a positive id. Trial allows 3 and the unlicensed state
        // allows 2; for example, with 2 rows stored and state none, the add stops here and offers
        // upgrades. Any other license state skips both branches and has no cap.
        int count = DbQueries.countRows(context, "bowling.db", "user", " id > 0 ");
        if (LicenseState.isTrial()) {
            if (count >= 3) {
                String msg = String.format(getString(R.string.PRO_MAX_USER), 3);
                TwoButtonDialog dialog = new TwoButtonDialog();
                dialog.setup(context, this, getString(R.string.MESSAGE), msg, getString(R.string.ULTRA));
                dialog.show();
                // The listener is attached after show(), so it must be in place before the user
                // can tap a button; only the neutral result opens the store page.
                dialog.setCallback(new DialogListener() {
                    @Override
                    public void onResult(String selected_string, int id) {
                        if (id == ThreeButtonDialog2.RESULT_NEUTRAL) {
                            AppStoreLauncher.openGoUltra(context);
                        }
                    }
                });
                return;
            }
        } else if (LicenseState.isStateNone()) {
            if (count >= 2) {
                String msg = String.format(getString(R.string.LITE_MAX_USER), 2);
                ThreeButtonDialog2 dialog = new ThreeButtonDialog2();
                dialog.setup(context, this, getString(R.string.MESSAGE), msg, getString(R.string.PRO), getString(R.string.ULTRA));
                dialog.show();
                // Neutral opens the Ultra store page and negative opens the Pro page; any other
                // result just closes the dialog without adding.
                dialog.setListener(new DialogListener() {
                    @Override
                    public void onResult(String selected_string, int id) {
                        if (id == ThreeButtonDialog2.RESULT_NEUTRAL) {
                            AppStoreLauncher.openGoUltra(context);
                        }
                        if (id == ThreeButtonDialog2.RESULT_NEGATIVE) {
                            AppStoreLauncher.openGoPro(context);
                        }
                    }
                });
                return;
            }

        }

        //insert SQL DB
        UserTable.insertUser(context, newUser);

        //reload data to ArrayList
        reloadUsers();
    }


    //multi languages
    @Override
    protected void attachBaseContext(Context context) {
        PreferenceData pref = new PreferenceData(context);
        // A stored language of -1 means follow the system locale, so the context is attached
        // unchanged.
        if (pref.getLanguage() == -1) { //default follow system
            super.attachBaseContext(context);
        } else {
            Locale locale = LocaleHelper.applyLocale(context);
            Configuration config = context.getResources().getConfiguration();
            // On API levels above N the locale is applied by creating a configuration context
            // before attaching. At exactly N, and below it (using the older locale field), super
            // must be called first so getResources() is available, then the resources are updated
            // in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Context newContext = context.createConfigurationContext(config);
                    super.attachBaseContext(newContext);
                } else {
                    super.attachBaseContext(context);
                    Resources resources = getResources();
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }
            } else {
                config.locale = locale;
                super.attachBaseContext(context);
                Resources resources = getResources();
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
    }


    //Delete bowler, confirm first
    public void confirmDelete(int pos) {
        // Out-of-range positions are ignored silently, so a stale position shows no dialog.
        if (pos >= 0 && pos < users.size()) {
            UserTeamData user = users.get(pos);
            String msg = "";


            //number of records in summary table
            String whereClause = String.format("USER_ID=%d", user.userId);
            // The count of summary rows for this bowler is shown so the user sees how many records
            // the delete will remove.
            int num_match_found = DbQueries.countRows(context, "bowling.db", "summary", whereClause);

            msg = getString(R.string.BOWLER) + " : " + user.userName + "\r\n\r\n";
            msg += String.format(getString(R.string.RECORDS_FOUND), num_match_found) + "\r\n\r\n";
            msg += getString(R.string.DELDATA) + "\r\n";

            ThreeButtonDialog dlg = new ThreeButtonDialog();
            dlg.setup(context, this, getString(R.string.MESSAGE), msg, getString(R.string.YES), getString(R.string.NO));
            dlg.show();
            dlg.setCallback(new LanguageListener() {
                @Override
                public void onSelected(String selected_string, int id) {
                    // Only the positive button starts the delete; any other result is logged and
                    // nothing changes.
                    if (id == ThreeButtonDialog.resultPositive) { //ok for delete

                        deleteUser(user.userId);
                    } else {
                        Log.d("bowlapp", "onDialogOK: cancel");
                    }
                }
            });
        }

    }

    public void editUser(int pos) {
        // Edits a copy so the listed bowler stays unchanged unless updateUser accepts the result.
        UserTeamData user = users.get(pos);
        UserTeamData edit_user = user.copy();
        UserEditDialog dialog = new UserEditDialog();
        dialog.init(context, this, getString(R.string.EDIT_BOWLER), edit_user.userName, pos, edit_user);
        dialog.show();
        dialog.setListener(new DialogListener() {
            @Override
            public void onResult(String selected_string, int id) {
                if (id == UserEditDialog.RESULT_OK) {
                    updateUser(dialog.userId, dialog.user);
                }
            }
        });

    }

    //back key clicked
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on ACTION_DOWN and consumed, so the matching key-up never reaches the
        // default handler; the list is saved before the activity closes.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // do back
                saveAndFinish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    public void initListView() {
        listView = findViewById(R.id.lv);
    }

    public void showAddDialog() {

        // A fresh bowler gets the default avatar before the dialog shows it.
        UserTeamData user = new UserTeamData();
        user.loadAvatar(context);

        UserEditDialog dialog = new UserEditDialog();
        // A position of -1 marks the dialog as adding rather than editing.
        dialog.init(context, this, getString(R.string.ADD_USER), "", -1, user);
        dialog.show();
        dialog.setListener(new DialogListener() {
            @Override
            public void onResult(String selected_string, int id) {
                if (id == UserEditDialog.RESULT_OK) {
                    addUser(dialog.user);
                }
            }
        });

    }

    public void saveAndFinish() {
        // Writes every entry of the in-memory list back to the database, then closes the activity.
        UserTable.updateUsers(context, users);
        finish();
    }

    //called when the delete task has finished
    public void onDeleteFinished() {
        // Reloads first so the deleted bowler is gone from the list before the alert appears.
        reloadUsers();
        DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DEL_BOWLER_FINISH));
    }


    //get returned cropped bitmap, update to db
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1001 is the request code used by onBowler_Click when starting the cropper.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Bundle extra = intent.getExtras();
                String img_pathname = extra.getString("IMG_PATHNAME");
                int mode = extra.getInt("CROPPER_MODE");
                int listview_idx = extra.getInt("listview_idx");
                // The bowler comes back as a parcelable rather than by list position, so the
                // update goes to that record even if the list has since changed.
                UserTeamData user = extra.getParcelable("bowler");

                if (img_pathname.length() != 0) {
                    MySize size = BitmapUtil.getImageSize(img_pathname);
                    Log.d("bowlapp", "onActivityResult: mode=" + mode + ", listview_idx=" + listview_idx + ", filename=" + EmailSender.getFileName(img_pathname) + ", w=" + size.width + ", h=" + size.height);
                    // Decodes a downsampled bitmap near 256x256 to limit memory before rotating.
                    Bitmap bmp = BitmapUtil.decodeSampled(img_pathname, 256, 256);
                    //get image orientation first
                    int orientation = BitmapRotation.getRotation(img_pathname);
                    Bitmap bmp_rotate = BitmapRotation.rotate(bmp, orientation);
                    // The rotate call may return the same bitmap when no rotation is needed; the
                    // original is recycled only when a new one was made, since recycling the one
                    // still in use would break the resize.
                    if (bmp != bmp_rotate) {
                        bmp.recycle();
                    }
                    // Scales to a 256x256 square, which is what is stored as the avatar.
                    Bitmap bmp_scale = BitmapUtil.resize(bmp_rotate, 256, 256); // square image
                    user.avatar = bmp_scale;
                    //update DB
                    UserTable.updateUser(context, user);

                    File f = new File(img_pathname);
                    // The cropped file is removed once its bitmap is saved in the database.
                    f.delete();

                } else { //no image returned: load the default avatar to DB
                    // An empty path means no image was chosen, so the default avatar is written
                    // back instead.
                    user.loadAvatar(context);
                    UserTable.updateUser(context, user);
                }
            }
        }
    }

    public void onBowler_Click(View v) {
        //UI avatar
        if (!LicenseState.isLicensed()) {
            String msg = getString(R.string.ADD_BOWLER_IMAGE_LIMIT);
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), msg);
            return;
        }

        ImageView iv = (ImageView) v;
        Object tag = iv.getTag();
        // The avatar view's tag must hold an Integer list position, or this cast fails.
        int listview_idx = (int) tag;
        Log.d("bowlapp", "onBowler_Click: tag=" + listview_idx);

        Bundle bundle = new Bundle();
        bundle.putInt("CROPPER_MODE", 0);
        bundle.putInt("listview_idx", listview_idx);
        bundle.putParcelable("bowler", users.get(listview_idx));

        Intent intent = new Intent(context, Activity_cropper.class);
        intent.putExtras(bundle);
        // The result comes back to onActivityResult; onResume runs after it and reloads the list,
        // showing the new avatar.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.logVerbose("bowlapp", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        double v = AndroidVersion.getVersion(this);
        // Versions 7.0 and above keep the default orientation; older ones are locked to portrait.
        if (v >= 7.0) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        Myapp myapp = (Myapp) context.getApplicationContext();

        // The caller sees a canceled result unless something later sets another.
        setResult(RESULT_CANCELED);
        setTitle(getString(R.string.BOWLER));

        initListView();

        if (savedInstanceState == null) {  //Activity newly created
            Log.d("bowlapp", "Activity_user : onCreate: " + savedInstanceState);
        } else {
            Log.d("bowlapp", "Activity_user : onCreate: " + savedInstanceState);
        }


        //user list
        adapter = new UserListAdapter(context, users);
        // The adapter starts on the empty list; data arrives when onResume calls reloadUsers.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                editUser(i);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                confirmDelete(i);
                // Returning true consumes the long press, so the item click (edit) does not also
                // fire.
                return true;
            }
        });

        //progressbar for backgroud work
        progressDialog = new ProgressDialog(context);

        //handler for thread message
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages other than 1000, and null, are ignored.
                if (msg == null) {
                    return;
                }
                if (msg.what == 1000) {
                    onDeleteFinished();
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The add menu item opens the add dialog; other items go to the default handling.
            case R.id.menu_add:
                showAddDialog();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list on first start, on return from other screens and after
        // the cropper result.
        reloadUsers();
    }


    //keep the soft keyboard hidden
    public void adjustSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void reloadUsers() {
        // Replaces the list with a fresh query, so the adapter must be given the new list before
        // it is told the data changed.
        users = UserTable.getUserListWithThumbnails(context, true, LicenseState.isUnlicensed(), true);
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
        // Logs each bowler's name and id for debugging.
        for (int i = 0; i < users.size(); i++) {
            UserTeamData user = users.get(i);
            Log.v("bowlapp", "User=" + user.userName + ", user_id=" + user.userId);
        }
    }

    //called by the edit dialog to update the bowler
    public void updateUser(int pos, UserTeamData new_user) {
        adjustSoftInput();

        // The position must still be valid in the current users list.
        UserTeamData old_user = users.get(pos);
        // Nothing is written when the edit made no difference.
        if (!old_user.differsFrom(new_user)) {
            Log.v("bowlapp", "user data no change");
            return;
        }

        //check for same bowler name
        long id = UserTable.getUserIdByName(context, new_user.userName);
        // A name that matches another bowler is refused, but keeping this bowler's own name is
        // allowed because the found id equals its own.
        if (id != -1 && id != old_user.userId) { //same id found
            String msg = getString(R.string.DUP_BOWLER);
            DialogHelper.showAlert(context, getString(R.string.ERROR), msg);
            return;
        }

        //update UI, all item
        old_user.userName = new_user.userName;
        // Only the name and avatar visibility flag are copied from the edited copy; other fields
        // keep their stored values.
        old_user.showAvatar = new_user.showAvatar;

        //update SQL DB
        UserTable.updateUser(context, old_user);

        //reload data to ArrayList
        reloadUsers();
    }

    public void deleteUser(long user_id) {
        // The shared progress dialog and handler created in onCreate are handed to the task, so
        // this must run after onCreate.
        DeleteUserTask delTeamTask = new DeleteUserTask(context, this, progressDialog, handler, user_id);
        delTeamTask.execute("");
    }
}
