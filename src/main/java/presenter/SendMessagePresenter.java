package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageParam;

import api.LiveApiService;
import callback.ReportCallback;
import network.ApiClient;

/**
 * Sends a chat message to a live room. The room hears it through the live socket once it may be
 * shown (at once in an open room, after review in a reviewed one).
 */
public class SendMessagePresenter extends BasePresenter {
    private final ReportCallback callback;

    public SendMessagePresenter(Context context, LifecycleOwner lifecycleOwner, ReportCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void send(LiveMessageParam param) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class).sendMessage(param));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onSuccess();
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
