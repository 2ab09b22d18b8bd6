/*
 * Base SingleObserver for one API call: onSuccess passes the value to onResult, and onError sorts
 * the throwable into onNetworkError or onFailure. Either path ends by calling onFinish. The
 * default failure hooks show a short toast, so an override that skips super replaces the toast.
 */
package network;

import android.content.Context;
import android.widget.Toast;

import com.obrovel.app.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observes one API request: the answer goes to onResult, a failure to onNetworkError (no
 * connection, timeout) or onFailure (any other error, shown with its message); onFinish follows
 * either way.
 */
public abstract class ResultObserver<T> implements SingleObserver<T> {
    protected final Context context;

    public ResultObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T result) {
        // Only these two checked exceptions from onResult are routed to onFailure; other
        // exceptions propagate out of onSuccess.
        try {
            onResult(result);
        } catch (UnsupportedEncodingException | JSONException e) {
            onFailure(e.getMessage());
        }
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // Any IOException counts as a network error, timeouts included, and so does the one
        // ApiClient throws when no backend url is set.
        if (e instanceof IOException) {
            onNetworkError();
        } else {
            // toString is the fallback when the message is null, so the toast gets text either
            // way.
            onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
        }
        onFinish();
    }

    public void onResult(T result) throws UnsupportedEncodingException, JSONException {
    }

    public void onFinish() {
    }

    public void onNetworkError() {
        Toast.makeText(context, R.string.net_error_network, Toast.LENGTH_SHORT).show();
    }

    public void onFailure(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
