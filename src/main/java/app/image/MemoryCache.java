package app.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by url, evicting the least recently used ones beyond an eighth of the heap.
 */
public class MemoryCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (bitmap != null) cache.put(url, bitmap);
    }
}
