/*
 * Fetches the notices of a comma-separated set of channel ids through ContentApi and passes them
 * on as Article lists. A 200 answer goes to onLoaded. Non-200 codes, loss of network (-1 with the
 * localized message) and failures (-1 with their message) go to error. onFinish is empty, so the
 * Callback has no finish step.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import network.ApiClient;
import presenter.BasePresenter;

/** Loads the notices of a set of channels (comma-separated ids); the answer comes on the main thread. */
public class NoticeLoader extends BasePresenter {

    public interface Callback {
        void onLoaded(List<Article> notices);

        void error(int code, String msg);
    }

    private final Callback callback;

    public NoticeLoader(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load(String channels) {
        // The channel string is sent unchanged, so joining the ids with commas is left to the
        // caller.
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ContentApi.class)
                .getNotices(channels));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            // The unchecked cast does not check the element types; a wrong element type would
            // surface only when the list is read.
            callback.onLoaded((List<Article>) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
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
