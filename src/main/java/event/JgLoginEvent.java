package event;

/**
 * Posted on the EventBus after a one-key login finished.
 */
public class JgLoginEvent {
}
