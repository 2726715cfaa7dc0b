package com.norritec.Activity_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.norritec.duckpinbowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import testutil.FileProviderReset;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The cropper: camera output through the declared FileProvider; touches before a photo are ignored. */
@RunWith(RobolectricTestRunner.class)
public class Activity_cropperTest {

    Activity_cropper start() {
        return Robolectric.buildActivity(Activity_cropper.class).setup().get();
    }

    @Before
    public void freshFileProviderRoots() {
        FileProviderReset.reset();
    }

    @Test
    public void cameraWritesIntoTempDirThroughFileProvider() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "cam";
        camera.activityInfo.name = "cam.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity_cropper c = start();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_take).performClick();
        Intent shot = shadowOf(c).getNextStartedActivity();
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.duckpinbowling.myfileprovider", out.getAuthority());
        assertTrue(new File(c.tempPhotoPath).exists());
        assertTrue(c.tempPhotoPath.startsWith(c.app.getTempPath()));
    }

    @Test
    public void cropViewTouchedBeforePhotoIsIgnored() {
        Activity_cropper c = start();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).dismiss();   // photo dialog closed without a photo
        DragRectView2 v = c.findViewById(R.id.dragView);
        long t = SystemClock.uptimeMillis();
        assertTrue(v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 40, 0));
        assertEquals(-1, v.pointSelected);
    }
}
