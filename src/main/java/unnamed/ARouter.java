package unnamed;

/**
 * The router under the name a few screens import; it is the same router as Router.
 */
public class ARouter extends Router {
}
