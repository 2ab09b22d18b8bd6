/*
 * Fetches one HDLive by id; all answer handling comes from LoadPresenter, including the unchecked
 * cast of the data to HDLive and the mapping of codes to success or error.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdlive.entity.HDLive;

import api.LiveApiService;
import callback.LoadCallback;
import network.ApiClient;

/** Loads an event live (HDLive) by its id. */
public class LiveDetailPresenter extends LoadPresenter<HDLive> {

    public LiveDetailPresenter(Context context, LifecycleOwner lifecycleOwner, LoadCallback<HDLive> callback) {
        super(context, lifecycleOwner, callback);
    }

    public void load(String liveId) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class).getLive(liveId));
    }
}
