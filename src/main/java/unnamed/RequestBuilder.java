/*
 * Subclasses Glide's RequestBuilder so each overridden option returns this subtype. A chain can
 * then reach cacheStrategy or applyDefaultOptions after load or placeholder. Each override casts
 * the parent's result back to this type.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * A Glide request whose option calls keep this type, plus the app's options: cachePolicy /
 * cacheStrategy (the disk cache) and applyOptions / applyDefaultOptions (the app's defaults, as
 * its other image loader uses them: 16-bit bitmaps, memory and disk cache).
 */
public class RequestBuilder<T> extends com.bumptech.glide.RequestBuilder<T> {

    /**
     * Built once and shared. RGB_565 uses two bytes per pixel against ARGB_8888's four, and
     * AUTOMATIC lets Glide choose what to cache on disk for each source.
     */
    private static final RequestOptions DEFAULT_OPTIONS = new RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * Package-private: only classes in this package can build one.
     */
    RequestBuilder(Class<T> type, com.bumptech.glide.RequestBuilder<?> other) {
        super(type, other);
    }

    @NonNull
    @Override
    public RequestBuilder<T> load(String url) {
        return (RequestBuilder<T>) super.load(url);
    }

    @NonNull
    @Override
    public RequestBuilder<T> placeholder(int resourceId) {
        return (RequestBuilder<T>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public RequestBuilder<T> error(int resourceId) {
        return (RequestBuilder<T>) super.error(resourceId);
    }

    @NonNull
    @Override
    public RequestBuilder<T> centerCrop() {
        return (RequestBuilder<T>) super.centerCrop();
    }

    public RequestBuilder<T> cacheStrategy(DiskCacheStrategy strategy) {
        // diskCacheStrategy comes from Glide's base options and returns the builder, which is cast
        // back here.
        return (RequestBuilder<T>) diskCacheStrategy(strategy);
    }

    public RequestBuilder<T> cachePolicy(DiskCacheStrategy strategy) {
        return cacheStrategy(strategy);
    }

    public RequestBuilder<T> applyDefaultOptions() {
        // Applies all three defaults at once; options set earlier in the chain that they cover are
        // replaced.
        return (RequestBuilder<T>) apply(DEFAULT_OPTIONS);
    }

    public RequestBuilder<T> applyOptions() {
        return applyDefaultOptions();
    }
}
