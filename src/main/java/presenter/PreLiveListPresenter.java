/*
 * Fetches one page of a region's trailers between startTime and endTime through an anonymous
 * BasePresenter bound to the owner. Code 200 passes the data on as a raw List, which may be null;
 * other codes go to error, and finish is called at the end.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.RegionApi;
import network.ApiClient;

/** Loads a page of a region's live trailers. */
public class PreLiveListPresenter {
    public interface PreLiveListCallback {
        void onLoaded(List preLiveItems);

        void error(int errorCode, String message);

        void finish();
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final PreLiveListCallback callback;

    public PreLiveListPresenter(Context context, LifecycleOwner owner, PreLiveListCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /** page -1 asks for the first page. */
    public void load(String regionId, String startTime, String endTime, int page, int size) {
        // Any page below 1, such as 0 or -1, is sent as 1 by Math.max before the request is built;
        // page 3 stays 3.
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200) {
                    callback.onLoaded((List) result.getData());
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
                callback.finish();
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(RegionApi.class)
                .getPreviews(regionId, startTime, endTime, Math.max(page, 1), size));
    }
}
