/*
 * Sends one element-articles request built from an ElemArtParam and maps the outcome onto
 * Callback. Code 200 gives success with the list; anything else gives error with the server's code
 * or -1. finish follows either way. execute and context come from BasePresenter, and the
 * overridden hooks are how results arrive.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads a channel's article list for the digital page (channel, count, order, recommended only).
 * The answer comes on the main thread; finish follows either way.
 */
public class ArticleListLoader extends BasePresenter {

    public interface Callback {
        void success(List<Article> articles);

        void error(int code, String msg);

        void finish();
    }

    private final Callback callback;

    public ArticleListLoader(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load(ElemArtParam param) {
        // Six fields of the param become the query in the order ContentApi declares them: channel
        // id, size, needpic, order type, commend and source.
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ContentApi.class)
                .getElementArticles(param.getChannelId(), param.getSize(), param.isNeedpic(),
                        param.getOrderType(), param.getCommend(), param.getSource()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Result result) {
        // Only the code is tested, so a 200 answer with no data passes null to success; success
        // has to accept null.
        if (result.getCode() != null && result.getCode() == 200) {
            callback.success((List<Article>) result.getData());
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
        // A network error uses the localized net_error_network text with code -1, the same code
        // onFailure uses, so callers can tell the two apart only by message.
        callback.error(-1, context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
