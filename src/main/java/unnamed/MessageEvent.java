/*
 * An AccountEvent whose action string is read back as the message through getMessage.
 */
package unnamed;

/**
 * A message to the home screen ("user_gift_success") or about the account ("user_logout",
 * "change_user_info"); as an AccountEvent it also reaches the "mine" page.
 */
public class MessageEvent extends AccountEvent {
    public MessageEvent(String message) {
        super(message);
    }

    public String getMessage() {
        return getAction();
    }
}
