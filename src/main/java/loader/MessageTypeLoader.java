/*
 * Fetches the message centre's section settings as one MessageTypeItem. onFinish is empty and the
 * Callback has no finish step, so callers learn that the request ended only through onSuccess or
 * error. It builds its base presenter with no lifecycle owner and overrides neither onNetworkError
 * nor onFailure.
 */
package loader;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.MessageTypeItem;

import message.MessageApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the message centre's section settings.
 */
public class MessageTypeLoader extends BasePresenter {
    public interface Callback {
        void onSuccess(MessageTypeItem item);

        void error(int code, String msg);
    }

    private final Callback callback;

    public MessageTypeLoader(Context context, Callback callback) {
        super(context, null);
        this.callback = callback;
    }

    public void load() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(MessageApi.class).getTypes());
    }

    @Override
    public void onResult(Result result) {
        Integer code = result.getCode();
        if (code != null && code == 200) {
            callback.onSuccess((MessageTypeItem) result.getData());
        } else {
            callback.error(code != null ? code : -1, result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }
}
