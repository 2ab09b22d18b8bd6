package event;

/**
 * Posted on the EventBus after a post was sent to a circle, so its list reloads; carries the circle id.
 */
public class CircleRefreshEvent {
    private final String circleId;

    public CircleRefreshEvent(String circleId) {
        this.circleId = circleId;
    }
}
