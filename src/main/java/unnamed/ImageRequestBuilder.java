package unnamed;

/**
 * Another name of the app's Glide request (RequestBuilder), under which some callers cast it.
 */
public class ImageRequestBuilder<T> extends ImageRequest<T> {

    ImageRequestBuilder(Class<T> type, com.bumptech.glide.RequestBuilder<?> other) {
        super(type, other);
    }
}
