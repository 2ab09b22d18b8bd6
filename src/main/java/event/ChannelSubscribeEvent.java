package event;

/**
 * Posted on the EventBus with the result of subscribing to an article channel: the channel id and
 * whether it is now subscribed.
 */
public class ChannelSubscribeEvent {
    private final int id;
    private final boolean subscribed;

    public ChannelSubscribeEvent(int id, boolean subscribed) {
        this.id = id;
        this.subscribed = subscribed;
    }

    public int getId() {
        return id;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
