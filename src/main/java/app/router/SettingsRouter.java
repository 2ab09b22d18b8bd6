package app.router;

/**
 * Holds the callback through which the module that owns the settings pages opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class SettingsRouter {
    private static SettingsRouter instance;

    private SettingsCallback callback;

    public static synchronized SettingsRouter getInstance() {
        if (instance == null) {
            instance = new SettingsRouter();
        }
        return instance;
    }

    public SettingsCallback getCallback() {
        return callback;
    }

    public void setCallback(SettingsCallback callback) {
        this.callback = callback;
    }

    public interface SettingsCallback {
    }
}
