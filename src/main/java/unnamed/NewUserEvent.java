/*
 * A single flag set at construction and only read afterwards through isNewUser.
 */
package unnamed;

/**
 * Whether the user counts as new, for the home header's newcomer block.
 */
public class NewUserEvent {
    private boolean newUser;

    public NewUserEvent(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
