package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callback.LoadCallback;

/**
 * A presenter whose one request answers a LoadCallback: code 200 gives success with the data (which
 * may be null), any other code or a failure gives error; finish follows either way.
 */
public abstract class LoadPresenter<T> extends BasePresenter {
    protected final LoadCallback<T> callback;

    public LoadPresenter(Context context, LifecycleOwner lifecycleOwner, LoadCallback<T> callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.success((T) result.getData());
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
