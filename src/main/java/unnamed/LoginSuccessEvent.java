/*
 * Adds no state to LoginEvent; its own type lets subscribers that wait only for a finished login
 * tell it apart.
 */
package unnamed;

/**
 * A login that succeeded ("account_login_success", "phone_login_success"): awaited by the calendar
 * screen to go on to the order once the user has logged in; as a LoginEvent it also reaches the
 * LoginEvent and AccountEvent subscribers.
 */
public class LoginSuccessEvent extends LoginEvent {
    public LoginSuccessEvent(String action) {
        super(action);
    }
}
