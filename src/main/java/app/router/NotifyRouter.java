package app.router;

/**
 * Holds the callback through which the module that owns message notifications opens them for
 * AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class NotifyRouter {
    private static NotifyRouter instance;

    private NotifyCallback callback;

    public static synchronized NotifyRouter getInstance() {
        if (instance == null) {
            instance = new NotifyRouter();
        }
        return instance;
    }

    public NotifyCallback getCallback() {
        return callback;
    }

    public void setCallback(NotifyCallback callback) {
        this.callback = callback;
    }

    public interface NotifyCallback {
    }
}
