/*
 * Measures and empties the internal and external cache directories with two recursive walks.
 * Either directory may be null or missing, which happens to the external one when its storage is
 * unavailable, and both walks then treat it as empty.
 */
package app.logistic.api.cache;

import android.content.Context;

import java.io.File;

/**
 * The app's cache: its internal and external cache directories.
 */
public class CacheUtils {
    /**
     * Bytes held under both cache directories.
     */
    public static long getCacheSize(Context context) {
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    public static void clearCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Directories add nothing themselves. An unreadable directory, for which listFiles
                // returns null, counts as 0.
                size += size(child);
            }
        }
        return size;
    }

    /**
     * Deletes what a directory holds, not the directory itself.
     */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory; a
            // failed delete is ignored.
            delete(child);
            child.delete();
        }
    }
}
