/*
 * Wraps Glide's RequestManager for a context in Requests, which hand out the app's RequestBuilder
 * typed for a Drawable or Bitmap result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

/**
 * The app's Glide entry (its generated Glide API): with(context).load(url) or
 * with(context).asBitmap().load(url) give a RequestBuilder with the app's own options.
 */
public class ImageLoader {

    /**
     * Glide.with ties the requests to the context's lifecycle.
     */
    public static Requests with(Context context) {
        return new Requests(com.bumptech.glide.Glide.with(context));
    }

    public static class Requests {
        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        public RequestBuilder<Drawable> load(String url) {
            // A URL is loaded as a Drawable at once. asBitmap instead returns a builder with no
            // model, so the caller loads it.
            return new RequestBuilder<>(Drawable.class, manager.asDrawable()).load(url);
        }

        public RequestBuilder<Bitmap> asBitmap() {
            return new RequestBuilder<>(Bitmap.class, manager.asBitmap());
        }
    }
}
