package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns topic and region pages opens them for
 * AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class TopicRouter {
    private static TopicRouter instance;

    private TopicCallback callback;

    public static synchronized TopicRouter getInstance() {
        if (instance == null) {
            instance = new TopicRouter();
        }
        return instance;
    }

    public TopicCallback getCallback() {
        return callback;
    }

    public void setCallback(TopicCallback callback) {
        this.callback = callback;
    }

    public interface TopicCallback {
        void openRegionMain(Context context, int hanxinStyle, String regionCode);

        void openTopicHome(Context context);
    }
}
