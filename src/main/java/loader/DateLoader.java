/*
 * Fetches per-day article counts for one channel up to a date and hands them to a
 * CircleListCallback. load starts the request through the base presenter's execute, and the
 * overridden hooks turn each outcome into a callback call. A 200 code passes the payload list on.
 * Other codes, transport failures and loss of network all become error calls, with -1 when there
 * is no server code.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.ArticleApi;
import callback.CircleListCallback;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the days up to a date with how many articles a channel published on each
 * (com.selveno.bdarticles.entity.NewsDate, oldest first).
 */
public class DateLoader extends BasePresenter {
    private final CircleListCallback callback;

    public DateLoader(Context context, LifecycleOwner lifecycleOwner, CircleListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    /** date: "yyyy-MM-dd". */
    public void load(int channelId, String date) {
        // The date string goes to the endpoint unchanged; nothing here checks its "yyyy-MM-dd"
        // form.
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class).getDates(channelId, date));
    }

    @Override
    public void onResult(Result result) {
        // getCode() gives an Integer, so the null check must come first, because comparing a null
        // Integer with 200 would unbox it and throw.
        if (result.getCode() != null && result.getCode() == 200) {
            // The payload is cast to a raw List without checking its elements, and a null payload
            // passes through as null.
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
        // Loss of network is reported with the same -1 code as other failures, so callers can tell
        // the cases apart only by the localized message.
        callback.error(-1, context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
