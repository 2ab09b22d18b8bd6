/*
 * Builds the article comment request and hands it to the inherited execute. The overridden hooks
 * then turn each outcome into one callback call, and every failure path reports through error.
 */
package comment;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.ArticleApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads a page (from 1) of an article's comments, newest first. The answer comes on the main thread;
 * finish follows either way.
 */
public class CommentLoader extends BasePresenter {

    public interface LoadCallback {
        void onLoaded(List<Comment> comments);

        void error(int code, String msg);

        void finish();
    }

    private final LoadCallback callback;

    public CommentLoader(Context context, LifecycleOwner lifecycleOwner, LoadCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load(int page, int size, String artId, String divcol) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class)
                .getComments(page, size, artId, divcol));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Result result) {
        // Success needs a code of exactly 200 and non-null data. A 200 with null data falls
        // through to error instead.
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            callback.onLoaded((List<Comment>) result.getData());
        } else {
            // A missing code is sent as -1, the same code the network and failure paths use.
            // Callers therefore cannot tell these cases apart by code alone.
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onNetworkError() {
        // The message here comes from the app's string resources, not from the server.
        callback.error(-1, context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
