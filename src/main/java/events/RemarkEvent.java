package events;

/**
 * Posted on the EventBus after a remark (comment) was sent on an article, with the article's
 * client content id.
 */
public class RemarkEvent {
    private final String id;

    public RemarkEvent(String id) {
        this.id = id;
    }
}
