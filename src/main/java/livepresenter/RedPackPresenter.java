package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdlive.entity.RedPackInfo;

import api.LiveApiService;
import callback.LoadCallback;
import network.ApiClient;
import presenter.LoadPresenter;

/** Loads the red packet of an event live open to the signed-in user (null when there is none). */
public class RedPackPresenter extends LoadPresenter<RedPackInfo> {

    public RedPackPresenter(Context context, LifecycleOwner lifecycleOwner, LoadCallback<RedPackInfo> callback) {
        super(context, lifecycleOwner, callback);
    }

    public void load(String liveId) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class).getRedPack(liveId));
    }
}
