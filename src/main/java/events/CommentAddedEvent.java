package events;

/**
 * Posted on the EventBus after a comment was added to an article, with the article id.
 */
public class CommentAddedEvent {
    private final String id;

    public CommentAddedEvent(String id) {
        this.id = id;
    }
}
