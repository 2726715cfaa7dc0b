/*
 * Lets the user get a photo from the camera or the gallery, mark part of it with a drag rectangle,
 * and return the cropped picture to the calling activity as a PNG file path. onCreate either
 * restores saved state or reads the caller's mode, list index and bowler, and then opens a
 * photo-source dialog. Camera and gallery results arrive in onActivityResult, which sets
 * tempPhotoPath and calls loadImage to show a scaled, rotated copy and set up the drag points. The
 * Done menu item runs cropImage, which decodes the photo the same way, maps the drag corners onto
 * that bitmap, writes the crop and finishes with RESULT_OK. onResume measures the source view and
 * stores its size in dp, and both loadImage and cropImage decode at that stored size so that their
 * coordinates match.
 */
package com.norritec.Activity_user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.util.AndroidVersion;
import app.bowling.util.BitmapRotation;
import app.bowling.util.BitmapUtil;
import app.common.util.DensityUtil;
import app.util.EmailSender;
import app.util.PrefsHelper;

import app.bowling.dialog.DialogListener;

import com.norritec.data.UserTeamData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Activity_cropper extends AppCompatActivity implements View.OnClickListener {
    public static String TAG = "bowlapp";
    Context context = this;     //current context
    Myapp app;
    String tempPhotoPath = "";                   //temporary photo path name
    String pendingPhotoPath = "";                //camera output path until the camera returns
    DragRectView2 dragView;
    ImageButton cameraButton, galleryButton;
    ImageView sourceView, croppedView;
    int state;                          //0 = normal, 1 = take photo, 2 = sel photo
    /**
     * Holds the offset and scale that link drag-view coordinates to the decoded bitmap. loadImage
     * fills it through setupDragPoints and cropImage reads it.
     */
    MyImageData imageData;
    /**
     * Both come from the caller's extras and are returned unchanged in the result bundle.
     */
    int mode, listviewIndex;
    UserTeamData bowler;
    /**
     * Fallback size of the source view in dp; storeViewSizeDp overwrites these and also saves them
     * to preferences.
     */
    int ivWidthDp = 300, ivHeightDp = 300;



    /* create new image file from camera */
    private File createImageFile() throws IOException {
        //create an image file name
        String imageFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        // createTempFile adds a unique part between the timestamp prefix and .jpg, so two photos
        // taken in the same second still get different files.
        File image = File.createTempFile(
                imageFileName,                  //prefix
                ".jpg",                     //suffix
                new File(app.getTempPath())      //directory
        );

        // The path is kept before the camera starts because onActivityResult reads it to find the
        // photo.
        pendingPhotoPath = image.getAbsolutePath();
        Log.v("PHOTO", "image file location = " + image.getAbsolutePath());
        return image;
    }


    /**
     * Reads back every key written by onSaveInstanceState, then redraws with reset false so the
     * restored drag rectangle is kept. It uses app and dragView, which onCreate sets before
     * calling it.
     */
    public void restoreState(Bundle savedInstanceState) {
        Log.d(TAG, "Activity_cropper : Restore_state: ");
        app.restoreFromBundle(savedInstanceState);
        tempPhotoPath = savedInstanceState.getString("strTempPhotoPathname");
        // The default keeps pendingPhotoPath non-null when the bundle lacks the key.
        pendingPhotoPath = savedInstanceState.getString("pendingPhotoPathname", "");
        imageData = savedInstanceState.getParcelable("m_myImageData");
        state = savedInstanceState.getInt("state");
        mode = savedInstanceState.getInt("mode");
        listviewIndex = savedInstanceState.getInt("listview_idx");
        bowler = savedInstanceState.getParcelable("bowler");
        dragView.restoreState(savedInstanceState);

        loadImage(false);
    }

    public void bindViews() {
        sourceView = findViewById(R.id.iv_src);
        croppedView = findViewById(R.id.iv_cropped);
        dragView = findViewById(R.id.dragView);
        cameraButton = findViewById(R.id.ibtn_camera);
        cameraButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.ibtn_gallery);
        galleryButton.setOnClickListener(this);
    }

    public void startCameraCapture() {
        //Start camera intent
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            int api = Build.VERSION.SDK_INT;
            // Below API 24 a plain file Uri goes to the camera. From API 24 on, the file is passed
            // through a FileProvider content Uri, because apps targeting those versions may not
            // hand file Uris to other apps.
            if (api < 24) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    // Request code 1000 sends the result to the camera branch of onActivityResult.
                    startActivityForResult(takePictureIntent, 1000);
                }
            } else {
                //android 7 and above
                Uri image_uri = null;
                try {
                    File photoFile = createImageFile();
                    // The authority must match a provider declared for the app, or getUriForFile
                    // throws.
                    image_uri = FileProvider.getUriForFile(context, "com.example.duckpinbowling.myfileprovider", photoFile);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(TAG, "TakePhoto_Handler_in_end: " + ex.getMessage());
                    return;
                }
                if (image_uri != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
                    startActivityForResult(takePictureIntent, 1000);
                }
            }
        }
    }

    public void showPhotoSourceDialog() {
        ImageSelectionDialog imgDialog = new ImageSelectionDialog();
        imgDialog.init(context, this, "",true);
        imgDialog.show();
        imgDialog.setListener(new DialogListener() {
            @Override
            public void onResult(String ret_string, int id) {
                // The dialog's three result ids map to the camera, the gallery, or leaving with no
                // image.
                if (id == ImageSelectionDialog.RESULT_TAKE_PHOTO) {
                    takePhotoFromCamera();
                } else if (id == ImageSelectionDialog.RESULT_CHOOSE_PHOTO) {
                    pickPhotoFromGallery();
                } else if (id==ImageSelectionDialog.RESULT_DELETE_PHOTO)
                {
                    cancelWithoutImage();
                }
            }
        });
    }

    public void storeViewSizeDp() {
        int w, h;
        // The locals are crossed, with w holding the height and h the width, and the next two
        // lines cross them back. So ivWidthDp comes from the view's width and ivHeightDp from its
        // height.
        w = sourceView.getHeight();
        h = sourceView.getWidth();

        this.ivWidthDp = DensityUtil.pxToDp(context, h);
        this.ivHeightDp = DensityUtil.pxToDp(context, w);
        Log.d(TAG, "get_iv_src_in_dp : w=" + h + ", h=" + w);
        // Saved under the keys that loadImage and cropImage read, with 300 as their default, so
        // both decode the photo at the same size.
        PrefsHelper.setInt(context, "iv_width_DP", ivWidthDp);
        PrefsHelper.setInt(context, "iv_height_DP", ivHeightDp);
    }

    //invoked when a started activity returns its result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For a camera result, the path comes from pendingPhotoPath, which was set when the
        // capture started, and not from data.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Log.i("bowlapp", "take photo return 2");
            tempPhotoPath = pendingPhotoPath;
            Toast.makeText(context, EmailSender.getFileName(tempPhotoPath), Toast.LENGTH_SHORT).show();
            Log.v("bowlapp", String.format("Take photo = " + tempPhotoPath));
            loadImage(true);
        } else {
            // For a gallery result (1001), the picked content Uri is copied into a timestamped
            // .jpg in the temp folder, so later decoding can work from a file path.
            if (requestCode == 1001 && resultCode == RESULT_OK) {
                //select from gallery
                if (data == null) {
                    // A success result with no intent leaves the current photo unchanged.
                    return;
                }
                Uri photoUri = data.getData();
                Log.d("bowlapp", "Activity_score2 : onActivityResult: ");
                //copy the picked photo to a temp file
                String timstamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String strPhotoPathname = app.getTempPath() + "/" + timstamp + ".jpg";
                EmailSender.copyFromUri(context, photoUri, strPhotoPathname);
                tempPhotoPath = strPhotoPathname;
                EmailSender.scanFiles(context, new String[]{strPhotoPathname, strPhotoPathname});        //refresh photo gallery
                Log.v("bowlapp", String.format("Gallery photo = " + strPhotoPathname));
                loadImage(true);
            }
        }
    }

    //from interface OnClickListener
    @Override
    public void onClick(View v) {
        if (v == cameraButton) {
            takePhotoFromCamera();
        }
        if (v == galleryButton) {
            pickPhotoFromGallery();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);

        // Devices below Android 7.0 are locked to portrait.
        if (!(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setTitle(this.getString(R.string.Crop));
        bindViews();

        app = (Myapp) context.getApplicationContext();

        // The result defaults to cancelled, so leaving without Done or the dialog's delete choice
        // reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        mode = 0;

        // A saved bundle means the activity is being recreated, for example after rotation, so its
        // state is restored instead of opening the dialog again.
        if (savedInstanceState != null) {
            //restore parameters : eg. temp photo pathname
            restoreState(savedInstanceState);
        } else {
            //get passed parameters
            Bundle b = this.getIntent().getExtras();
            if (b != null) {
                mode = b.getInt("CROPPER_MODE");
                listviewIndex = b.getInt("listview_idx");
                bowler = b.getParcelable("bowler");
            }
            imageData = new MyImageData();
            state = 0;
            showPhotoSourceDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_done) {
            cropImage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //get width and height in DP
        sourceView.post(new Runnable() {
            @Override
            public void run() {
                storeViewSizeDp();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "Activity_cropper : onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
        app.saveToBundle(outState);
        outState.putString("strTempPhotoPathname", tempPhotoPath);
        outState.putString("pendingPhotoPathname", pendingPhotoPath);
        outState.putParcelable("m_myImageData", imageData);
        outState.putInt("state", state);
        outState.putInt("mode", mode);
        outState.putInt("listview_idx", listviewIndex);
        outState.putParcelable("bowler", bowler);
        dragView.saveState(outState);
    }

    // Perform crop image and return the image file
    public void cropImage() {
        // With no photo loaded, Done does nothing.
        if (tempPhotoPath.length() == 0) return;
        int iv_width_dp = PrefsHelper.getInt2(context, "iv_width_DP", 300);
        int iv_height_dp = PrefsHelper.getInt2(context, "iv_height_DP", 300);

        // Decoding at the same stored dp size and with the same rotation as loadImage gives a
        // bitmap that matches the one shown, so the drag coordinates map onto it.
        Bitmap bitmap_scaled_org = BitmapUtil.decodeScaledBitmap(tempPhotoPath, iv_width_dp, iv_height_dp);
        if (bitmap_scaled_org == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        //rotate bitmap
        Bitmap bitmap_rotated = BitmapRotation.rotate(bitmap_scaled_org, BitmapRotation.getRotation(tempPhotoPath));
        if (bitmap_rotated == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        //recycle original bitmap
        if (bitmap_scaled_org != bitmap_rotated) {
            bitmap_scaled_org.recycle();
        }

        Point[] pt = dragView.get_points();
        Log.d(TAG, String.format("onBtnCrop: pt[0]=%d,%d, pt[2]=%d,%d", pt[0].x, pt[0].y, pt[2].x, pt[2].y));
        Log.d(TAG, "onBtnCrop: bitmap w=" + bitmap_rotated.getWidth() + ", h=" + bitmap_rotated.getHeight());

        //offset the drag coordinate to source photo coordinate
        int x, y;
        // Each corner is shifted by the image's offset inside the drag view, giving coordinates
        // relative to the shown bitmap. For example, a corner at (60, 40) with an offset of (10,
        // 0) becomes (50, 40).
        for (int i = 0; i < 4; i++) {
            x = pt[i].x;
            x -= imageData.offset.width;
            y = pt[i].y;
            y -= imageData.offset.height;
            pt[i].x = x;
            pt[i].y = y;
        }
        Log.d(TAG, String.format("onBtnCrop: after offset : pt[0]=%d,%d, pt[2]=%d,%d", pt[0].x, pt[0].y, pt[2].x, pt[2].y));

        float[] c = new float[]{   //source x,y,     dest x,y
                (float) pt[0].x, (float) pt[0].y,  //topleft
                (float) pt[1].x, (float) pt[1].y,  //topright
                (float) pt[2].x, (float) pt[2].y,   //bottomright
                (float) pt[3].x, (float) pt[3].y    //bottom left
        };
        // Multiplying by imageData.scale converts to decoded-bitmap pixels; with a scale of 2.0
        // the point (50, 40) becomes (100, 80).
        for (int i = 0; i < 8; i++) {
            c[i] *= imageData.scale;
        }
        Log.d(TAG, "onBtnCrop: d_downsize_ratio=" + imageData.scale);

        // Only the top-left corner (c[0], c[1]) and the bottom-right corner (c[4], c[5]) set the
        // crop, as an axis-aligned rectangle. For example, (100, 80) to (400, 380) crops 300 by
        // 300 pixels.
        Bitmap bitmap_cropped = Bitmap.createBitmap(bitmap_rotated,
                (int) c[0], (int) c[1], (int) (c[4] - c[0]), (int) (c[5] - c[1]));

        croppedView.setImageBitmap(bitmap_cropped);                 //show the cropped bitmap
        if (bitmap_cropped==null)
        {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        Date now = new Date();
        long unixTime = now.getTime();
        // The yyyyMMddHHmmss timestamp, to the second, names the PNG in the temp folder.
        String timstamp = new SimpleDateFormat("yyyyMMddHHmmss").format(unixTime);
        String strPhotoPathname = app.getTempPath() + "/" + timstamp + ".png";
        // A failed write leaves no file, and then no path is returned.
        saveBitmap(strPhotoPathname, bitmap_cropped);
        if (!new File(strPhotoPathname).exists()) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }
        EmailSender.scanFiles(context, new String[]{strPhotoPathname, strPhotoPathname});        //refresh photo gallery

        //Pass filename of cropped photo back to the caller
        Bundle b = new Bundle();
        // The result carries the PNG path plus the same mode, list index and bowler keys that the
        // caller sent.
        b.putString("IMG_PATHNAME", strPhotoPathname);
        b.putInt("CROPPER_MODE", mode);
        b.putInt("listview_idx", listviewIndex);
        b.putParcelable("bowler", bowler);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    //USER exit activity w/o image
    public void cancelWithoutImage()
    {
        //Pass an empty image path back to the caller
        Bundle b = new Bundle();
        // An empty path with RESULT_OK reports that the user chose no image, which is different
        // from the RESULT_CANCELED default.
        b.putString("IMG_PATHNAME", "");
        b.putInt("CROPPER_MODE", mode);
        b.putInt("listview_idx", listviewIndex);
        b.putParcelable("bowler", bowler);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void pickPhotoFromGallery() {
        Log.d(TAG, "onBtnSelPhoto: ");
        // state records the chosen photo source and is saved and restored with the other fields.
        state = 2;

        //show choose photo intent
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 1001 sends the result to the gallery branch of onActivityResult.
        startActivityForResult(intent, 1001);
    }

    //User take photo from camera
    public void takePhotoFromCamera() {
        Log.d(TAG, "onBtnTakePhoto: ");
        state = 1;

        startCameraCapture();
    }

    /**
     * With bReset true, fresh drag data goes to the drag view for a new photo. With false, the
     * view is only redrawn, which keeps a drag rectangle restored from saved state.
     */
    public void loadImage(boolean bReset) {
        MySize sz_org, sz_fit;
        if (tempPhotoPath.length() == 0) return;
        int iv_width_dp = PrefsHelper.getInt2(context, "iv_width_DP", 300);
        int iv_height_dp = PrefsHelper.getInt2(context, "iv_height_DP", 300);
        Log.v("bowlapp", "ImageView size : " + iv_width_dp + "x" + iv_height_dp);

        // sz_org is only logged; the drag points are based on the size of the scaled, rotated
        // bitmap.
        sz_org = BitmapUtil.getImageSize(tempPhotoPath);                 //original size
        Bitmap bitmap_scaled_org = BitmapUtil.decodeScaledBitmap(tempPhotoPath, iv_width_dp, iv_height_dp);
        if (bitmap_scaled_org == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        //rotate bitmap
        Bitmap bitmap_rotated = BitmapRotation.rotate(bitmap_scaled_org, BitmapRotation.getRotation(tempPhotoPath));
        if (bitmap_rotated == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        sourceView.setImageBitmap(bitmap_rotated);
        Log.d(TAG, String.format("org image size %dx%d, fit imageview %dx%d",
                sz_org.width, sz_org.height, bitmap_rotated.getWidth(), bitmap_rotated.getHeight()));
        sz_fit = new MySize(bitmap_rotated.getWidth(), bitmap_rotated.getHeight());
        // setupDragPoints fills imageData, and cropImage later uses its offset and scale.
        imageData.setupDragPoints(context, iv_width_dp, iv_height_dp, sz_fit);
        if (bReset) {
            dragView.setModeAndData(mode, imageData);
        }
        dragView.invalidate();
    }

    /**
     * Writes the bitmap as PNG, where the quality value of 100 has no effect because PNG is
     * lossless. On any IOException, including a failed compress, the file is deleted, so the
     * exists check in cropImage fails and no path is returned.
     */
    public void saveBitmap(String pathname, Bitmap bm) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(pathname);
            if (!bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            new File(pathname).delete();
        }
    }

}
