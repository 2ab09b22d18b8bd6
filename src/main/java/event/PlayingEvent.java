package event;

/**
 * The item now playing, posted on the EventBus by the players: its id and its kind (an article's
 * own type, 0 a queued audio article, 1 a live domain, 99 a study item; -1 with an empty id for
 * nothing).
 */
public class PlayingEvent {
    private final String id;
    private final int type;

    public PlayingEvent(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
