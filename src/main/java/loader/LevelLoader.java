package loader;

import android.content.Context;

import callback.LoadCallback;
import integral.IntegralApi;
import integral.LoadObserver;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;

/**
 * Loads a user's points level (UserLevel: name and icon) for the callback.
 */
public class LevelLoader {
    private final Context context;
    private final LoadCallback callback;

    public LevelLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** userId null: the signed-in user's level. */
    public void load(String userId) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(IntegralApi.class).getLevel(userId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new LoadObserver<>(context, callback));
    }
}
