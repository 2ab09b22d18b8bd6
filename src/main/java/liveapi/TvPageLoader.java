package liveapi;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdlive.entity.Tv3Page;

import api.LiveApiService;
import callback.LoadCallback;
import network.ApiClient;
import presenter.LoadPresenter;

/** Loads the channels and articles shown under a TV or radio page's player. */
public class TvPageLoader extends LoadPresenter<Tv3Page> {

    public TvPageLoader(Context context, LifecycleOwner lifecycleOwner, LoadCallback<Tv3Page> callback) {
        super(context, lifecycleOwner, callback);
    }

    public void load(String groupId) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class).getTvPage(groupId));
    }
}
