package listener;

/** Told when the player of a tag is prepared, starts, pauses and completes. */
public interface VideoStatusListener {
    void start();

    void pause();

    void complete();

    void prepared();
}
