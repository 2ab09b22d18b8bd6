package home;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.entity.BottomTab;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.home.HomeApi;
import app.tabs.TabManager;
import callback.LoadCallback;
import iothread.IoScheduler;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Fetches the bottom-bar tabs the backend configures and stores them in the tab table, replacing
 * the stored ones, so the main screen builds its bar from them on its next start. The table is
 * written off the main thread; a failed request leaves it as it was.
 */
public class HomeDataPresenter extends BasePresenter {
    private final LoadCallback callback;

    public HomeDataPresenter(Context context, LifecycleOwner lifecycleOwner, LoadCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void requestData() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(HomeApi.class)
                .getBottomTabs());
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == null || result.getCode() != 200 || result.getData() == null) {
            if (callback != null) {
                callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            }
            return;
        }
        List<BottomTab> tabs = (List<BottomTab>) result.getData();
        TabManager tabManager = TabManager.getInstance(context);
        IoScheduler.get().scheduleDirect(() -> {
            tabManager.clearAll();
            tabManager.saveTabs(tabs);
        });
        if (callback != null) {
            try {
                callback.success(tabs);
            } catch (Exception e) {
                callback.error(-1, e.getMessage());
            }
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.finish();
        }
    }

    /** A start-up request: without a connection the stored tabs simply stay. */
    @Override
    public void onNetworkError() {
    }
}
