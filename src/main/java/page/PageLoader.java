/*
 * Extends BasePresenter, so one loader sends the HomeApi request in load and receives the answer
 * in its own overridden hooks. Those hooks translate the answer into PageLoadCallback calls. The
 * code is checked before the data, so a failing answer that carries an empty list still counts as
 * an error, not as empty.
 */
package page;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.home.HomeApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the configured pages of a page source (a main-screen tab id). The callback hears
 * onPagesLoaded with a non-empty list or onEmpty, onNetError without a connection, error for
 * another answer, and finish last.
 */
public class PageLoader extends BasePresenter {
    private final PageLoadCallback callback;

    public PageLoader(Activity activity, LifecycleOwner lifecycleOwner, PageLoadCallback callback) {
        super(activity, lifecycleOwner);
        this.callback = callback;
    }

    public void load(int source) {
        // Neither logging nor the response cache is used, so each load goes to the backend.
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(HomeApi.class)
                .getTabPages(source));
    }

    @Override
    public void onResult(Result result) {
        // Examples: code 500 gives error(500, msg), a null code gives error(-1, msg), and code 200
        // with an empty list gives onEmpty.
        if (result.getCode() == null || result.getCode() != 200) {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        } else if (result.getData() == null || ((List) result.getData()).isEmpty()) {
            callback.onEmpty();
        } else {
            callback.onPagesLoaded((List) result.getData());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onNetworkError() {
        callback.onNetError();
    }

    @Override
    public void onFailure(String msg) {
        // -1 marks a failure without a server code, as a missing code does in onResult.
        callback.error(-1, msg);
    }

    public interface PageLoadCallback {
        void onPagesLoaded(List pages);

        void onNetError();

        void onEmpty();

        void error(int code, String msg);

        void finish();
    }
}
