package loader;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the elements of a configured page: load(type) asks for the elements of the page id given
 * at construction in the page's place type (1 my page, 2 a tab page). The callback hears start,
 * then the non-empty list or empty, a network error or the server's error, then finish.
 */
public class DataLoader extends BasePresenter {

    /** Hears one element load. */
    public interface ElementListCallback {
        default void start() {
        }

        void onLoaded(List elements);

        default void onEmpty() {
        }

        default void onNetError() {
        }

        void error(int code, String msg);

        void finish();
    }

    private final int pageId;
    private final ElementListCallback callback;

    public DataLoader(int pageId, Activity activity, LifecycleOwner lifecycleOwner, ElementListCallback callback) {
        super(activity, lifecycleOwner);
        this.pageId = pageId;
        this.callback = callback;
    }

    public void load(int type) {
        callback.start();
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(ElementApi.class)
                .getElements(pageId, type));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == null || result.getCode() != 200) {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            return;
        }
        List elements = (List) result.getData();
        if (elements == null || elements.isEmpty()) {
            callback.onEmpty();
        } else {
            callback.onLoaded(elements);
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
        callback.error(-1, msg);
    }
}
