package loader;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import message.MessageApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the signed-in user's unread message counts by type.
 */
public class NewCountLoader extends BasePresenter {
    public interface Callback {
        void onSuccess(List counts);

        void error(int code, String msg);
    }

    private final Callback callback;

    public NewCountLoader(Context context, Callback callback) {
        super(context, null);
        this.callback = callback;
    }

    public void load() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(MessageApi.class).getNewCounts());
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onSuccess((List) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }
}
