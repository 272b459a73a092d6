/*
 * Measures and empties both cache folders by walking them recursively. Either folder may be
 * missing; getExternalCacheDir is null without mounted external storage, and a missing folder
 * counts as empty.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: the internal and the external cache folder.
 */
public class CacheUtils {
    /**
     * The size of the cache, e.g. "1.25MB"; less than one kilobyte reads "0K".
     */
    public static String getCacheSize(Context context) {
        long bytes = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (bytes < 1024) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB"};
        // Starts in kilobytes and divides by 1024 until the value is below 1024 or the unit is GB.
        // For example, 1,310,720 bytes is 1280.0 KB, then 1.25, giving "1.25MB".
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language is.
        return String.format(Locale.US, "%.2f", size) + units[unit];
    }

    /**
     * Deletes everything inside the cache folders; the folders themselves stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles answers null for a folder it cannot read, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents go first because File.delete removes only empty folders.
            deleteContents(child);
            child.delete();
        }
    }
}
