package unnamed;

/**
 * Another name of ImageLoader: ImageLoader3.with(context) is ImageLoader.with(context).
 */
public class ImageLoader3 extends ImageLoader {
}
