package router;

import android.content.Context;

/**
 * Holds the callback of the module that runs the signed-in user's background services; init starts
 * them after a login. Without a registered callback init does nothing.
 */
public class ServiceRouter {
    private static ServiceRouter instance;

    private ServiceCallback callback;

    public static synchronized ServiceRouter getInstance() {
        if (instance == null) {
            instance = new ServiceRouter();
        }
        return instance;
    }

    public void setCallback(ServiceCallback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        if (callback != null) {
            callback.init(context);
        }
    }

    public interface ServiceCallback {
        void init(Context context);
    }
}
