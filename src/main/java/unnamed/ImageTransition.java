/*
 * Wraps a Glide Transition in a method reference that delegates to it; a null transition stays
 * null.
 */
package unnamed;

import com.bumptech.glide.request.transition.Transition;

/**
 * Glide's transition of a loaded resource, as ImageTarget hands it on.
 */
public interface ImageTransition<R> extends Transition<R> {

    static <R> ImageTransition<R> of(Transition<R> transition) {
        return transition == null ? null : transition::transition;
    }
}
