package event;

/**
 * Posted on the EventBus when the comments of an article changed, with the article id.
 */
public class ArticleCommentEvent {
    private final String id;

    public ArticleCommentEvent(String id) {
        this.id = id;
    }
}
