/*
 * Fetches one page of a region's fans through an anonymous BasePresenter bound to the given owner
 * and hands the list and its size to the callback. A 200 with non-null data counts as success;
 * anything else goes to error, and onFinish calls finish in every case.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.RegionApi;
import network.ApiClient;

/** Loads a page of a region's fans (RegionFollowUser). */
public class FansPresenter {
    public interface FansCallback {
        /** count: how many fans the page holds. */
        void onLoaded(List fans, int count);

        void error(int errorCode, String message);

        void finish();
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final FansCallback callback;

    public FansPresenter(Context context, LifecycleOwner owner, FansCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void load(String regionId, int page, int size) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                // Integer.valueOf(200).equals avoids unboxing a null code; a 200 with null data
                // takes the error branch, carrying code 200 and the server's message.
                if (Integer.valueOf(200).equals(result.getCode()) && result.getData() != null) {
                    List fans = (List) result.getData();
                    callback.onLoaded(fans, fans.size());
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
                callback.finish();
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(RegionApi.class).getFans(regionId, page, size));
    }
}
