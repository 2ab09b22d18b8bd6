package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.ArticleApi;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;
import presenter.BasePresenter;

/**
 * Loads the articles a page element asks for (channel, count, pictures, order). The answer comes
 * on the main thread; finish follows either way.
 */
public class ArticleLoader extends BasePresenter {

    public interface Callback {
        void onLoaded(List<Article> articles);

        void error(int code, String msg);

        void finish();
    }

    /** Hears one day's articles of a channel, with the day ("yyyy-MM-dd") the request was for. */
    public interface DateCallback {
        void error(int code, String msg);

        void onLoaded(List articles, String date);
    }

    private final Callback callback;
    private DateCallback dateCallback;

    public ArticleLoader(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    /** For load(channelId, date, page, size, tagIds): requests may overlap, each answer names its day. */
    public ArticleLoader(Context context, DateCallback dateCallback) {
        super(context, null);
        this.callback = null;
        this.dateCallback = dateCallback;
    }

    /** A page of the articles the channel published on date ("yyyy-MM-dd"), newest first. */
    public void load(int channelId, String date, int page, int size, String tagIds) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class)
                .getDateArticles(channelId, date, page, size, tagIds)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<List<Article>>>(context) {
                    @Override
                    public void onResult(Result<List<Article>> result) {
                        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                            dateCallback.onLoaded(result.getData(), date);
                        } else {
                            dateCallback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        dateCallback.error(-1, context.getString(R.string.net_error_network));
                    }

                    @Override
                    public void onFailure(String msg) {
                        dateCallback.error(-1, msg);
                    }
                });
    }

    public void load(ElemArtParam param) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ContentApi.class)
                .getElementArticles(param.getChannelId(), param.getSize(), param.isNeedpic(),
                        param.getOrderType(), param.getCommend(), param.getSource()));
    }

    /** One page (from 1) of a channel's articles, newest first; a page shorter than size is the last. */
    public void loadPage(int channelId, int page, int size) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ContentApi.class)
                .getChannelArticles(channelId, page, size));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onLoaded((List<Article>) result.getData());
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
