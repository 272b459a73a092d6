/*
 * Carries a pair of ids: the option and the value picked for it. Both are set once in the
 * constructor and read through getters, and neither is checked for null.
 */
package unnamed;

/**
 * The option value chosen for one booking option; the order screen prices the booking again.
 */
public class OptionChangedEvent {
    private String optionId;
    private String optionValueId;

    public OptionChangedEvent(String optionId, String optionValueId) {
        this.optionId = optionId;
        this.optionValueId = optionValueId;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getOptionValueId() {
        return optionValueId;
    }
}
