/*
 * Fetches the channels of a group and reports them through its own Callback interface. A 200
 * answer goes to onDomains. Every other answer, transport failure or loss of network goes to
 * error, and onFinish is passed through as finish.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.LiveApiService;
import network.ApiClient;
import presenter.BasePresenter;

/** Loads the channels (domains) of a group, each with the program on air. */
public class DomainLoader extends BasePresenter {

    /**
     * onDomains receives the payload as a raw List; error receives the server code, or -1 when
     * there is none, together with a message.
     */
    public interface Callback {
        void onDomains(List domains);

        void error(int code, String message);

        void finish();
    }

    private final Callback callback;

    public DomainLoader(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load(String groupId) {
        // The second query argument is always 1 here; the group id is passed on exactly as given.
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class).getDomains(groupId, 1));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onDomains((List) result.getData());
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
}
