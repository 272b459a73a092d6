/*
 * Declares what an image-loading back end offers: asynchronous display into a view with progress
 * reporting, an asynchronous load to a drawable callback, a blocking load, and a disk-cache check.
 * Asynchronous results come back through BitmapCallback or ProgressCallback.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.UiThread;
import android.widget.ImageView;

/**
 * Image-loading abstraction. Every callback method is marked to run on the UI thread.
 */
public interface ImageLoadEngine {

    /**
     * UniversalImageLoader accepts a null callback and uses placeholder both while loading and on
     * failure.
     */
    void display(String url, ImageView imageView, Drawable placeholder, ProgressCallback callback);

    /**
     * 从网络或缓存加载图片
     *
     * @param callback 图片加载到Drawable，可能为NULL
     */
    void loadBitmap(String url, BitmapCallback callback);

    /**
     * 同步加载图片
     *
     * @return 返回图片Drawable
     */
    Drawable loadDrawable(String url);

    /**
     * 图片是否在磁盘缓存中
     */
    boolean isCached(String url);

    /**
     * The one-shot result of loadBitmap.
     */
    interface BitmapCallback {

        /**
         * 图片加载完成
         *
         * @param bitmapDrawable 加载到的图片，可能为null
         */
        @UiThread
        void onBitmapLoaded(Drawable bitmapDrawable);
    }

    /**
     * In UniversalImageLoader a successful load calls onComplete and then onError(1).
     */
    interface ProgressCallback {

        @UiThread
        void onStart();

        @UiThread
        void onProgress(int progress);

        @UiThread
        void onComplete();

        //失败，type=0，取消，type=-1，加载完成后，type=1;
        @UiThread
        void onError(int type);
    }

}
