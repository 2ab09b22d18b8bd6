package app.router;

/**
 * Holds the callback through which the module that owns the user session opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class UserRouter {
    private static UserRouter instance;

    private UserCallback callback;

    public static synchronized UserRouter getInstance() {
        if (instance == null) {
            instance = new UserRouter();
        }
        return instance;
    }

    public UserCallback getCallback() {
        return callback;
    }

    public void setCallback(UserCallback callback) {
        this.callback = callback;
    }

    public interface UserCallback {
        void logout();
    }
}
