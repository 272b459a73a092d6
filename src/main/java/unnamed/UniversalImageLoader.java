/*
 * Adapts Universal Image Loader to the ImageLoadEngine interface. initLoader configures the
 * library's shared ImageLoader with an LRU memory cache of a fifth of the heap, RGB_565 bitmaps,
 * memory and disk caching, three FIFO worker threads, and default options that loadDrawable
 * reuses. display shows an image with a placeholder and reports start, progress, result and cancel
 * to a ProgressCallback. loadBitmap delivers a drawable or null, and isCached checks the disk
 * cache. Every call goes through the library singleton, so its state is shared by all instances.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * Every create() builds a new instance and re-initialises the shared ImageLoader with a
 * fresh config.
 */
public class UniversalImageLoader implements ImageLoadEngine {

    /**
     * Default options built by initLoader. loadDrawable uses them, while display builds its own.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Provides the Resources used to wrap loaded bitmaps as BitmapDrawable.
     */
    private Context context;

    private UniversalImageLoader(Context context) {
        this.context = context;
        initLoader(context);
    }

    public static UniversalImageLoader create(Context context) {
        return new UniversalImageLoader(context);
    }

    private void initLoader(Context context) {
        // 内存缓存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 5);
        // maxMemory is a fifth of the heap in bytes, so a 256 MB heap gives about 51 MB.
        // LruMemoryCache is chosen on API 9 and up, LRULimitedMemoryCache below that.
        MemoryCache memoryCache = Build.VERSION.SDK_INT >= 9
                ? new LruMemoryCache(maxMemory)
                : new LRULimitedMemoryCache(maxMemory);
        // 显示配置
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // 加载配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(displayOptions)
                .memoryCache(memoryCache)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .threadPoolSize(3)
                .threadPriority(3)
                .build();
        // Every later ImageLoader.getInstance call in this class runs with this configuration.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void display(String url, ImageView imageView, Drawable placeholder, ProgressCallback callback) {
        // Options are built per call so the given placeholder shows both while loading and on
        // failure. The other settings match the defaults.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageOnFail(placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        ImageLoader.getInstance().displayImage(url, imageView, options,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (callback != null) callback.onStart();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        // Codes passed to onError are 0 on failure, 1 after a completed load
                        // (which follows onComplete), and -1 on cancel.
                        if (callback != null) callback.onError(0);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (callback != null) {
                            callback.onComplete();
                            callback.onError(1);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (callback != null) callback.onError(-1);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Turns bytes read into a whole percentage with integer math, so 512 of
                        // 2048 gives 25.
                        if (callback != null) callback.onProgress(current * 100 / total);
                    }
                });
    }

    @Override
    public void loadBitmap(String url, BitmapCallback callback) {
        // callback is called without a null check, so it must not be null. Failure and cancel both
        // deliver null instead of a drawable.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onBitmapLoaded(null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onBitmapLoaded(new BitmapDrawable(context.getResources(), loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onBitmapLoaded(null);
            }

            @Override
            public void onLoadingStarted(String s, View view) {

            }
        });
    }

    @Override
    public Drawable loadDrawable(String url) {
        // loadImageSync blocks the calling thread until the image is decoded, so this belongs off
        // the main thread. A null bitmap is still wrapped in a BitmapDrawable.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url, displayOptions);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    public boolean isCached(String url) {
        // Checks only the disk cache, not the memory cache. get may return null, which is
        // handled.
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
        return cacheFile != null && cacheFile.exists();
    }
}
