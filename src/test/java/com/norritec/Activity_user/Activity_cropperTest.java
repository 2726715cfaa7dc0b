/*
 * Checks that the cropper's take-photo button sends the camera an output Uri from the app's
 * FileProvider, pointing at a file already created in the app's temp folder. A cancelled capture
 * must leave the previously shown photo as the one to crop. A fake camera is registered so the
 * capture intent resolves.
 */
package com.norritec.Activity_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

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

/** The cropper: camera output through the declared FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class Activity_cropperTest {

    Activity_cropper start() {
        return Robolectric.buildActivity(Activity_cropper.class).setup().get();
    }

    @Before
    public void freshFileProviderRoots() {
        // FileProvider caches its roots statically, so they are cleared before each test to match
        // this run's files folder.
        FileProviderReset.reset();
    }

    @Test
    public void cameraWritesIntoTempDirThroughFileProvider() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "cam";
        camera.activityInfo.name = "cam.Camera";
        // Without a resolvable ACTION_IMAGE_CAPTURE activity, the package manager would return no
        // camera for the capture intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity_cropper c = start();
        // A known path is set before capture so the cancel case can check that it survives.
        c.tempPhotoPath = "shown.png";
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_take).performClick();
        Intent shot = shadowOf(c).getNextStartedActivity();
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.duckpinbowling.myfileprovider", out.getAuthority());
        // The output file must exist before the camera answers, and it must be inside the app's
        // temp path.
        assertTrue(new File(c.pendingPhotoPath).exists());
        assertTrue(c.pendingPhotoPath.startsWith(c.app.getTempPath()));

        // cancelled: the photo shown before stays the one to crop
        shadowOf(c).receiveResult(shot, Activity.RESULT_CANCELED, null);
        assertEquals("shown.png", c.tempPhotoPath);
    }
}
