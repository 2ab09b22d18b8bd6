/*
 * Sends a SendCircleParam to savePost through CircleRequests.run and maps the outcome onto a
 * ReportCallback. The request is not bound to a lifecycle owner.
 */
package request;

import android.content.Context;

import com.selveno.bdcircle.entity.SendCircleParam;

import callback.LoadCallback;
import callback.ReportCallback;

/**
 * Publishes a circle post; the callback hears onSuccess once the post is stored.
 */
public class CirclePostSender {
    private final Context context;
    private final ReportCallback callback;

    public CirclePostSender(Context context, ReportCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void send(SendCircleParam param) {
        CircleRequests.run(context, CircleRequests.api(context).savePost(param), new LoadCallback<Object>() {
            @Override
            public void success(Object data) {
                // The answer's data is dropped. Only an answer with code 200 reaches here, so
                // onSuccess carries no payload.
                callback.onSuccess();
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
