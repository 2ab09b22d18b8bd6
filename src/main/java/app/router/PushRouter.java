package app.router;

/**
 * Holds the callback through which the module that owns push messages opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class PushRouter {
    private static PushRouter instance;

    private PushCallback callback;

    public static synchronized PushRouter getInstance() {
        if (instance == null) {
            instance = new PushRouter();
        }
        return instance;
    }

    public PushCallback getCallback() {
        return callback;
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    public interface PushCallback {
    }
}
