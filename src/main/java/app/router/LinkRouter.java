package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns web pages and mini programs opens them for
 * AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class LinkRouter {
    private static LinkRouter instance;

    private LinkCallback callback;

    public static synchronized LinkRouter getInstance() {
        if (instance == null) {
            instance = new LinkRouter();
        }
        return instance;
    }

    public LinkCallback getCallback() {
        return callback;
    }

    public void setCallback(LinkCallback callback) {
        this.callback = callback;
    }

    public interface LinkCallback {
        void openBarProgram(Context context, int hanxinStyle, String url, String title);

        void openGridWeb(Context context, int hanxinStyle, String url, String title);

        void openLinks(Context context, String key, String[] showSubject);

        void openProgram(Context context, int hanxinStyle, String url, String title);

        void openWebHome(Context context);

        void openWebLink(Context context, String url);

        void openWebView(Context context, int hanxinStyle, String url, String title);
    }
}
