package integral;

import android.content.Context;

import callback.LoadCallback;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;

/**
 * Loads the signed-in user's points (IntegralCount) for the callback: success with the count,
 * error with the server's code and message, finish either way. One loader can load again.
 */
public class IntegralCountLoader {
    private final Context context;
    private final LoadCallback callback;

    public IntegralCountLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load() {
        ApiClient.getInstance(context).getRetrofit(false, false).create(IntegralApi.class).getCount()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new LoadObserver<>(context, callback));
    }
}
