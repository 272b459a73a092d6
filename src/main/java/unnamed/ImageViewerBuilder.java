/*
 * create and apply store the context and config; show then builds a full-screen dialog whose root
 * frame holds a ViewPager backed by Pages, which also listens to page changes. show must follow
 * apply, because it reads the config throughout. Pages builds one frame per image, loads originals
 * through Glide and drives the config's loading view by position. The indicator is attached to the
 * root and detached on dismiss. After the dialog shows, the root is scaled down to the thumbnail
 * and animated back to full size.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The full-screen image viewer: a pager over the configured images, starting at the current
 * index, with the configured index indicator and a loading view on each page until its image
 * arrives. It opens growing out of the tapped thumbnail; a tap on an image closes it.
 */
public class ImageViewerBuilder {
    private final Context context;
    /**
     * Set by apply. show and Pages read it, so apply must come first.
     */
    private ImageViewerConfig config;

    private ImageViewerBuilder(Context context) {
        this.context = context;
    }

    public static ImageViewerBuilder create(Context context) {
        return new ImageViewerBuilder(context);
    }

    public ImageViewerBuilder apply(ImageViewerConfig config) {
        this.config = config;
        return this;
    }

    public Dialog show() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Pages needs the pager to learn the current item when it decides which page loads its
        // original.
        final Pages pages = new Pages(dialog, pager);
        pager.setAdapter(pages);
        // Set before the listener is added, so no onPageSelected fires for the first page.
        // instantiateItem loads that page as the current item instead.
        pager.setCurrentItem(config.currentIndex);
        pager.addOnPageChangeListener(pages);

        final IndicatorHelper indicator = config.indicator;
        if (indicator != null) {
            indicator.attach(root);
            // With one page or none there is nothing to turn, so the indicator is told to hide
            // instead of binding the pager.
            if (pages.getCount() > 1) {
                indicator.bindPager(pager);
            } else {
                indicator.hide();
            }
            // The only place the indicator is detached; it is set only when an indicator exists.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    indicator.detach();
                }
            });
        }
        dialog.setContentView(root);
        dialog.show();
        // Runs after show, so the root is already in the dialog's window when its animation
        // starts.
        growFrom(thumbnailView(), root);
        return dialog;
    }

    /**
     * Returns the bound ImageView if there is one, else the imageViewId view in the RecyclerView
     * row at the current index. Returns null when neither is bound or that row is not laid out.
     */
    private View thumbnailView() {
        if (config.imageView != null) {
            return config.imageView;
        }
        if (config.recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = config.recyclerView.findViewHolderForAdapterPosition(config.currentIndex);
        return holder == null ? null : holder.itemView.findViewById(config.imageViewId);
    }

    /**
     * Scales the root to the thumbnail's share of the screen, pivoted on the thumbnail's centre,
     * then animates it to full size in 300 ms. A 270×270 thumbnail at (100, 400) on a 1080×1920
     * screen starts at scale 0.25 by 0.140625 with pivot (235, 535).
     */
    private static void growFrom(View thumbnail, View root) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Skips the animation when there is no thumbnail, the thumbnail has no size yet, or the
        // screen size is zero.
        if (thumbnail == null || thumbnail.getWidth() == 0 || width == 0 || height == 0) {
            return;
        }
        int[] location = new int[2];
        thumbnail.getLocationOnScreen(location);
        root.setPivotX(location[0] + thumbnail.getWidth() / 2f);
        root.setPivotY(location[1] + thumbnail.getHeight() / 2f);
        root.setScaleX(thumbnail.getWidth() / (float) width);
        root.setScaleY(thumbnail.getHeight() / (float) height);
        root.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    /**
     * Pager adapter and page listener in one, so it can start a page's original load when that
     * page is selected.
     */
    private class Pages extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private final Dialog dialog;
        private final ViewPager pager;
        /**
         * The ImageView of each live page by position, filled in instantiateItem and cleared in
         * destroyItem.
         */
        private final SparseArray<ImageView> images = new SparseArray<>();
        /**
         * Positions whose original load has started, so each original is requested once per page
         * lifetime.
         */
        private final SparseArray<Boolean> originLoaded = new SparseArray<>();

        Pages(Dialog dialog, ViewPager pager) {
            this.dialog = dialog;
            this.pager = pager;
        }

        @Override
        public int getCount() {
            // A null image list gives an empty pager.
            return config.originImages == null ? 0 : config.originImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page frame returned by instantiateItem is its own key object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap closes the viewer, which fires the dismiss listener that detaches the
            // indicator.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(page);
            images.put(position, image);
            // Neighbours that the pager builds ahead show their thumbnail, or nothing if there is
            // none. Opening at index 2 with loadHitImageOnly loads original 2 while pages 1 and 3
            // wait.
            if (!config.loadHitImageOnly || position == pager.getCurrentItem()) {
                loadOrigin(position, page);
            } else if (thumbnail(position) != null) {
                // This request has no listener and no loading view. loadOrigin later loads into
                // the same ImageView, which replaces it.
                ImageLoader.with(context).load(thumbnail(position)).placeholder(config.missPlaceholder).into(image);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Forgets everything about this position, so a page rebuilt later loads its original
            // anew.
            if (config.placeholderConfig != null) {
                config.placeholderConfig.remove(position);
            }
            images.remove(position);
            originLoaded.remove(position);
            container.removeView((View) object);
        }

        private String thumbnail(int position) {
            // A missing list, or one shorter than the originals, leaves the page with no
            // thumbnail.
            if (config.thumbnailImages == null || position >= config.thumbnailImages.size()) {
                return null;
            }
            return config.thumbnailImages.get(position);
        }

        private void loadOrigin(final int position, FrameLayout page) {
            // Marked before loading, so a later onPageSelected does not start a second request.
            originLoaded.put(position, true);
            if (config.placeholderConfig != null) {
                // The loading view sits on this page's frame until the listener reports success or
                // failure.
                config.placeholderConfig.attach(position, page);
            }
            String origin = config.originImages.get(position);
            RequestBuilder<Drawable> request = ImageLoader.with(context).load(origin)
                    .placeholder(config.missPlaceholder).error(config.errorPlaceholder);
            String thumbnail = thumbnail(position);
            // Used only when it differs from the original, to avoid loading the same URL twice.
            // Glide shows it until the original arrives.
            if (thumbnail != null && !thumbnail.equals(origin)) {
                request = request.thumbnail(ImageLoader.with(context).load(thumbnail));
            }
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    hideLoading(position);
                    // Returning false lets Glide go on to set the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    hideLoading(position);
                    // Returning false lets Glide set the resource into the ImageView.
                    return false;
                }
            }).into(images.get(position));
        }

        private void hideLoading(int position) {
            if (config.placeholderConfig != null) {
                config.placeholderConfig.hide(position);
            }
        }

        @Override
        public void onPageSelected(int position) {
            ImageView image = images.get(position);
            // Only a built page that is not yet loading starts here. An unbuilt page loads in
            // instantiateItem once the pager builds it as current.
            if (image != null && originLoaded.get(position) == null) {
                // The parent is the page frame made in instantiateItem.
                loadOrigin(position, (FrameLayout) image.getParent());
            }
            if (config.placeholderConfig != null) {
                config.placeholderConfig.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (config.placeholderConfig != null) {
                // Only the pixel offset is passed on, not the fraction.
                config.placeholderConfig.onPageScrolled(position, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
