/*
 * Lists the ball records from the ball table and lets the user add, edit, delete and set a picture
 * for each one. reloadBalls rebuilds ballList from the database after every add, edit or delete
 * and on each resume, and hands the new list to the adapter each time. Edits go through
 * BallEditDialog working on a copy of the ball. Deletes go through a yes/no dialog plus a check
 * that no summary row uses the ball. Pictures come from Activity_cropper, whose result updates the
 * thumbnail.
 */
package com.norritec.Activity_ball;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.BallTable;
import app.bowling.db.DbQueries;
import app.util.AndroidVersion;
import app.bowling.util.BitmapRotation;
import app.bowling.util.BitmapUtil;
import app.util.DialogHelper;
import app.util.EmailSender;
import app.util.LocaleHelper;

import app.bowling.dialog.DialogListener;

import com.norritec.Activity_preferences.LanguageListener;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_user.Activity_cropper;
import com.norritec.Activity_user.MySize;
import com.norritec.Activity_user.ThreeButtonDialog;
import com.norritec.data.BallData;
import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Activity_ball extends AppCompatActivity {
    Context context = this;
    ListView listView;
    BallListAdapter adapter;
    /**
     * Set from the do_not_allow_del extra; when true, long presses do nothing.
     */
    boolean doNotAllowDelete;
    ArrayList<BallData> ballList = new ArrayList<BallData>();

    /**
     * Deletion is refused while the summary table still refers to the ball; for a ball with id 7,
     * the check counts rows matching BALL_ID=7 and the delete uses id=7.
     */
    public void deleteBall(int index) {
        //check if balls are used in the summary table
        String where = String.format("BALL_ID=%d", ballList.get(index).id);
        int cnt = DbQueries.countRows(context, "bowling.db", "summary", where);

        if (cnt == 0) {
            String cond = "id=" + ballList.get(index).id;
            DbQueries.deleteByCondition(context, "ball", cond);
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DELETE_HISTORY_COMPLETE));
            reloadBalls();
        } else {
            DialogHelper.showAlert(context, getString(R.string.DELETE), getString(R.string.ball_in_use));
        }
    }

    public void confirmDelete(final int idx) {
        // Out-of-range positions are ignored without a message.
        if (idx >= 0 && idx < ballList.size()) {
            BallData ball = ballList.get(idx);
            String s = this.getString(R.string.ask_to_delete_item) + "\r\n\r\n" + ball.name + "\r\n\r\n";
            ThreeButtonDialog dialog = new ThreeButtonDialog();
            dialog.setup(context, this, this.getString(R.string.MESSAGE), s, this.getString(R.string.YES), this.getString(R.string.NO));
            dialog.show();
            // The callback is attached after show and still catches the answer, because a button
            // can only be pressed later on the UI thread.
            dialog.setCallback(new LanguageListener() {
                @Override
                public void onSelected(String cmd, int res) {
                    if (res == ThreeButtonDialog.resultPositive) {
                        deleteBall(idx);
                    } else {
                        Log.d("bowlapp", "onDialogOK: cancel");
                    }
                }
            });

        }
    }

    public void editBall(final int idx) {
        BallData ball = ballList.get(idx);

        BallEditDialog dialog = new BallEditDialog();
        // A copy is edited so the listed entry keeps its values if the dialog is cancelled; the
        // edited copy reaches the database only through updateBall.
        dialog.setup(context, this, this.getString(R.string.BALL), ball.copy(), idx);
        dialog.show();
        dialog.setListener(new DialogListener() {
            @Override
            public void onResult(String cmd, int res) {
                if (res == BallEditDialog.resultOk) {
                    // The dialog changes its own ball in place, so at this point its fields hold
                    // the user's input.
                    updateBall(dialog.ball, dialog.position);
                }
            }
        }); // listener
    }

    public void updateBall(BallData ball, int idx) {

        Log.d("bowlapp", "update_ball: " + ball.name + ", " + ball.getInfo(context) + ", pos=" + idx);
        // A position no longer in the list skips the save.
        if (idx < 0 || idx >= ballList.size()) return;
        BallTable.updateBall(context, ball);
        reloadBalls();
    }


    public void saveBall(BallData ball) {     //  Add new ball
        BallTable.insertBall(context, ball);
        reloadBalls();
    }


    public void addBall() {     //  Add new ball
        BallData ball = new BallData();
        BallEditDialog dialog = new BallEditDialog();
        // -1 is not a list position; on OK this path inserts the ball through saveBall.
        dialog.setup(context, this, this.getString(R.string.ADD), ball, -1);
        dialog.show();
        dialog.setListener(new DialogListener() {
            @Override
            public void onResult(String cmd, int res) {
                if (res == BallEditDialog.resultOk) {
                    saveBall(dialog.ball);
                }
            }
        }); // listener
    }

    public void findViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    public void reloadBalls() {
        // This replaces the list object, so the adapter must get the new reference before
        // notifyDataSetChanged, or it would keep drawing the old list.
        ballList = BallTable.queryBalls(context, "", "", "", "", true);

        adapter.setBalls(ballList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context base) {
        PreferenceData config = new PreferenceData(base);
        // A setting of -1 leaves the system locale in place; any other setting applies the locale
        // from LocaleHelper before resources load.
        if (config.getLanguage() == -1) {
            super.attachBaseContext(base);
        } else {
            Locale locale = LocaleHelper.applyLocale(base);
            Configuration configuration = base.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                configuration.setLocale(locale);
                // Above API 24 a context built from the new configuration is attached; at API 24
                // and below the base is attached and its resources are updated afterwards.
                if (Build.VERSION.SDK_INT > 24)
                    super.attachBaseContext(base.createConfigurationContext(configuration));
                else {
                    super.attachBaseContext(base);
                    getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
                }
            } else {
                configuration.locale = locale;
                super.attachBaseContext(base);
                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ball);
// below 7.0, force portrait view
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Myapp myapp = (Myapp) context.getApplicationContext();
        // Callers receive RESULT_CANCELED, since nothing in this activity sets another result.
        setResult(RESULT_CANCELED);

        setTitle(getString(R.string.BALL));

        findViews();
        doNotAllowDelete = false;

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                doNotAllowDelete = extras.getBoolean("do_not_allow_del");
            }
        } else {
            Log.d("bowlapp", "Activity_ball : onCreate: " + savedInstanceState);
        }

        adapter = new BallListAdapter(context, ballList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editBall(position);
            }
        });

        //long click
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // Returning true consumes the long press, so it does not also trigger the item
                // click.
                if (doNotAllowDelete) return true;
                confirmDelete(pos);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ball, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_add) {
            addBall();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadBalls();
    }

    /**
     * Receives the tapped list icon, whose tag BallListAdapter set to the row position, and opens
     * the cropper with that position so the result can be matched back to a ball.
     */
    public void onBall_Click(View view) {
        ImageView v = (ImageView) view;
        int idx = (Integer) v.getTag();
        Log.d("bowlapp", "onBall_Click: tag=" + idx);

        Intent i = new Intent(context, Activity_cropper.class);
        Bundle b = new Bundle();
        b.putInt("CROPPER_MODE", 0);
        b.putInt("listview_idx", idx);
        UserTeamData u = new UserTeamData();
        b.putParcelable("bowler", u);
        i.putExtras(b);
        // Request code 1001 is matched in onActivityResult.
        startActivityForResult(i, 1001);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs before onResume, whose reloadBalls then shows the new thumbnail.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            int mode, listview_idx;
            String pathname;
            pathname = b.getString("IMG_PATHNAME");
            mode = b.getInt("CROPPER_MODE");
            listview_idx = b.getInt("listview_idx");

            MySize img_size;
            // If the list has shrunk below the returned position, it is reloaded first.
            if (listview_idx >= ballList.size()) reloadBalls();
            BallData ball = ballList.get(listview_idx);

            if (pathname.length() != 0) {
                img_size = BitmapUtil.getImageSize(pathname);
                Log.d("bowlapp", "onActivityResult: mode=" + mode + ", listview_idx=" + listview_idx + ", filename=" + EmailSender.getFileName(pathname) + ", w=" + img_size.width + ", h=" + img_size.height);

                // The image is decoded with a 256x256 target, turned by the angle BitmapRotation
                // reports for the file, and scaled to 256x256 for storage.
                Bitmap original_bm = BitmapUtil.decodeSampled(pathname, 256, 256);
                int rotation_angle = BitmapRotation.getRotation(pathname);
                Bitmap bm = BitmapRotation.rotate(original_bm, rotation_angle);
                // rotate may return the same bitmap; only a distinct original is recycled, so the
                // bitmap still in use is not freed.
                if (original_bm != bm) original_bm.recycle();        //  if rotated,  recycle original

                ball.thumbnail = BitmapUtil.resize(bm, 256, 256);        // resize the bitmap to 256x256
                BallTable.updateBall(context, ball);

                File file = new File(pathname);
                // The cropped file is removed once its thumbnail is stored in the ball row.
                file.delete();
            } else {
                // An empty path resets the ball to the default thumbnail.
                ball.thumbnail = BallData.getDefaultThumbnail(context);
                BallTable.updateBall(context, ball);
            }

        }
    }

}
