package event;

/**
 * Posted on the EventBus after a login through the authorising app finished.
 */
public class WAuthLoginEvent {
}
