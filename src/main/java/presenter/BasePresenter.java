package presenter;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import dispose.AutoDisposeHelper;
import io.reactivex.rxjava3.core.Single;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ResultObserver;

/**
 * Base of the presenters that run one API request at a time: execute sends it on the IO scheduler
 * and calls onResult, then onFinish, on the main thread. With a LifecycleOwner the request is
 * disposed when the owner's lifecycle ends; without one it runs to the end.
 */
public abstract class BasePresenter {
    protected final Context context;
    protected final LifecycleOwner lifecycleOwner;

    public BasePresenter(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }

    public <T extends Result<?>> void execute(Single<T> request) {
        Single<T> single = request.subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get());
        ResultObserver<T> observer = new ResultObserver<T>(context) {
            @Override
            public void onResult(T result) throws UnsupportedEncodingException, JSONException {
                BasePresenter.this.onResult(result);
            }

            @Override
            public void onFinish() {
                BasePresenter.this.onFinish();
            }

            @Override
            public void onNetworkError() {
                BasePresenter.this.onNetworkError();
            }

            @Override
            public void onFailure(String msg) {
                BasePresenter.this.onFailure(msg);
            }
        };
        if (lifecycleOwner == null) {
            single.subscribe(observer);
        } else {
            single.to(AutoDisposeHelper.<T>bind(AndroidLifecycleScopeProvider.from(lifecycleOwner))).subscribe(observer);
        }
    }

    public abstract void onResult(Result result) throws UnsupportedEncodingException, JSONException;

    public abstract void onFinish();

    /** No connection or a timeout: tells the user. */
    public void onNetworkError() {
        Toast.makeText(context, R.string.net_error_network, Toast.LENGTH_SHORT).show();
    }

    /** Any other failure: shows its message. */
    public void onFailure(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
