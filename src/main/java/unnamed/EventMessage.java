/*
 * Carries only the type string, set once at construction and never changed.
 */
package unnamed;

/**
 * Tells the traveller list to reload: "phone_login_success", "phone_register_success",
 * "traveler_add" or "traveler_EDIT".
 */
public class EventMessage {
    private String type;

    public EventMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
