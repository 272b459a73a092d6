/*
 * Adapts the photo picker's image-engine interface to Glide, so the picker loads photos, GIFs and
 * bitmaps through one shared loader.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {

    /**
     * 单例
     */
    private static GlideImageLoader instance;
    private GlideImageLoader(){};
    /**
     * Created lazily on the first call. The lock is taken only while instance is still null, and
     * the second check inside it stops two threads from each creating one.
     */
    public static GlideImageLoader getInstance(){
        if(instance == null){
            synchronized (GlideImageLoader.class){
                if(instance == null){
                    instance = new GlideImageLoader();
                }
            }
        }

        return instance;
    }

    @Override
    public void loadPhoto(Context context, String path, ImageView view) {
        // Same as loadGifAsBitmap(), but adds the cross-fade option.
        Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    @Override
    public void loadGifAsBitmap(Context context, String path, ImageView view) {
        // asBitmap decodes only the first frame, so a GIF shows as a still image.
        Glide.with(context).asBitmap().load(path).into(view);
    }

    @Override
    public void loadGif(Context context, String path, ImageView view) {
        Glide.with(context).asGif().load(path).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    /**
     * Blocks the calling thread until Glide has decoded the bitmap at the requested size. A failed
     * load is rethrown from get(), which is why the method declares Exception.
     */
    @Override
    public Bitmap getCacheBitmap(Context context , String path, int width, int height) throws Exception {
        Bitmap bitmap = Glide.with(context).asBitmap().load(path).submit(width, height).get();
        return bitmap;
    }
}
