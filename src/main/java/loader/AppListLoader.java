/*
 * Fetches the list of allowed hosts. On a 200 answer with a non-null list, it saves the list under
 * the "applist" key of the "white" preferences and then reports success. Every other outcome goes
 * to callback.error with the server's code or -1. finish is reported from onFinish.
 */
package loader;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callback.ReportCallback;
import network.ApiClient;
import presenter.BasePresenter;

/** Loads the hosts the app may open at all into the "white" preferences ("applist"). */
public class AppListLoader extends BasePresenter {
    private final ReportCallback callback;

    public AppListLoader(Activity activity, LifecycleOwner lifecycleOwner, ReportCallback callback) {
        super(activity, lifecycleOwner);
        this.callback = callback;
    }

    public void load() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(WhiteListApi.class).getAppList());
    }

    @Override
    public void onResult(Result result) {
        // This cast is unchecked; a null payload is caught by the test below, but an empty list
        // passes and is saved as it is.
        List<String> hosts = (List<String>) result.getData();
        if (result.getCode() == null || result.getCode() != 200 || hosts == null) {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            return;
        }
        // Saving before onSuccess lets the callback read the new hosts back from the preferences
        // at once.
        SPUtils.putObject(context, "white", "applist", hosts);
        callback.onSuccess();
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onNetworkError() {
        // A network error uses a fixed message here rather than a string resource.
        callback.error(-1, "网络连接失败");
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
