package event;

/**
 * Posted on the EventBus when a circle post was liked (liked true) or the like withdrawn, with the
 * post id.
 */
public class LikeEvent {
    private final boolean liked;
    private final String id;

    public LikeEvent(boolean liked, String id) {
        this.liked = liked;
        this.id = id;
    }
}
