package unnamed;

/**
 * Another name of ImageLoader: Glide.with(context) is ImageLoader.with(context).
 */
public class Glide extends ImageLoader {
}
