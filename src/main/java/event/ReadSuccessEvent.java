package event;

/**
 * Posted on the EventBus after a message was marked as read, with the message id.
 */
public class ReadSuccessEvent {
    private final String id;

    public ReadSuccessEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
