/*
 * Fetches the circle list through CircleRequests.api and passes CircleRequests.run an adapter that
 * turns its success, error and finish calls into the CircleListCallback ones. No lifecycle owner
 * is passed, so the request is not tied to any screen's lifecycle.
 */
package request;

import android.content.Context;

import com.selveno.bdcircle.entity.CircleDetail;

import java.util.List;

import callback.CircleListCallback;
import callback.LoadCallback;

/**
 * Loads the circles one can post into; the callback hears onSuccess with the list.
 */
public class CircleListLoader {
    private final Context context;
    private final CircleListCallback callback;

    public CircleListLoader(Context context, CircleListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call starts a new request. Calling again before finish arrives means the callback hears
     * two sets of outcomes.
     */
    public void load() {
        CircleRequests.run(context, CircleRequests.api(context).getCircles(), new LoadCallback<List<CircleDetail>>() {
            @Override
            public void success(List<CircleDetail> data) {
                callback.onSuccess(data);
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
