package event;

/**
 * Posted on the EventBus when an article has been read, so lists showing it can raise its read
 * count. The id is the article's client content id.
 */
public class ReadEvent {
    private final String id;

    public ReadEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
