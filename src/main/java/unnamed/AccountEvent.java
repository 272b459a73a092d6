/*
 * Carries only the action string, fixed at construction; subscribers tell events apart by
 * comparing getAction() with the action names.
 */
package unnamed;

/**
 * An account change, named by its action ("user_logout", "relogin", a login or a profile change).
 * LoginEvent, ReloginEvent and MessageEvent extend it, so the bus hands each of them to the
 * AccountEvent subscribers too.
 */
public class AccountEvent {
    private String action;

    public AccountEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
