/*
 * Html.fromHtml asks the ImageGetter for each image tag while it parses and needs an answer at
 * once. The getter therefore returns an empty LevelListDrawable and starts an asynchronous load.
 * When the bitmap arrives it becomes level 1, the bounds are set, and setting the text again makes
 * room for it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows HTML in a TextView. Each {@code <img>} starts empty and is loaded through ImageLoader;
 * when it arrives it is scaled down to the view's width and the text is laid out again.
 */
public class HtmlImageLoader {

    public static void loadImageIntoText(final Context context, final TextView textView, String html) {
        // A null html shows as empty text.
        textView.setText(Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Starts with no levels and zero bounds, so it takes no room until the image
                // arrives.
                final LevelListDrawable holder = new LevelListDrawable();
                ImageLoader.with(context).asBitmap().load(source).into(new ImageTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ImageTransition<? super Bitmap> transition) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // The content width is 0 or less before the view is laid out, and then the
                        // image keeps its own size.
                        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        if (maxWidth > 0 && width > maxWidth) {
                            // Multiplying first keeps the integer ratio exact: 1200x800 fitted
                            // into 600 px gives 600x400.
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        holder.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                        holder.setBounds(0, 0, width, height);
                        holder.setLevel(1);
                        // Setting the same text again makes the TextView measure the image spans
                        // anew.
                        textView.setText(textView.getText());
                    }
                });
                // This returns before the load ends; the span keeps this holder, which gets the
                // bitmap later.
                return holder;
            }
        }, null));
    }
}
