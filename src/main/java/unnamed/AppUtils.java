/*
 * Small static helpers: a price pass-through to PriceFormatter, a manifest meta-data lookup that
 * turns every kind of miss into an empty string, and the cutting of a server timestamp down to its
 * date.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {
    public static String normalizeYen(String price) {
        return PriceFormatter.normalizeYen(price);
    }

    /**
     * A <meta-data> value of the application in the manifest (e.g. the "UMENG_CHANNEL" store
     * channel), or "" when there is none.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A manifest with no meta-data at all leaves metaData null, so the key lookup is
            // skipped.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The date part of a server time "yyyy-MM-dd HH:mm:ss", as the comment lists show it.
     */
    public static String formatDate(String time) {
        // Null and values of ten characters or fewer come back unchanged; a 19-character timestamp
        // keeps only its first 10 characters.
        if (time == null || time.length() <= 10) {
            return time;
        }
        return time.substring(0, 10);
    }
}
