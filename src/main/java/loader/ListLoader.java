/*
 * Fetches the hosts whose pages get the JS bridge and stores them in the "white" preferences
 * before telling the callback. onResult writes the list first and calls onSuccess only after the
 * "hasApplist" key is settled, so a page that reloads on success reads the new values. Any failed
 * check leaves the stored values untouched and reports error instead.
 */
package loader;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdconnector.entity.Result;
import com.selveno.webview.entity.WhiteList;

import callback.ReportCallback;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the hosts whose pages get the JS bridge into the "white" preferences ("list", and
 * "hasApplist" when the app list applies); onSuccess then lets the page load again.
 */
public class ListLoader extends BasePresenter {
    private final ReportCallback callback;

    public ListLoader(Activity activity, LifecycleOwner lifecycleOwner, ReportCallback callback) {
        super(activity, lifecycleOwner);
        this.callback = callback;
    }

    public void load() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(WhiteListApi.class).getWhiteList());
    }

    @Override
    public void onResult(Result result) {
        // The payload is cast before the code is checked, so the cast must hold for error answers
        // too; a null payload casts without trouble.
        WhiteList white = (WhiteList) result.getData();
        // A non-200 code, a missing payload or a payload without a list all count as failure. In
        // the last two cases the code can still be 200, so error may receive 200.
        if (result.getCode() == null || result.getCode() != 200 || white == null || white.getList() == null) {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            return;
        }
        SPUtils.putObject(context, "white", "list", white.getList());
        // The flag is removed rather than stored as false, so the key exists only while the app
        // list applies.
        if (white.isHasApplist()) {
            SPUtils.putObject(context, "white", "hasApplist", true);
        } else {
            SPUtils.remove(context, "white", "hasApplist");
        }
        callback.onSuccess();
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onNetworkError() {
        callback.error(-1, "网络连接失败");
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
