/*
 * Sends a subscribe or unsubscribe request for a channel through BasePresenter.execute and turns
 * the reply into Callback calls. onResult reports the channel with the state the server returns,
 * or an error code and message. Network errors and other failures become error with code -1. The
 * channel id waits in a field between subscribe and onResult.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import api.ArticleApi;
import network.ApiClient;

/**
 * Subscribes the signed-in user to a channel or unsubscribes; onSubscribed tells the channel and its
 * new state.
 */
public class SubscribeRequester extends BasePresenter {

    public interface Callback {
        void onSubscribed(int channelId, boolean subscribed);

        void error(int code, String msg);

        void finish();
    }

    private final Callback callback;
    /**
     * Set by subscribe and read in onResult, because the reply carries only the new state and not
     * the channel; a second subscribe before the first reply replaces it.
     */
    private int channelId;

    public SubscribeRequester(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    /** subscribed: the state wanted. */
    public void subscribe(int channelId, boolean subscribed) {
        this.channelId = channelId;
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class)
                .subscribeChannel(channelId, subscribed));
    }

    @Override
    public void onResult(Result result) {
        // A 200 reply without data falls to the error branch and is reported with code 200 and the
        // server's message.
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            // Cast to Number rather than Integer so any numeric type is accepted: 1 or 1.0 gives
            // true, and 0 or any other value gives false.
            callback.onSubscribed(channelId, ((Number) result.getData()).intValue() == 1);
        } else {
            // A missing code becomes -1, the same code the network and failure paths use.
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onNetworkError() {
        callback.error(-1, context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
