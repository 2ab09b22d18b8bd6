/*
 * Requests one page of circle posts through CircleRequests.run and forwards the outcome to its own
 * Callback. The page number given to load is handed back with the list, so a caller that fires
 * several pages can tell which page a list belongs to.
 */
package request;

import android.content.Context;

import com.selveno.bdcircle.entity.CircleTheme;

import java.util.List;

import callback.LoadCallback;

/**
 * Loads pages of circle posts (see CircleApi.getThemes for the types); the callback hears
 * onLoaded with the page's posts and its number, error, then finish.
 */
public class CircleThemeLoader {
    private final Context context;
    private final Callback callback;

    public CircleThemeLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * type, userId, circleId, page and size go to getThemes unchanged. No range check is made
     * here, so valid values are whatever the server accepts.
     */
    public void load(int type, String userId, String circleId, int page, int size) {
        CircleRequests.run(context, CircleRequests.api(context).getThemes(type, userId, circleId, page, size),
                new LoadCallback<List<CircleTheme>>() {
                    @Override
                    public void success(List<CircleTheme> data) {
                        // page is captured from load's arguments, not read from the answer.
                        callback.onLoaded(data, page);
                    }

                    @Override
                    public void error(int code, String msg) {
                        callback.error(code, msg);
                    }

                    @Override
                    public void finish() {
                        callback.finish();
                    }
                });
    }

    public interface Callback {
        void onLoaded(List<CircleTheme> themes, int page);

        void error(int code, String msg);

        void finish();
    }
}
