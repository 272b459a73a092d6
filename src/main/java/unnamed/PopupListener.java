package unnamed;

/**
 * Another name for PopupCallback.
 */
public interface PopupListener extends PopupCallback {
}
