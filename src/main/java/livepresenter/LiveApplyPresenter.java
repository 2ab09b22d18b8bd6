/*
 * Opens a live. apply spreads a LiveApplyParam's cover, title, synopsis, shop JSON and type over
 * one LivePushApi call, made through a BasePresenter tied to the owner. The Callback then hears
 * either the returned LiveDomain or an error code and message.
 */
package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregionlive.entity.LiveApplyParam;
import com.selveno.bdregionlive.entity.LiveDomain;

import api.LivePushApi;
import network.ApiClient;
import presenter.BasePresenter;

/** Opens the signed-in anchor's live; the callback hears the push and pull addresses. */
public class LiveApplyPresenter {
    public interface Callback {
        void onApplySuccess(LiveDomain pushDomain);

        void error(int code, String message);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final Callback callback;

    public LiveApplyPresenter(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void apply(LiveApplyParam param) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                // Success needs both code 200 and non-null data. A 200 answer without a LiveDomain
                // therefore reaches the callback as error(200, msg), and onApplySuccess never gets
                // null.
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    callback.onApplySuccess((LiveDomain) result.getData());
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            // Finishing tells the callback nothing. From onResult it hears only onApplySuccess or
            // error.
            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(LivePushApi.class)
                .apply(param.getCover(), param.getTitle(), param.getSynopsis(), param.getShopJson(), param.getType()));
    }
}
