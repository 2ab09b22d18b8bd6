package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdconnector.entity.Result;

import api.ArticleApi;
import network.ApiClient;

/**
 * Posts a comment or a reply on an article as the signed-in user; onSuccess once the server has
 * taken it, error with the server's code and message otherwise.
 */
public class CommentSender extends BasePresenter {

    public interface Callback {
        void onSuccess();

        void error(int code, String msg);
    }

    private final Callback callback;

    public CommentSender(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void send(CommentUserParam param) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class).addComment(param));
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
