/*
 * Passes the same three values straight to GuideEvent's constructor and adds no field or method.
 */
package unnamed;

/**
 * Posted by the guide detail screen; as a GuideEvent it reaches the guide list.
 */
public class GuideUpdateEvent extends GuideEvent {
    public GuideUpdateEvent(String type, int position, int value) {
        super(type, position, value);
    }
}
