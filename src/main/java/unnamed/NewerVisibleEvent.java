package unnamed;

/**
 * Whether the newcomer entry on the home header is shown.
 */
public class NewerVisibleEvent {
    private boolean visible;

    public NewerVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
