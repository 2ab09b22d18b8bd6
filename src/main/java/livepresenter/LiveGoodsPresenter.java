/*
 * Saves the goods on sale in the anchor's live. saveGoods passes the caller's JSON text unchanged
 * to one LivePushApi call on a BasePresenter bound to the owner. The Callback hears onGoodsSaved
 * for a code-200 answer and error otherwise.
 */
package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import api.LivePushApi;
import network.ApiClient;
import presenter.BasePresenter;

/** Saves the goods on sale in the anchor's live (a JSON list of products). */
public class LiveGoodsPresenter {
    public interface Callback {
        void onGoodsSaved();

        void error(int code, String message);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final Callback callback;

    public LiveGoodsPresenter(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void saveGoods(String shopJson) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                // The code alone decides the outcome, and the data is ignored. A null code becomes
                // -1, so code 403 with message m gives error(403, m), while a missing code gives
                // error(-1, m).
                if (result.getCode() != null && result.getCode() == 200) {
                    callback.onGoodsSaved();
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(LivePushApi.class)
                .saveGoods(shopJson));
    }
}
