package event;

/**
 * Posted on the EventBus after a circle post was deleted, so screens holding it can drop it.
 */
public class DeleteEvent {
    private final String id;

    public DeleteEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
