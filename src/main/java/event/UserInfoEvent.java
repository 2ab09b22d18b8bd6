package event;

/**
 * Posted on the EventBus when the signed-in user's profile changed; the "my" pages reload it.
 */
public class UserInfoEvent {
}
