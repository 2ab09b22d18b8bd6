/*
 * Requests one page from ElementApi by id and reports it to a BannerCallback. Code 200 gives
 * onSuccess with the payload cast to Page; anything else gives error. onComplete comes when the
 * request ends.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;

import network.ApiClient;
import presenter.BasePresenter;

/** Loads one configured page by its id. */
public class BannerLoader2 extends BasePresenter {

    /** Hears one page load: the page, or the server's error; onComplete follows either way. */
    public interface BannerCallback {
        void onSuccess(Page page);

        void onComplete();

        void error(int httpCode, String message);
    }

    private final BannerCallback callback;

    public BannerLoader2(Context context, LifecycleOwner lifecycleOwner, BannerCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load(int id) {
        // The Retrofit instance comes from getRetrofit(false, false), the variant the other
        // element and content loaders here use.
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(ElementApi.class)
                .getPage(id));
    }

    @Override
    public void onResult(Result result) {
        // Only the code is tested, so a 200 answer without data calls onSuccess with null.
        if (result.getCode() != null && result.getCode() == 200) {
            callback.onSuccess((Page) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.onComplete();
    }

    @Override
    public void onFailure(String msg) {
        // Failures report -1, the same code used when the server's answer has no code.
        callback.error(-1, msg);
    }
}
