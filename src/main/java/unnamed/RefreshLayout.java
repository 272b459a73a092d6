package unnamed;

/**
 * The refresh layout a pull-to-refresh or load-more listener is called from.
 */
public interface RefreshLayout {
}
