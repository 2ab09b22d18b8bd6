/*
 * Requests one page of a channel's articles through BasePresenter.execute and decodes the JSON
 * page object itself. A 200 answer with data goes to onLoaded. Any other code, a network error or
 * a failure goes to error, with -1 when there is no server code. finish is passed on from
 * onFinish.
 */
package presenter;

import android.content.Context;

import com.obrovel.app.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import api.ArticleApi;
import json.GsonHolder;
import network.ApiClient;

/**
 * Loads a page (from 1) of a channel's articles, newest first: the page, whether more follow, the
 * channel's total and the server time of the answer.
 */
public class ArticleLoader extends BasePresenter {

    public interface Callback {
        void onLoaded(List<Article> articles, boolean hasMore, int total, long timeStamp);

        void finish();

        void error(int code, String msg);
    }

    private final Callback callback;

    public ArticleLoader(Context context, Callback callback) {
        // With a null lifecycle owner, the request is not tied to any screen's lifecycle and runs
        // to its end.
        super(context, null);
        this.callback = callback;
    }

    public void load(int page, int size, int channelId) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class)
                .getChannelPage(channelId, page, size));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            JsonObject page = (JsonObject) result.getData();
            Gson gson = GsonHolder.getInstance().getGson();
            // The list field is decoded with the shared Gson into a List<Article>. The total,
            // pageNum, pageSize and timestamp fields must be present, or the get calls below fail.
            List<Article> articles = gson.fromJson(page.get("list"), new TypeToken<List<Article>>() {
            }.getType());
            int total = page.get("total").getAsInt();
            int pageNum = page.get("pageNum").getAsInt();
            int pageSize = page.get("pageSize").getAsInt();
            // More pages follow while the items up to this page are fewer than total. Page 2 of
            // size 20 with total 45 gives 40 < 45, so true; page 3 gives 60, so false.
            callback.onLoaded(articles, pageNum * pageSize < total, total, page.get("timestamp").getAsLong());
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
