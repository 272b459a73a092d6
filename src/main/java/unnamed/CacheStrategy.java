/*
 * Holds the one disk cache choice the app's image requests use by default, Glide's AUTOMATIC
 * strategy.
 */
package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache choices of the app's image requests (RequestBuilder.cacheStrategy).
 */
public class CacheStrategy {
    public static final DiskCacheStrategy DEFAULT = DiskCacheStrategy.AUTOMATIC;
}
