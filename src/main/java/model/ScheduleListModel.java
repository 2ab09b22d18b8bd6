/*
 * Fetches the matches of several schedules in one request and reports to a CircleListCallback.
 * Unlike ArticleListModel it is the presenter itself, so its overridden hooks receive the answer.
 * Code 200 passes the data list to onSuccess; any other code, a network failure or another failure
 * goes to error, with -1 where no code exists.
 */
package model;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.LiveApiService;
import callback.CircleListCallback;
import network.ApiClient;
import presenter.BasePresenter;

/** Loads the matches (ScheduleItem) of a list of schedule ids. */
public class ScheduleListModel extends BasePresenter {
    private final CircleListCallback callback;

    public ScheduleListModel(Context context, LifecycleOwner lifecycleOwner, CircleListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    /**
     * The ids are joined with commas into one argument through each element's toString, e.g. [3,
     * 7, 12] becomes "3,7,12".
     */
    public void load(List scheduleIds) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class)
                .getSchedules(TextUtils.join(",", scheduleIds)));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onSuccess((List) result.getData());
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
