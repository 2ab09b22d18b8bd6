package events;

/**
 * Posted on the EventBus when an article was collected or uncollected. cancel is true for an
 * uncollect, false for a collect.
 */
public class CollectEvent {
    private final String id;
    private final boolean cancel;

    public CollectEvent(String id, boolean cancel) {
        this.id = id;
        this.cancel = cancel;
    }

    public String getId() {
        return id;
    }

    public boolean isCancel() {
        return cancel;
    }
}
