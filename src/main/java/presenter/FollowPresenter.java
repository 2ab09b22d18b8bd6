/*
 * Sends one follow request for a region through an anonymous BasePresenter bound to the owner and
 * reports back by region id on code 200, or with the code and message otherwise.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import api.RegionApi;
import network.ApiClient;

/** Toggles the signed-in user's follow of a region. */
public class FollowPresenter {
    public interface FollowCallback {
        /** The toggle went through for regionId. */
        void onFollowResult(String regionId);

        void error(int errorCode, String message);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final FollowCallback callback;

    public FollowPresenter(Context context, LifecycleOwner owner, FollowCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void load(String regionId) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                // The code is read once into a local so the null check and the comparison to 200
                // use the same value; a null code is reported as -1.
                Integer code = result.getCode();
                if (code != null && code == 200) {
                    callback.onFollowResult(regionId);
                } else {
                    callback.error(code != null ? code : -1, result.getMsg());
                }
            }

            // Nothing runs at the end of the request, and FollowCallback has no finish method, so
            // this class reports the end only through onFollowResult or error.
            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(RegionApi.class).follow(regionId));
    }
}
