package articleloader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.ArticleApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Pages through a channel's time line from an ordertime, in either direction, or through its
 * articles in random order. onLoaded and finish carry the direction of the request they answer.
 */
public class ArticleListPresenter extends BasePresenter {

    public interface Callback {
        /** isBefore: the articles are newer than the ordertime asked from (oldest first). */
        void onLoaded(List<Article> articles, boolean isBefore);

        void error(int code, String msg);

        void finish(boolean isBefore);
    }

    private final Callback callback;
    private boolean isBefore;

    public ArticleListPresenter(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    /** Up to size articles next to ordertime: newer ones when isBefore, older ones otherwise. */
    public void loadPage(long ordertime, int channelId, boolean isBefore, int size, String tagIds) {
        this.isBefore = isBefore;
        execute(api().getTimeline(ordertime, channelId, isBefore, size, tagIds));
    }

    public void loadRandom(ArtListParam param) {
        this.isBefore = false;
        execute(api().getRandom(param));
    }

    private ArticleApi api() {
        return ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onLoaded((List<Article>) result.getData(), isBefore);
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish(isBefore);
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
