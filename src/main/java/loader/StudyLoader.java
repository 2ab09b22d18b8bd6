/*
 * Fetches one page of a study channel's items and unpacks the page object itself. The list is
 * parsed into Articles with the shared Gson, and total, page number, page size and timestamp are
 * read as JSON fields. Outcomes reach the Callback as onLoaded, as error (with -1 when there is no
 * server code) and as finish.
 */
package loader;

import android.content.Context;

import com.obrovel.app.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import api.ArticleApi;
import json.GsonHolder;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads a page of a study channel's items (articles to play during a study session): the page,
 * whether more follow, the total and the server time of the answer.
 */
public class StudyLoader extends BasePresenter {

    public interface Callback {
        void onLoaded(List items, boolean isMore, int total, long lastTime);

        void error(int code, String msg);

        void finish();
    }

    private final Callback callback;

    public StudyLoader(Context context, Callback callback) {
        super(context, null);
        this.callback = callback;
    }

    public void load(int page, int size, int channelId) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class)
                .getStudyItems(page, size, channelId));
    }

    @Override
    public void onResult(Result result) {
        // A 200 code with no payload counts as failure, so error may receive code 200.
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            JsonObject page = (JsonObject) result.getData();
            // The TypeToken keeps the element type, so Gson builds Article objects instead of
            // generic maps.
            List<Article> items = GsonHolder.getInstance().getGson().fromJson(page.get("list"),
                    new TypeToken<List<Article>>() {
                    }.getType());
            int total = page.get("total").getAsInt();
            // More items follow while the items covered so far fall short of the total, with pages
            // counted from 1. For example, pageNum 2 and pageSize 10 with total 25 gives 20 < 25,
            // true; with total 20 it gives false.
            boolean isMore = page.get("pageNum").getAsInt() * page.get("pageSize").getAsInt() < total;
            callback.onLoaded(items, isMore, total, page.get("timestamp").getAsLong());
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
