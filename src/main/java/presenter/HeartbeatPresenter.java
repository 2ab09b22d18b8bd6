/*
 * Sends one heartbeat carrying the given Time for each sendHeartbeat call and maps the answer onto
 * HeartbeatListener: onSuccess for code 200, onError otherwise, and onFinish at the end.
 */
package presenter;

import android.content.Context;

import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

import api.ConferenceApi;
import network.ApiClient;

/**
 * Tells the backend that the conference is still being watched (the page sends one every 15 s
 * while playing), so the open watching record keeps counting.
 */
public class HeartbeatPresenter extends BasePresenter {
    private final HeartbeatListener listener;

    public HeartbeatPresenter(Context context, HeartbeatListener listener) {
        super(context, null);
        this.listener = listener;
    }

    public void sendHeartbeat(Time time) {
        execute(ApiClient.getInstance(context).getRetrofit().create(ConferenceApi.class).heartbeat(time));
    }

    @Override
    public void onResult(Result result) {
        // Only the code decides success and the data is not read; a null code becomes -1.
        if (result.getCode() != null && result.getCode() == 200) {
            listener.onSuccess();
        } else {
            listener.onError(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }

    @Override
    public void onNetworkError() {
        // Network errors report -1 with a null message, so the listener must cope with msg being
        // null.
        listener.onError(-1, null);
    }

    @Override
    public void onFailure(String msg) {
        listener.onError(-1, msg);
    }

    public interface HeartbeatListener {
        void onFinish();

        void onError(int code, String msg);

        void onSuccess();
    }
}
