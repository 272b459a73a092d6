/*
 * An AccountEvent whose action also serves as its message; the boolean constructor builds the
 * logout post with a null action and keeps the flag instead.
 */
package unnamed;

/**
 * A login change. The action is the message: "account_login_success", "phone_login_success", or
 * "relogin" (through ReloginEvent). The logout post carries no action.
 */
public class LoginEvent extends AccountEvent {
    private boolean loggedOut;

    public LoginEvent(String action) {
        super(action);
    }

    public LoginEvent(boolean loggedOut) {
        super(null);
        this.loggedOut = loggedOut;
    }

    public String getMessage() {
        return getAction();
    }
}
