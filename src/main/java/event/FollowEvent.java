package event;

/**
 * Posted on the EventBus after a user was followed. It carries the user id and the time of the
 * change, so two events for the same user still differ.
 */
public class FollowEvent {
    private final String id;
    private final long time;

    public FollowEvent(String id, long time) {
        this.id = id;
        this.time = time;
    }

    public String getId() {
        return id;
    }
}
