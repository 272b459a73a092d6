/*
 * Stand-in for the unserved photo picker library EasyPhotos (com.huantansheng.easyphotos.EasyPhotos):
 * createAlbum and createCamera, with the members this app calls. A plain device/gallery stand-in:
 * it opens no gallery and no camera. Every pick answers "cancelled" (the callback's onCancel)
 * unless a test's own call hands it the picked photo paths with pickNext; that answer is used once.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPhotos {
    private static List<String> nextPaths;

    /**
     * A picker over the gallery (showing a camera cell when isShowCamera), whose thumbnails the
     * engine loads.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        // Both isShowCamera and imageEngine are ignored, so no thumbnails ever load; the library's
        // picker uses the engine for each thumbnail.
        return new AlbumBuilder(activity);
    }

    /**
     * A picker that takes one photo with the camera.
     */
    public static AlbumBuilder createCamera(Activity activity) {
        return new AlbumBuilder(activity);
    }

    /**
     * The next pick hands on these photo paths (in this order).
     */
    public static synchronized void pickNext(String... paths) {
        nextPaths = new ArrayList<>(Arrays.asList(paths));
    }

    /**
     * The paths the next pick hands on, once, or null: the user cancelled.
     */
    public static synchronized List<String> takeNext() {
        List<String> paths = nextPaths;
        nextPaths = null;
        return paths;
    }
}
