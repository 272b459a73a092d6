/*
 * Holds one message string, set in the constructor and never changed.
 */
package unnamed;

/**
 * Posted when a mail registration is complete ("mail_register_success").
 */
public class RegisterSuccessEvent {
    private String message;

    public RegisterSuccessEvent(String message) {
        this.message = message;
    }
}
