package app.router;

/**
 * Holds the callback through which the module that owns chat opens them for AppRouter. AppRouter reads
 * it once, when it is first used, so it has to be set before that.
 */
public class ChatRouter {
    private static ChatRouter instance;

    private ChatCallback callback;

    public static synchronized ChatRouter getInstance() {
        if (instance == null) {
            instance = new ChatRouter();
        }
        return instance;
    }

    public ChatCallback getCallback() {
        return callback;
    }

    public void setCallback(ChatCallback callback) {
        this.callback = callback;
    }

    public interface ChatCallback {
    }
}
