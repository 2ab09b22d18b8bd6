/*
 * Fetches one live room by id. load sends the RegionLiveApi room request through a BasePresenter
 * bound to the owner. Each outcome is mapped onto the Callback: the LiveItem on success, and
 * otherwise an error code with a message.
 */
package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.LiveItem;

import api.RegionLiveApi;
import network.ApiClient;
import presenter.BasePresenter;

/** Loads the live room of a region, or of a user when no region has the id. */
public class LiveLoader {
    public interface Callback {
        void onLoaded(LiveItem item);

        void error(int errCode, String msg);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final Callback callback;

    public LiveLoader(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void load(String id) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                // Both code 200 and non-null data are required, so onLoaded never receives a null
                // item. A 200 answer without data arrives as error(200, msg).
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    callback.onLoaded((LiveItem) result.getData());
                } else {
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }

            // Network trouble and failures both use code -1. Network trouble carries a null
            // message, so a caller that shows msg has to handle null.
            @Override
            public void onNetworkError() {
                callback.error(-1, null);
            }

            @Override
            public void onFailure(String msg) {
                callback.error(-1, msg);
            }
        }.execute(ApiClient.getInstance(context).getRetrofit().create(RegionLiveApi.class).getRoom(id));
    }
}
