package unnamed;

/**
 * Another name of CacheStrategy: CachePolicy.DEFAULT is CacheStrategy.DEFAULT.
 */
public class CachePolicy extends CacheStrategy {
}
