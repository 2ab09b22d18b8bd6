/*
 * Requests one page of a channel's articles through ContentApi and turns the answer into Callback
 * calls. Code 200 hands the data list to onArticlesLoaded, tagged with the channel and page of
 * that request. A failing code, a network failure or any other failure goes to error, and finish
 * comes from the presenter's onFinish.
 */
package model;

import android.content.Context;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import loader.ContentApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads pages of a channel's articles, newest first. Requests may overlap; each answer names the
 * channel and page it is for.
 */
public class ArticleListModel {

    public interface Callback {
        void onArticlesLoaded(List articles, int channelId, int page);

        void finish();

        void error(int code, String msg);
    }

    private final Context context;
    private final Callback callback;

    public ArticleListModel(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The channel id and page are copied into locals first, so the answer names this request's
     * values even if the caller changes param afterwards.
     */
    public void request(ArtListParam param) {
        int channelId = param.getChannelid();
        int page = param.getPage();
        new BasePresenter(context, null) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200) {
                    // The data is cast unchecked; null data reaches onArticlesLoaded as null, not
                    // as an empty list.
                    callback.onArticlesLoaded((List) result.getData(), channelId, page);
                } else {
                    // A missing code becomes -1, the same code used for network and other
                    // failures.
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
        }.execute(ApiClient.getInstance(context).getRetrofit().create(ContentApi.class)
                .getChannelArticles(channelId, page, param.getSize()));
    }
}
