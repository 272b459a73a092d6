/*
 * A single flag fixed in the constructor; the event holds nothing else.
 */
package unnamed;

/**
 * Whether the user has still never paid for an order: true for a "new_notpay" grade, false once a
 * payment has gone through.
 */
public class PayStatusEvent {
    private boolean notPaid;

    public PayStatusEvent(boolean notPaid) {
        this.notPaid = notPaid;
    }
}
