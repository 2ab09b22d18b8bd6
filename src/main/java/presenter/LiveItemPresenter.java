/*
 * Fetches one LiveItem through an anonymous BasePresenter bound to the given owner and hands it to
 * the callback only when the code is 200 and data is present.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.LiveItem;

import api.RegionApi;
import network.ApiClient;

/** Loads a live room by its id, with its region, trailer and live count. */
public class LiveItemPresenter {
    public interface LiveItemCallback {
        void onLoaded(LiveItem liveItem);

        void error(int code, String msg);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final LiveItemCallback callback;

    public LiveItemPresenter(Context context, LifecycleOwner owner, LiveItemCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void load(String liveId) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                Integer code = result.getCode();
                // A 200 with null data falls into the error branch with code 200 and the server's
                // message, so error does not always mean a failed code.
                if (code != null && code == 200 && result.getData() != null) {
                    callback.onLoaded((LiveItem) result.getData());
                } else {
                    callback.error(code != null ? code : -1, result.getMsg());
                }
            }

            // No finish is reported, since LiveItemCallback has no such method; callers see only
            // onLoaded or error.
            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(RegionApi.class).getLiveItem(liveId));
    }
}
