/*
 * Fetches one RegionItem by region id through an anonymous BasePresenter bound to the owner and
 * hands it to onRegionLoaded on code 200 with data.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.RegionItem;

import api.RegionApi;
import network.ApiClient;

/** Loads a region's detail for its main page. */
public class RegionDetailPresenter {
    public interface RegionDetailCallback {
        void onRegionLoaded(RegionItem regionItem);

        void error(int errorCode, String message);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final RegionDetailCallback callback;

    public RegionDetailPresenter(Context context, LifecycleOwner owner, RegionDetailCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void load(String regionId) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                // A 200 with null data is reported as error with code 200; a null code becomes -1.
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    callback.onRegionLoaded((RegionItem) result.getData());
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            // No finish step runs, and RegionDetailCallback has no finish method, so the caller
            // sees only onRegionLoaded or error.
            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(RegionApi.class).getDetail(regionId));
    }
}
