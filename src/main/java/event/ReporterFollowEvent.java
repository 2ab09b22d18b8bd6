package event;

/**
 * Posted on the EventBus when a reporter (journalist) was followed or unfollowed.
 */
public class ReporterFollowEvent {
    private final String id;
    private final boolean followed;

    public ReporterFollowEvent(String id, boolean followed) {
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
