/*
 * Two callbacks with no arguments, one for each change of visibility.
 */
package unnamed;

/**
 * Told when a popup built by Popups or PopupBuilder opens and closes.
 */
public interface PopupCallback {
    void onShow();

    void onDismiss();
}
