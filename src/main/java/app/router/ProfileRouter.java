package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns the profile pages opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class ProfileRouter {
    private static ProfileRouter instance;

    private ProfileCallback callback;

    public static synchronized ProfileRouter getInstance() {
        if (instance == null) {
            instance = new ProfileRouter();
        }
        return instance;
    }

    public ProfileCallback getCallback() {
        return callback;
    }

    public void setCallback(ProfileCallback callback) {
        this.callback = callback;
    }

    public interface ProfileCallback {
        void openProfile(Context context);
    }
}
