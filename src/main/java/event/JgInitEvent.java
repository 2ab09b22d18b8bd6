package event;

/**
 * Posted on the EventBus when the one-key login SDK has finished starting, so a login screen can
 * offer one-key login.
 */
public class JgInitEvent {
}
