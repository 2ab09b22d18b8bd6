package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.ArtReadTime;
import com.selveno.bdconnector.entity.Result;

import api.ArticleApi;
import callback.LoadCallback;
import network.ApiClient;

/**
 * Reports a stretch of reading: without an id the server opens a record and success hands back the
 * record with its id; with an id and end time the record is closed.
 */
public class ReadTimeReporter extends BasePresenter {
    private final LoadCallback<ArtReadTime> callback;

    public ReadTimeReporter(Context context, LifecycleOwner lifecycleOwner, LoadCallback<ArtReadTime> callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void report(ArtReadTime readTime) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class).reportReadTime(readTime));
    }

    @Override
    public void onResult(Result result) throws java.io.UnsupportedEncodingException, org.json.JSONException {
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            callback.success((ArtReadTime) result.getData());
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
