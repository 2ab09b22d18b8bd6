package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns subject and element pages opens them for
 * AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class SubjectRouter {
    private static SubjectRouter instance;

    private SubjectCallback callback;

    public static synchronized SubjectRouter getInstance() {
        if (instance == null) {
            instance = new SubjectRouter();
        }
        return instance;
    }

    public SubjectCallback getCallback() {
        return callback;
    }

    public void setCallback(SubjectCallback callback) {
        this.callback = callback;
    }

    public interface SubjectCallback {
        void openLivelihood(Context context, int hanxinStyle);

        void openPage(int pageId, Context context, int hanxinStyle);

        void openSubjectHome(Context context);

        void openSubjectList(Context context);

        void openSubjectPage(Context context, String albumId, String title);
    }
}
