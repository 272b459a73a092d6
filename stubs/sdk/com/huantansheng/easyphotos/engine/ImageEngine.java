/*
 * Stand-in for the unserved photo picker library EasyPhotos (ImageEngine): how the picker loads
 * its thumbnails, given by the app.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageEngine {

    void loadPhoto(Context context, String photoPath, ImageView imageView);

    void loadGifAsBitmap(Context context, String gifPath, ImageView imageView);

    void loadGif(Context context, String gifPath, ImageView imageView);

    Bitmap getCacheBitmap(Context context, String path, int width, int height) throws Exception;
}
