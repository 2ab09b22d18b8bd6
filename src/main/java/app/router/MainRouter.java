package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns the main screen opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class MainRouter {
    private static MainRouter instance;

    private MainCallback callback;

    public static synchronized MainRouter getInstance() {
        if (instance == null) {
            instance = new MainRouter();
        }
        return instance;
    }

    public MainCallback getMainCallback() {
        return callback;
    }

    public void setMainCallback(MainCallback callback) {
        this.callback = callback;
    }

    public interface MainCallback {
        void cloudMockAuth(Context context);

        void openMainTab(Context context, int index, boolean toTop, int specialTab);

        void openSubpage(Context context, int hanxinStyle);

        void openUrl(Context context, String url);
    }
}
