/*
 * Requests a channel's current playable address. Each call builds a fresh anonymous BasePresenter
 * instead of this class extending one, so several requests can be open at once without sharing
 * presenter state. Each presenter captures the domainId of its own call and hands it back with the
 * answer, so the callback can match each answer to its channel.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.PlayableUrl;

import api.LiveApiService;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Asks what a channel plays now. Requests may overlap; each answer names the channel it is for, and
 * whether it is a replay.
 */
public class PlayUrlLoader {

    public interface Callback {
        void onPlayUrl(PlayableUrl url, String domainId, boolean isReplay);

        void error(int code, String message);

        void finish();
    }

    private final Context context;
    private final LifecycleOwner lifecycleOwner;
    private final Callback callback;

    public PlayUrlLoader(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.callback = callback;
    }

    /**
     * force goes to the endpoint unchanged, next to the domain id.
     */
    public void load(String domainId, boolean force) {
        new BasePresenter(context, lifecycleOwner) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200) {
                    PlayableUrl url = (PlayableUrl) result.getData();
                    // isReplay is true only when a payload exists and its playable type equals
                    // "replay"; a null payload yields onPlayUrl(null, domainId, false).
                    callback.onPlayUrl(url, domainId, url != null && "replay".equals(url.getPlayableType()));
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
                callback.error(-1, context.getString(R.string.net_error_network));
            }

            @Override
            public void onFailure(String msg) {
                callback.error(-1, msg);
            }
        }.execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class).getPlayableUrl(domainId, force));
    }
}
