package unnamed;

/**
 * Another name of the app's Glide request (RequestBuilder), under which some callers cast it.
 * ImageLoader makes every request of this class, so each of those casts holds.
 */
public class ImageRequestBuilder2<T> extends ImageRequestBuilder<T> {

    ImageRequestBuilder2(Class<T> type, com.bumptech.glide.RequestBuilder<?> other) {
        super(type, other);
    }
}
