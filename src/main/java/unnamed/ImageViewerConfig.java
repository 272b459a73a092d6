/*
 * ImageViewerBuilder and ImageViewer read these package fields directly. Builder fills one
 * instance and returns it from bindRecyclerView or bindImageView, which end the chain. Only
 * currentIndex has a public setter, which is called just before showing.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.List;

/**
 * What the image viewer shows: the images (and optional smaller versions shown until the
 * originals load), the loading view and index indicator, the placeholder and error images, the
 * image to start at, and the thumbnail the viewer opens from (an image view in a RecyclerView
 * row, or a single ImageView). With loadHitImageOnly the other pages show their thumbnails until
 * they are turned to.
 */
public class ImageViewerConfig {
    /**
     * Its size is the page count; null means no pages.
     */
    List<String> originImages;
    /**
     * Matched to originImages by index; the list may be shorter or null.
     */
    List<String> thumbnailImages;
    LoadingViewHelper placeholderConfig;
    IndicatorHelper indicator;
    /**
     * Drawable resource ids handed to Glide's placeholder and error.
     */
    int missPlaceholder;
    int errorPlaceholder;
    boolean loadHitImageOnly;
    /**
     * When both this and imageView are set, imageView is used as the thumbnail.
     */
    RecyclerView recyclerView;
    int imageViewId;
    ImageView imageView;
    /**
     * Both the starting page and the adapter position of the RecyclerView thumbnail.
     */
    int currentIndex;

    public static Builder builder() {
        return new Builder();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, so building twice from one Builder returns
         * the same object.
         */
        private final ImageViewerConfig config = new ImageViewerConfig();

        public Builder setOriginImages(List<String> images) {
            config.originImages = images;
            return this;
        }

        public Builder setThumbnailImages(List<String> images) {
            config.thumbnailImages = images;
            return this;
        }

        public Builder setPlaceholderConfig(LoadingViewHelper loadingView) {
            config.placeholderConfig = loadingView;
            return this;
        }

        /**
         * Sets the index indicator shown over the pager.
         */
        public Builder setLoadListener(IndicatorHelper indicator) {
            config.indicator = indicator;
            return this;
        }

        public Builder setMissPlaceholder(int resourceId) {
            config.missPlaceholder = resourceId;
            return this;
        }

        public Builder setErrorPlaceholder(int resourceId) {
            config.errorPlaceholder = resourceId;
            return this;
        }

        public Builder setLoadHitImageOnly(boolean hitOnly) {
            config.loadHitImageOnly = hitOnly;
            return this;
        }

        /**
         * The thumbnail of image i is the view imageViewId in row i of recyclerView.
         */
        public ImageViewerConfig bindRecyclerView(RecyclerView recyclerView, int imageViewId) {
            config.recyclerView = recyclerView;
            config.imageViewId = imageViewId;
            return config;
        }

        /**
         * Ends the chain with a single ImageView as the thumbnail and leaves the RecyclerView
         * fields unset.
         */
        public ImageViewerConfig bindImageView(ImageView imageView) {
            config.imageView = imageView;
            return config;
        }
    }
}
