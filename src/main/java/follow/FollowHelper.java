/*
 * Each call builds one request, an unfollow by id or a follow with the id in a SavaParam body. It
 * runs on the IO scheduler and answers on the main scheduler through a ResultObserver that turns
 * every outcome into a Callback call.
 */
package follow;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.SavaParam;
import com.selveno.bdconnector.entity.Result;

import api.ReporterApi;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import dispose.AutoDisposeHelper;
import io.reactivex.rxjava3.core.Single;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/**
 * Follows or unfollows a reporter for the signed-in user. Each answer comes on the main thread:
 * onFollowChanged with that reporter's new state, or error with the server's code and message;
 * finish follows either way. With a LifecycleOwner the requests end with its lifecycle.
 */
public class FollowHelper {

    public interface Callback {
        void onFollowChanged(String id, boolean followed);

        void error(int code, String msg);

        void finish();
    }

    private final Context context;
    private final LifecycleOwner lifecycleOwner;
    private final Callback callback;

    public FollowHelper(Context context, LifecycleOwner lifecycleOwner, Callback callback) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.callback = callback;
    }

    /** followed is the state shown now: true unfollows the reporter, false follows them. */
    public void changeFollow(String reporterId, boolean followed) {
        // A new Retrofit service is created on each call; nothing is cached between requests.
        ReporterApi api = ApiClient.getInstance(context).getRetrofit(false, false).create(ReporterApi.class);
        Single<Result<Object>> request;
        // followed is the state the user sees, so true sends unfollow and false sends follow.
        if (followed) {
            request = api.unfollow(reporterId);
        } else {
            SavaParam param = new SavaParam();
            param.setReporterId(reporterId);
            request = api.follow(param);
        }
        // Only the observer runs on the main thread, so the Callback may touch views.
        request = request.subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get());
        ResultObserver<Result<Object>> observer = new ResultObserver<Result<Object>>(context) {
            @Override
            public void onResult(Result<Object> result) {
                // Only code 200 counts as success, and the reported state is the opposite of what
                // was shown: followed true gives false.
                if (result.getCode() != null && result.getCode() == 200) {
                    callback.onFollowChanged(reporterId, !followed);
                } else {
                    // A missing code is reported as -1 together with the server's message.
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onNetworkError() {
                // Network and other failures both use code -1, so callers tell them apart only by
                // message.
                callback.error(-1, context.getString(R.string.net_error_network));
            }

            @Override
            public void onFailure(String msg) {
                callback.error(-1, msg);
            }

            @Override
            public void onFinish() {
                callback.finish();
            }
        };
        // With no owner the request runs to its end even if the screen is gone.
        if (lifecycleOwner == null) {
            request.subscribe(observer);
        } else {
            // The request is bound to the owner's lifecycle scope, so it is disposed when that
            // scope ends.
            request.to(AutoDisposeHelper.<Result<Object>>bind(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                    .subscribe(observer);
        }
    }
}
