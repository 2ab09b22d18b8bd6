/*
 * Requests a shop configuration from RegionCircleApi through BasePresenter.execute and reports to
 * ShopConfigCallback. The callback has no finish method, so onFinish is empty, and callers learn
 * that the request ended only from onConfigLoaded or error.
 */
package shop;

import android.app.Activity;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.ShopConfigure;

import circle.RegionCircleApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads a user's shop (the signed-in user's when userId is null). The callback hears
 * onConfigLoaded with the shop, or error (404 when the user has no shop).
 */
public class ShopConfigPresenter extends BasePresenter {
    private final ShopConfigCallback callback;

    public ShopConfigPresenter(Activity activity, ShopConfigCallback callback) {
        // No lifecycle owner is passed, so the request is not tied to the activity.
        super(activity, null);
        this.callback = callback;
    }

    public void request(String userId, Integer type) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(RegionCircleApi.class)
                .getShopConfig(userId, type));
    }

    @Override
    public void onResult(Result result) {
        // A 200 answer with null data is treated as an error and reported with code 200 and the
        // server's message.
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            callback.onConfigLoaded((ShopConfigure) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }

    public interface ShopConfigCallback {
        void onConfigLoaded(ShopConfigure config);

        void error(int code, String msg);
    }
}
