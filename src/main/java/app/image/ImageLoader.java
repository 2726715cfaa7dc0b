/*
 * Loads downsampled images into ImageViews off the UI thread. display() records each view's
 * requested url, then either shows a cached bitmap at once or shows a placeholder and queues a
 * BitmapLoadTask on a five-thread pool. That task decodes from a file path or content URI, caches
 * the result, and posts a BitmapDisplayTask to the view's Activity. viewUrls is the shared state
 * both tasks check, so that results for views since bound to another url are dropped.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.norritec.fm.CellInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Holds the latest url per view. Weak keys let discarded views be collected. The synchronized
     * wrapper is needed because pool threads and the UI thread use it concurrently.
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Shown while a load is pending and when decoding produced no bitmap.
     */
    final int placeholderRes = CellInfo.pic48;

    ExecutorService executor;

    /**
     * Fixed per loader: true makes decode() parse every url as a content URI, and false treats it
     * as a file path.
     */
    boolean contentUri;
    Context context;

    public ImageLoader(Context cnt) {
        super();
        // The instance is discarded; only its constructor's side effect of creating the cache
        // folder remains.
        new CacheDir(cnt);
        executor = Executors.newFixedThreadPool(5);
        contentUri = false;
        context = cnt;
    }

    // Protocol: "content" or "file"
    public ImageLoader(Context cnt, boolean is_content_uri) {
        super();

        new CacheDir(cnt);
        executor = Executors.newFixedThreadPool(5);
        contentUri = is_content_uri;
        context = cnt;
    }

    public void display(String url, ImageView imageView) {
        // Recorded before the cache lookup, so any queued or running load for this view's previous
        // url now counts as stale and cannot overwrite it.
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            queueLoad(url, imageView);
            imageView.setImageResource(placeholderRes);
        }
    }

    private void queueLoad(String url, ImageView imageView) {
        ImageRequest imageRequest = new ImageRequest(url, imageView, contentUri, context);
        executor.submit(new BitmapLoadTask(imageRequest));
    }

    /**
     * Returns null when the file is missing, the URI cannot be opened, or BitmapFactory cannot
     * decode the data; IOExceptions are printed, not rethrown.
     */
    private Bitmap decode(String url, boolean uri, Context cnt) {
        Bitmap b = null;
        if (uri == false) {
            b = decodeFile(new File(url));
        } else {
            Uri content_uri = Uri.parse(url);

            try {
                b = decodeUri(cnt, content_uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (b != null)
            return b;
        else
            return null;
    }

    private Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(boundsStream, null, o);
            } finally {
                closeQuietly(boundsStream);
            }

            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;

            // Halves until one more halving would take either side below 70 px. For example,
            // 1000x600 goes to 500x300, 250x150 and 125x75, then stops because 62 < 70, so scale
            // is 8. An image under 140 px on either side keeps scale 1.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            // A fresh stream is needed because the bounds pass consumed the first one.
            FileInputStream decodeStream = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(decodeStream, null, o2);
            } finally {
                closeQuietly(decodeStream);
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Close failures are printed, not thrown, so they cannot replace the decoded result.
     */
    private static void closeQuietly(FileInputStream s) {
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same two-pass downsampling as decodeFile, with both passes reading from one
     * descriptor; a failure to open the URI reaches decode() as an IOException.
     */
    private Bitmap decodeUri(Context cnt, Uri content_uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = cnt.getContentResolver().openFileDescriptor(content_uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o);

            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;

            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap b = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o2);
            parcelFileDescriptor.close();
            return b;

        } catch (FileNotFoundException e) {
            return null;
        }

    }

    /**
     * True when the view has no recorded url or has since been given a different one, so a
     * finished load must not be shown there.
     */
    boolean isStale(ImageRequest photoToLoad) {
        String tag = viewUrls.get(photoToLoad.view);
        if (tag == null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    // Used to display bitmap in the UI thread
    class BitmapDisplayTask implements Runnable {
        Bitmap bitmap;
        ImageRequest request;

        public BitmapDisplayTask(Bitmap b, ImageRequest p) {
            bitmap = b;
            request = p;
        }

        @Override
        public void run() {
            // Checked again on the UI thread because display() may rebind the view between the
            // post and this run.
            if (isStale(request))
                return;
            if (bitmap != null)
                request.view.setImageBitmap(bitmap);
            else
                request.view.setImageResource(placeholderRes);
        }
    }

    // Request to load an image into a view
    private class ImageRequest {

        public String url;
        public ImageView view;
        boolean contentUri;
        Context context;

        public ImageRequest(String u, ImageView i, boolean uri, Context cnt) {
            url = u;
            view = i;
            contentUri = uri;
            context = cnt;
        }

    }

    class BitmapLoadTask implements Runnable {
        ImageRequest request;

        BitmapLoadTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // Skips the decode entirely when the view was rebound while the task waited in the
            // queue.
            if (isStale(request)) {
                return;
            }

            Bitmap bmp = decode(request.url, request.contentUri, request.context);
            // Cached before the second stale check, so the decoded result still serves later
            // display() calls for this url.
            memoryCache.put(request.url, bmp);
            if (isStale(request))
                return;

            // Display bitmap
            BitmapDisplayTask bd = new BitmapDisplayTask(bmp, request);
            // Requires the ImageView's context to be an Activity; any other context makes this
            // cast throw.
            Activity a = (Activity) request.view.getContext();
            a.runOnUiThread(bd);

        }
    }

}
