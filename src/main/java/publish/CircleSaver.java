/*
 * Sends a region-circle video save request through CircleRequests.run, using the owner and context
 * given at construction. It relays the LoadCallback's success, error and finish to this class's
 * own Callback unchanged. The String data of a successful reply is passed on as the message to
 * show.
 */
package publish;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdregioncircle.entity.CircleSave;

import callback.LoadCallback;
import circle.CircleVideoApi;
import network.ApiClient;
import request.CircleRequests;

/**
 * Publishes a region-circle video; the callback hears onSuccess with the message to show.
 */
public class CircleSaver {
    private final Callback callback;
    private final LifecycleOwner owner;
    private final Context context;

    public CircleSaver(Callback callback, LifecycleOwner owner, Context context) {
        this.callback = callback;
        this.owner = owner;
        this.context = context;
    }

    public void save(CircleSave save) {
        // A new api proxy is created on each save, so save calls do not share request state.
        CircleVideoApi api = ApiClient.getInstance(context).getRetrofit(false, false).create(CircleVideoApi.class);
        CircleRequests.run(context, owner, api.save(save), new LoadCallback<String>() {
            @Override
            public void success(String data) {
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

    /**
     * Mirrors LoadCallback<String>, so callers of save depend only on this interface.
     */
    public interface Callback {
        void onSuccess(String msg);

        void error(int code, String msg);

        void finish();
    }
}
