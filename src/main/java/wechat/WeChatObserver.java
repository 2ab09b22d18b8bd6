package wechat;

import android.app.Activity;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import toast.ToastUtil;

/**
 * Observes one WeChat web API call for a screen that lives only for it: a good answer goes to
 * onResult; an answer with an errcode, or a failed call, is shown and closes the screen. onFinished
 * follows either way.
 */
public abstract class WeChatObserver<T extends WeChatResponse> implements SingleObserver<T> {
    private final Activity activity;

    public WeChatObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T result) {
        if (result.getErrcode() != 0) {
            fail(result.getErrmsg());
        } else {
            onResult(result);
        }
        onFinished();
    }

    @Override
    public void onError(Throwable e) {
        fail("网络错误");
        onFinished();
    }

    private void fail(String msg) {
        ToastUtil.show(msg);
        activity.finish();
    }

    public abstract void onResult(T result);

    public abstract void onFinished();
}
