/*
 * Fetches one page of a user's messages of a single type. The base presenter gets no lifecycle
 * owner. Only onResult and onFinish are overridden, so loss of network and other failures get
 * whatever handling BasePresenter gives by default.
 */
package loader;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import message.MessageApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads a page of the signed-in user's messages of one type.
 */
public class MessageListLoader extends BasePresenter {
    public interface Callback {
        void onSuccess(List messages);

        void error(int code, String msg);

        void finish();
    }

    private final Callback callback;

    public MessageListLoader(Context context, Callback callback) {
        super(context, null);
        this.callback = callback;
    }

    public void load(String userId, int page, int size, int type) {
        // Page, size and type are sent to the endpoint as given; nothing here checks their range.
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(MessageApi.class).getMessages(userId, page, size, type));
    }

    @Override
    public void onResult(Result result) {
        Integer code = result.getCode();
        if (code != null && code == 200) {
            callback.onSuccess((List) result.getData());
        } else {
            callback.error(code != null ? code : -1, result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
