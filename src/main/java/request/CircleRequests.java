/*
 * Builds the circle API from ApiClient's retrofit and runs a Single of Result. The network call is
 * made on the I/O scheduler and the results arrive on the main scheduler. A ResultObserver
 * subclass maps each outcome onto the LoadCallback. The owner variant routes the subscription
 * through AutoDisposeHelper before subscribing.
 */
package request;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callback.LoadCallback;
import dispose.AutoDisposeHelper;
import io.reactivex.rxjava3.core.Single;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/**
 * Runs the circle modules' requests: an answer with code 200 goes to the callback's success, any
 * other answer or a failure to error (-1 without an answer), then finish, on the main thread.
 */
public final class CircleRequests {
    private CircleRequests() {
    }

    public static CircleApi api(Context context) {
        // Each call creates a new CircleApi proxy from the retrofit instance ApiClient returns for
        // these two flags.
        return ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class);
    }

    public static <T> void run(Context context, Single<Result<T>> request, LoadCallback<T> callback) {
        run(context, null, request, callback);
    }

    /** With an owner the request is dropped when the owner's lifecycle ends. */
    public static <T> void run(Context context, LifecycleOwner owner, Single<Result<T>> request, LoadCallback<T> callback) {
        // subscribeOn moves the request off the main thread. observeOn makes every callback below
        // run on the main thread, so callers may touch views from them.
        Single<Result<T>> single = request.subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get());
        ResultObserver<Result<T>> observer = new ResultObserver<Result<T>>(context) {
            @Override
            public void onResult(Result<T> result) {
                if (result.getCode() != null && result.getCode() == 200) {
                    try {
                        // If success throws, the exception is reported through error with -1. So a
                        // callback can hear success and then error for the same answer.
                        callback.success(result.getData());
                    } catch (Exception e) {
                        callback.error(-1, e.getMessage());
                    }
                } else {
                    // A missing code becomes -1. For example, a result with a null code and msg
                    // "x" gives error(-1, "x").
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
        };
        // Only the owner branch ties the subscription to a lifecycle. The null branch keeps it
        // alive until the Single ends.
        if (owner == null) {
            single.subscribe(observer);
        } else {
            single.to(AutoDisposeHelper.<Result<T>>bind(AndroidLifecycleScopeProvider.from(owner))).subscribe(observer);
        }
    }
}
