/*
 * Flips whether viewers may chat in an anchor's live. set sends one request carrying only the
 * anchor id, through a BasePresenter bound to the owner, and reads the answer's data as the
 * resulting state. On success the callback hears that state through onStatus first and
 * onSetSuccess after; otherwise it hears error.
 */
package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import api.LivePushApi;
import network.ApiClient;
import presenter.BasePresenter;

/** Turns viewers' chat in the anchor's live off, or on again; the callback hears the new state. */
public class LiveStatusPresenter {
    public interface Callback {
        /** statue 1: chat forbidden, 0: allowed. */
        void onStatus(int statue, String msg);

        void onSetSuccess();

        void error(int code, String message);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final Callback callback;

    public LiveStatusPresenter(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void set(String anchorId) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    // The data is cast to Number rather than Integer, so a value decoded as 1.0
                    // still yields 1 (chat forbidden) and 0.0 yields 0 (allowed).
                    callback.onStatus(((Number) result.getData()).intValue(), result.getMsg());
                    // It comes after onStatus, so a listener reacting to success already has the
                    // new state.
                    callback.onSetSuccess();
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(LivePushApi.class)
                .toggleForbid(anchorId));
    }
}
