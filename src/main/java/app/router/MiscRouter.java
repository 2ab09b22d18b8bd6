package app.router;

/**
 * Holds the callback through which the module that owns miscellaneous pages opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class MiscRouter {
    private static MiscRouter instance;

    private MiscCallback callback;

    public static synchronized MiscRouter getInstance() {
        if (instance == null) {
            instance = new MiscRouter();
        }
        return instance;
    }

    public MiscCallback getCallback() {
        return callback;
    }

    public void setCallback(MiscCallback callback) {
        this.callback = callback;
    }

    public interface MiscCallback {
    }
}
