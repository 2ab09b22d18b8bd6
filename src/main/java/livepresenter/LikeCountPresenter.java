package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.LiveApiService;
import callback.LoadCallback;
import network.ApiClient;
import presenter.LoadPresenter;

/** Adds a like to an event live; the new count reaches the room through the live socket. */
public class LikeCountPresenter extends LoadPresenter<Void> {

    public LikeCountPresenter(Context context, LifecycleOwner lifecycleOwner, LoadCallback<Void> callback) {
        super(context, lifecycleOwner, callback);
    }

    public void load(String liveId) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class).like(liveId));
    }
}
