/*
 * Forwards a circle-post request through CircleRequests to the caller's LoadCallback. Each of
 * success, error and finish is passed straight on unchanged, so the caller sees the same sequence
 * the request helper produces.
 */
package presenter;

import android.content.Context;

import com.selveno.bdcircle.entity.CircleTheme;

import callback.LoadCallback;
import request.CircleRequests;

/**
 * Loads one circle post by its id and divcol, with the signed-in user's state; the callback hears
 * success with the CircleTheme.
 */
public class ArticleDetailPresenter {
    private final Context context;
    /**
     * The raw LoadCallback from the constructor is held as LoadCallback<Object>, so it accepts the
     * CircleTheme passed on in success.
     */
    private final LoadCallback<Object> callback;

    public ArticleDetailPresenter(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadDetail(String id, String divcol) {
        CircleRequests.run(context, CircleRequests.api(context).getTheme(id, divcol), new LoadCallback<CircleTheme>() {
            @Override
            public void success(CircleTheme data) throws java.io.UnsupportedEncodingException, org.json.JSONException {
                callback.success(data);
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
}
