/*
 * Requests the message data of one live by id and turns the answer into one Callback method:
 * onLoaded with the OperationMessage for code 200 with data, error otherwise, and finish at the
 * end.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.OperationMessage;

import api.LiveApiService;
import network.ApiClient;

/** Loads the messages of an event live: the viewers' chat and the anchor's posts. */
public class LiveMessagePresenter extends BasePresenter {

    public interface Callback {
        void onLoaded(OperationMessage message);

        void error(int code, String msg);

        void finish();
    }

    private final Callback callback;

    public LiveMessagePresenter(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load(String liveId) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class).getLiveMessages(liveId));
    }

    @Override
    public void onResult(Result result) {
        // The data is cast to OperationMessage, so the request's data type must match it; a 200
        // without data goes to error with code 200.
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            callback.onLoaded((OperationMessage) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onNetworkError() {
        // Network errors use -1 with the app's network-error string, so the message here comes
        // from resources, not the server.
        callback.error(-1, context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
