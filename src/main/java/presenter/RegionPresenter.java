/*
 * Fetches a region's live room through an anonymous BasePresenter bound to the owner and passes it
 * on together with the fromBg flag the caller gave, so the page can tell apart answers to
 * background loads.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.LiveItem;

import api.RegionApi;
import network.ApiClient;

/** Loads a region's live room (null when it has none). */
public class RegionPresenter {
    public interface RegionCallback {
        /** fromBg: the load was asked with the page in the background. */
        void onLiveLoaded(LiveItem liveItem, boolean fromBg);

        void error(int errorCode, String message);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final RegionCallback callback;

    public RegionPresenter(Context context, LifecycleOwner owner, RegionCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void load(String regionId, boolean fromBg) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                // Unlike the detail and item loaders, a 200 with null data still counts as success
                // and reaches onLiveLoaded as null.
                if (result.getCode() != null && result.getCode() == 200) {
                    // fromBg is captured from the argument of load, so each answer carries the
                    // flag of its own request even when loads overlap.
                    callback.onLiveLoaded((LiveItem) result.getData(), fromBg);
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(RegionApi.class).getLive(regionId));
    }
}
