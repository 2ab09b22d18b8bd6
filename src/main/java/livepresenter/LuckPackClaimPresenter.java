package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.LiveApiService;
import callback.LoadCallback;
import network.ApiClient;
import presenter.LoadPresenter;

/** Claims a red packet for the signed-in user once its task is done; a repeated claim is an error. */
public class LuckPackClaimPresenter extends LoadPresenter<Void> {

    public LuckPackClaimPresenter(Context context, LifecycleOwner lifecycleOwner, LoadCallback<Void> callback) {
        super(context, lifecycleOwner, callback);
    }

    public void load(String redPackId, int taskType, String taskConfig) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class)
                .claimRedPack(redPackId, taskType, taskConfig));
    }
}
