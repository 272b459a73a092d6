/*
 * Adapts Glide's CustomTarget so subclasses receive the loaded resource with Glide's transition
 * wrapped as ImageTransition.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that receives the loaded resource (e.g. a Bitmap) rather than showing it.
 */
public abstract class ImageTarget<T> extends CustomTarget<T> {

    public abstract void onResourceReady(@NonNull T resource, @Nullable ImageTransition<? super T> transition);

    @Override
    public final void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        // Final, so every delivery passes through the wrap.
        onResourceReady(resource, ImageTransition.of(transition));
    }

    /**
     * Does nothing on clear. A subclass that keeps the resource must drop it in an override,
     * because Glide may reuse it.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
