package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns album, channel and special pages opens them
 * for AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class AlbumRouter {
    private static AlbumRouter instance;

    private AlbumCallback callback;

    public static synchronized AlbumRouter getInstance() {
        if (instance == null) {
            instance = new AlbumRouter();
        }
        return instance;
    }

    public AlbumCallback getCallback() {
        return callback;
    }

    public void setCallback(AlbumCallback callback) {
        this.callback = callback;
    }

    public interface AlbumCallback {
        void openAlbum(Integer id, Context context, int hanxinStyle);

        void openAlbumItem(Context context, int hanxinStyle, String key, String showSubject);

        void openAlbumPage(Context context, int hanxinStyle, int categ, String channelId);

        void openArticle(String articleId, String showSubject, Context context, int hanxinStyle);

        void openCategory(Context context, int hanxinStyle, int categoryId);

        void openChannel(int channelId, Context context, int hanxinStyle);

        void openHangPage(Context context, int hanxinStyle, int id);

        void openNewspage(Context context, int hanxinStyle, int newspageId);

        void openPageSzln(int id, Context context, int hanxinStyle);

        void openPageSzlnGg(int id, Context context, int hanxinStyle);

        void openSubjectAlbum(int subjectId, Context context, int hanxinStyle);
    }
}
