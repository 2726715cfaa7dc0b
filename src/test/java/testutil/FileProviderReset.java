package testutil;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the roots it parsed per authority in a static cache, while every Robolectric test gets a
 * new files folder: tests that share a file call this first so the roots are read again.
 */
public final class FileProviderReset {
    private FileProviderReset() {
    }

    public static void reset() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
