package event;

/**
 * Posted on the EventBus after a comment was added to an article, so lists can raise its comment
 * count.
 */
public class CommentEvent {
    private final String id;

    public CommentEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
