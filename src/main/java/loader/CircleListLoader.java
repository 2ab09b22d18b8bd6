package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdregion.entity.circle.CirclePage;

import java.util.ArrayList;
import java.util.List;

import callback.LoadCallback;
import circle.CircleVideoApi;
import network.ApiClient;
import request.CircleRequests;

/**
 * Loads pages of region-circle videos (type 0 newest first, 1 most played first); the callback
 * hears onSuccess with the page's videos, its number and how many videos there are in all.
 */
public class CircleListLoader {
    /** Videos per page. */
    public static final int PAGE_SIZE = 20;

    private final Callback callback;
    private final LifecycleOwner owner;
    private final Context context;

    public CircleListLoader(Callback callback, LifecycleOwner owner, Context context) {
        this.callback = callback;
        this.owner = owner;
        this.context = context;
    }

    public void load(int page, int type) {
        load(page, type, null, false);
    }

    /** A page of the region's videos (regionId null: all regions); examine: those waiting for review. */
    public void load(int page, int type, String regionId, boolean examine) {
        CircleVideoApi api = ApiClient.getInstance(context).getRetrofit(false, false).create(CircleVideoApi.class);
        CircleRequests.run(context, owner, api.getVideos(type, page, PAGE_SIZE, regionId, examine ? 0 : null),
                new LoadCallback<CirclePage>() {
            @Override
            public void success(CirclePage data) {
                List items = data.getList() == null ? new ArrayList() : new ArrayList(data.getList());
                callback.onSuccess(items, page, data.getTotal());
            }

            @Override
            public void error(int code, String msg) {
                callback.error(code, msg);
            }

            @Override
            public void finish() {
                callback.finish();
            }
        });
    }

    public interface Callback {
        void onSuccess(List items, int page, int total);

        void error(int code, String msg);

        void finish();
    }
}
