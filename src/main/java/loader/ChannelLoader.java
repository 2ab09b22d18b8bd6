/*
 * Fetches channels by id for one of two kinds of caller, chosen by the constructor. A
 * CircleListCallback gets the whole list; a Callback gets only the first channel. Only one of the
 * two callback fields is non-null, and the handlers branch on channelCallback to pick which one to
 * notify. load(int) turns the id into a string and sends the same request as load(String).
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callback.CircleListCallback;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads channels (com.selveno.bdarticles.entity.Channel) by their comma-separated ids; the answer
 * comes on the main thread, finish follows either way.
 */
public class ChannelLoader extends BasePresenter {
    /** Hears the one channel of load(int). */
    public interface Callback {
        void error(int code, String msg);

        void onLoaded(Channel channel);
    }

    private final CircleListCallback callback;
    /**
     * This field is not final because only the second constructor sets it. It stays null for list
     * loaders, and the handlers test it for that.
     */
    private Callback channelCallback;

    public ChannelLoader(Context context, LifecycleOwner lifecycleOwner, CircleListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public ChannelLoader(Context context, LifecycleOwner lifecycleOwner, Callback channelCallback) {
        super(context, lifecycleOwner);
        // callback is final, so it has to be set to null explicitly on this path.
        this.callback = null;
        this.channelCallback = channelCallback;
    }

    /** One channel, for a Callback loader. */
    public void load(int channelId) {
        // For example, load(12) requests ids "12", and onResult then takes the first entry of the
        // returned list.
        load(String.valueOf(channelId));
    }

    public void load(String channelIds) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ContentApi.class)
                .getChannels(channelIds));
    }

    @Override
    public void onResult(Result result) {
        if (channelCallback != null) {
            List list = (List) result.getData();
            // A null or empty list is an error for a single-channel caller, so onLoaded never gets
            // null. That error still carries the server's code, which can be 200 when no channel
            // came back.
            if (result.getCode() != null && result.getCode() == 200 && list != null && !list.isEmpty()) {
                channelCallback.onLoaded((Channel) list.get(0));
            } else {
                channelCallback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            }
        } else if (result.getCode() != null && result.getCode() == 200) {
            callback.onSuccess((List) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        // Only list callers hear finish. Callback has no finish method, and callback is null for
        // single-channel loaders.
        if (callback != null) {
            callback.finish();
        }
    }

    @Override
    public void onNetworkError() {
        // The call goes through onFailure so the same channelCallback test picks the listener; it
        // sends the localized network message with code -1.
        onFailure(context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        if (channelCallback != null) {
            channelCallback.error(-1, msg);
        } else {
            callback.error(-1, msg);
        }
    }
}
