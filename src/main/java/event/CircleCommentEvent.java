package event;

/**
 * Posted on the EventBus after a comment was posted on a circle item, with its id.
 */
public class CircleCommentEvent {
    private final String id;

    public CircleCommentEvent(String id) {
        this.id = id;
    }
}
