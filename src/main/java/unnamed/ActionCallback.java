/*
 * A single method with no arguments or result, run when its button is pressed.
 */
package unnamed;

/**
 * The action of a dialog button.
 */
public interface ActionCallback {

    void onClick();
}
