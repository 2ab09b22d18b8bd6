/*
 * Sends a SendReportParam to ReportApi through BasePresenter.execute and maps the reply to
 * ReportCallback. Code 200 calls onSuccess; other codes and failures go to error, with -1 when
 * there is no code. onFinish passes finish on, and onNetworkError is not overridden here.
 */
package report;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.entity.SendReportParam;

import callback.ReportCallback;
import network.ApiClient;
import presenter.BasePresenter;

/** Files a user's report with the backend (the user must be signed in). */
public class ReportSender extends BasePresenter {
    private final ReportCallback callback;

    public ReportSender(Activity activity, ReportCallback callback) {
        // An activity that is not a LifecycleOwner is passed on with a null owner.
        super(activity, activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null);
        this.callback = callback;
    }

    public void send(SendReportParam param) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ReportApi.class).send(param));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onSuccess();
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
