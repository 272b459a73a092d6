/*
 * Adds nothing to LoginEvent; subscribers compare the action it is built with.
 */
package unnamed;

/**
 * Posted when the password has changed and the user must log in again; it reaches the LoginEvent
 * and AccountEvent subscribers, which check for "relogin".
 */
public class ReloginEvent extends LoginEvent {
    public ReloginEvent(String action) {
        super(action);
    }
}
