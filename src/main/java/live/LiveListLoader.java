package live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.LiveItem;

import java.util.List;

import api.RegionApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the hottest region live: the first of the live list (those on air first, then the most
 * played). An empty list is reported as an error, so a view keeps what it shows.
 */
public class LiveListLoader {
    /** Told of the live loaded; isRefresh is the value load was called with. */
    public interface LiveListListener {
        void onLoaded(LiveItem item, boolean isRefresh);

        void error(int code, String message);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final LiveListListener listener;

    public LiveListLoader(Context context, LifecycleOwner owner, LiveListListener listener) {
        this.context = context;
        this.owner = owner;
        this.listener = listener;
    }

    public void load(boolean isRefresh) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                List<LiveItem> items = (List<LiveItem>) result.getData();
                Integer code = result.getCode();
                if (code == null || code != 200) {
                    listener.error(code == null ? -1 : code, result.getMsg());
                } else if (items == null || items.isEmpty()) {
                    listener.error(404, "暂无直播");
                } else {
                    listener.onLoaded(items.get(0), isRefresh);
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(RegionApi.class).getLives(1, 1));
    }
}
