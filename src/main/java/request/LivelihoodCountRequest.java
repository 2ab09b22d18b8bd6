/*
 * Gets the livelihood report count by handing the ElementApi call to BasePresenter.execute. The
 * overridden onResult, onFinish and onFailure turn the presenter's outcomes into the
 * LoadCallback's success, error and finish.
 */
package request;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.LivelihoodCount;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callback.LoadCallback;
import loader.ElementApi;
import network.ApiClient;
import presenter.BasePresenter;

/** Loads how many livelihood reports there are. */
public class LivelihoodCountRequest extends BasePresenter {
    private final LoadCallback<LivelihoodCount> callback;

    public LivelihoodCountRequest(Context context, LifecycleOwner lifecycleOwner, LoadCallback<LivelihoodCount> callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(ElementApi.class)
                .getLivelihoodCount());
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode() != null && result.getCode() == 200) {
            // The raw Result's data is cast at runtime. A payload of another type throws
            // ClassCastException here rather than reaching the callback.
            callback.success((LivelihoodCount) result.getData());
        } else {
            // Non-200 answers go to error. A missing code becomes -1, the same code onFailure
            // uses, so a caller cannot tell the two apart by code alone.
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
