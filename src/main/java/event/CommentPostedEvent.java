package event;

/**
 * Posted on the EventBus after a comment was posted on an article or circle post, with its id.
 */
public class CommentPostedEvent {
    private final String id;

    public CommentPostedEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
