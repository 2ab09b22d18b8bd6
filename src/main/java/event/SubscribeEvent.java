package event;

/**
 * Posted on the EventBus when a media outlet was subscribed or unsubscribed. It carries the media
 * id and the time of the change; receivers flip the subscribe state of that outlet.
 */
public class SubscribeEvent {
    private final String id;
    private final long time;

    public SubscribeEvent(String id, long time) {
        this.id = id;
        this.time = time;
    }

    public String getId() {
        return id;
    }
}
