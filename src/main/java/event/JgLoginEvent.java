package event;

/**
 * Posted on the EventBus after a one-key login finished, with the login token the SDK handed out.
 */
public class JgLoginEvent {
    private final String token;

    public JgLoginEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
