/*
 * Fetches a room's messages from LiveApiService through BasePresenter.execute and forwards the
 * list to a CircleListCallback. It uses the no-argument getRetrofit, unlike the other loaders
 * here, which pass false, false.
 */
package request;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.LiveApiService;
import callback.CircleListCallback;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the chat of a channel's room in time order ("asc" or "desc"). With allowMsg 1 (reviewed)
 * only messages that passed review come back.
 */
public class MessageLoader extends BasePresenter {
    private final CircleListCallback callback;

    public MessageLoader(Context context, LifecycleOwner lifecycleOwner, CircleListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    /**
     * domainId, allowMsg and order pass to getRoomMessages unchanged. Since allowMsg is an
     * Integer, null is passed on as is.
     */
    public void load(String domainId, Integer allowMsg, String order) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class)
                .getRoomMessages(domainId, allowMsg, order));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            // The data is cast to a raw List, so element types are not checked here. The callback
            // receives whatever the answer carries.
            callback.onSuccess((List) result.getData());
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
        // A network error reports -1 with a localized message. This is the same code as onFailure,
        // so only the message distinguishes them.
        callback.error(-1, context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
