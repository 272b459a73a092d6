/*
 * Adds only the static builder, which passes its three arguments unchanged to createAlbum and
 * returns its AlbumBuilder for the caller to configure and start.
 */
package unnamed;

import android.app.Activity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Another name of the photo picker EasyPhotos: builder(...) is createAlbum(...).
 */
public class PhotoPicker extends EasyPhotos {

    public static AlbumBuilder builder(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return createAlbum(activity, isShowCamera, imageEngine);
    }
}
