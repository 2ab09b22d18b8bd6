package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import api.ArticleApi;
import network.ApiClient;

/**
 * Loads one article by its content id and column (with the signed-in user's collect and like
 * state). The answer comes on the main thread; finish follows either way.
 */
public class ArticleLoader2 extends BasePresenter {

    public interface Callback {
        /** firstLoad is the flag given to load: whether the screen shows this article for the first time. */
        void onLoaded(Article article, boolean firstLoad);

        void error(int code, String msg);

        void finish();
    }

    private final Callback callback;
    private boolean firstLoad;

    public ArticleLoader2(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load(String id, String divcol, boolean firstLoad) {
        this.firstLoad = firstLoad;
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class).getArticle(id, divcol));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            callback.onLoaded((Article) result.getData(), firstLoad);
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
