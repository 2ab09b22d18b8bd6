package event;

/**
 * Posted on the EventBus when the follow state of a region changed: the region id and whether it
 * is now followed.
 */
public class FollowChangedEvent {
    private final String id;
    private final boolean followed;

    public FollowChangedEvent(String id, boolean followed) {
        this.id = id;
        this.followed = followed;
    }

    public String getId() {
        return id;
    }

    public boolean isFollowed() {
        return followed;
    }
}
