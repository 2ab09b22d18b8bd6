package integral;

import android.content.Context;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callback.LoadCallback;
import network.ResultObserver;

/**
 * Hands one backend answer to a LoadCallback: success with the data of a code-200 answer, error
 * with the code and message of any other answer (or -1 and the failure's message), finish after.
 */
public class LoadObserver<T> extends ResultObserver<Result<T>> {
    @SuppressWarnings("rawtypes")
    private final LoadCallback callback;

    @SuppressWarnings("rawtypes")
    public LoadObserver(Context context, LoadCallback callback) {
        super(context);
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Result<T> result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.success(result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onNetworkError() {
        callback.error(-1, context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
