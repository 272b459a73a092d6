/*
 * Each public entry builds the same config: the originals, a progress loading view per page, the
 * large default picture for missing and failed loads, and loading only the page in view. The
 * entries differ only in the indicator and in the thumbnail the viewer grows from. open then sets
 * the starting index and hands the config to ImageViewerBuilder. CommentIndicator wraps
 * NumberIndicatorHelper and adds a bottom text view that follows the pager.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;

import java.util.Collections;
import java.util.List;

/**
 * Opens the full-screen image viewer (ImageViewerBuilder) at a picture of a list: showImages
 * with dots for the index, previewImages with "n/total", show with "n/total" and each picture's
 * comment below it, showImage for one picture.
 */
public class ImageViewer {

    /**
     * position is both the starting page and the RecyclerView adapter position whose imageViewId
     * view the viewer grows from, so images must match the adapter's rows one to one.
     */
    public static void showImages(List<String> images, int position, Context context, RecyclerView recyclerView, int imageViewId) {
        open(context, config(images, new ImageLoadListener()).bindRecyclerView(recyclerView, imageViewId), position);
    }

    public static void previewImages(List<String> images, int position, Context context, RecyclerView recyclerView, int imageViewId) {
        open(context, config(images, new NumberIndicatorHelper()).bindRecyclerView(recyclerView, imageViewId), position);
    }

    /**
     * Comments are matched to images by index. With 5 images and 3 comments, pages 3 and 4 show no
     * comment.
     */
    public static void show(List<String> images, List<String> comments, int position, Context context, RecyclerView recyclerView, int imageViewId) {
        open(context, config(images, new CommentIndicator(comments)).bindRecyclerView(recyclerView, imageViewId), position);
    }

    public static void showImage(Context context, ImageView imageView, String image) {
        // A null indicator means ImageViewerBuilder adds no index view.
        open(context, config(Collections.singletonList(image), null).bindImageView(imageView), 0);
    }

    private static ImageViewerConfig.Builder config(List<String> images, IndicatorHelper indicator) {
        // setLoadListener sets the index indicator. No thumbnail list is set, so with
        // loadHitImageOnly the other pages stay empty until they are turned to.
        return ImageViewerConfig.builder().setOriginImages(images).setPlaceholderConfig(new ProgressLoadingHelper())
                .setLoadListener(indicator).setMissPlaceholder(R.mipmap.icon_default_big)
                .setErrorPlaceholder(R.mipmap.icon_default_big).setLoadHitImageOnly(true);
    }

    private static void open(Context context, ImageViewerConfig config, int position) {
        // Must be set before show, which reads it for the first page and for the thumbnail.
        config.setCurrentIndex(position);
        ImageViewerBuilder.create(context).apply(config).show();
    }

    /**
     * The "n/total" indicator, plus the comment of the current picture at the bottom.
     */
    private static class CommentIndicator implements IndicatorHelper {
        /**
         * Draws the number label; every indicator call is forwarded to it first.
         */
        private final NumberIndicatorHelper numbers = new NumberIndicatorHelper();
        private final List<String> comments;
        /**
         * Created in attach, which must run before bindPager, hide or detach.
         */
        private TextView commentText;

        CommentIndicator(List<String> comments) {
            this.comments = comments;
        }

        @Override
        public void attach(FrameLayout rootView) {
            numbers.attach(rootView);
            commentText = new TextView(rootView.getContext());
            commentText.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            // 16 dp in pixels, for example 48 px at density 3.
            int padding = (int) (16 * rootView.getResources().getDisplayMetrics().density);
            commentText.setPadding(padding, padding, padding, padding);
            rootView.addView(commentText, params);
        }

        @Override
        public void bindPager(ViewPager pager) {
            numbers.bindPager(pager);
            // Shows the starting page's comment now, because onPageSelected fires only on later
            // changes.
            showComment(pager.getCurrentItem());
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    showComment(position);
                }
            });
        }

        private void showComment(int position) {
            // Null clears the text for pages beyond the comment list.
            commentText.setText(position < comments.size() ? comments.get(position) : null);
        }

        @Override
        public void hide() {
            numbers.hide();
            // ImageViewerBuilder calls hide when there is only one page, so that page's comment
            // still shows.
            showComment(0);
        }

        @Override
        public void detach() {
            numbers.detach();
            // Takes the text view out of the root when the viewer closes.
            if (commentText.getParent() != null) {
                ((FrameLayout) commentText.getParent()).removeView(commentText);
            }
        }
    }
}
