package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns live pages opens them for AppRouter. AppRouter
 * reads it once, when it is first used, so it has to be set before that.
 */
public class LiveRouter {
    private static LiveRouter instance;

    private LiveCallback callback;

    public static synchronized LiveRouter getInstance() {
        if (instance == null) {
            instance = new LiveRouter();
        }
        return instance;
    }

    public LiveCallback getLiveCallback() {
        return callback;
    }

    public void setLiveCallback(LiveCallback callback) {
        this.callback = callback;
    }

    public interface LiveCallback {
        void openLiveHome(Context context);

        void openLivePreview(Context context, int hanxinStyle, String sessionId);

        void openLiveRoom(Context context, String id);

        void openLiveSession(Context context, int hanxinStyle, String sessionId);
    }
}
