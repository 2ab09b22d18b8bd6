/*
 * Asks the backend to make one product the live's current one. setCurrentGoods turns the Goods
 * into JSON with the shared Gson and sends it with the anchor id through a BasePresenter tied to
 * the owner. The Callback hears onGoodsSet for a code-200 answer and error otherwise.
 */
package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.Goods;

import api.LivePushApi;
import json.GsonHolder;
import network.ApiClient;
import presenter.BasePresenter;

/** Shows a product as the live's current one to the viewers. */
public class GoodsPresenter {
    public interface Callback {
        void onGoodsSet();

        void error(int code, String message);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final Callback callback;

    public GoodsPresenter(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void setCurrentGoods(String anchorId, Goods goods) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                // The answer's data is never read. A null code is reported as -1, so a missing
                // code with message m gives error(-1, m).
                if (result.getCode() != null && result.getCode() == 200) {
                    callback.onGoodsSet();
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(LivePushApi.class)
                .setCurrentGoods(anchorId, GsonHolder.getInstance().getGson().toJson(goods)));
    }
}
