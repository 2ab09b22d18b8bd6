package events;

/**
 * Posted on the EventBus when an article was approved (liked) or the approval withdrawn. approved
 * is true for an approve, false for an unapprove.
 */
public class ApproveEvent {
    private final String id;
    private final boolean approved;

    public ApproveEvent(String id, boolean approved) {
        this.id = id;
        this.approved = approved;
    }

    public String getId() {
        return id;
    }

    public boolean isApproved() {
        return approved;
    }
}
