/*
 * An unchanging carrier of three values read through getters; value is the count that type names.
 * For example, "guide_read" with position 2 and value 15 describes item 2 with a read count of 15.
 */
package unnamed;

/**
 * A change to one travel guide in the list: its type ("guide_read" or "guide_comment"), its
 * position in the list and the new count.
 */
public class GuideEvent {
    private String type;
    private int position;
    private int value;

    public GuideEvent(String type, int position, int value) {
        this.type = type;
        this.position = position;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public int getValue() {
        return value;
    }
}
