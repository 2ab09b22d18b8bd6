package wauth;

import android.app.Activity;

/**
 * Stands in for the ID-card ("WAuth") authorising app's SDK, which is not served. There is no
 * authorising app here: isAvailable is false and start answers through onFailed that the service
 * is not available; it never hands out authorisation data.
 */
public final class WAuthClient {
    /** Hears the authorising app's answer. */
    public interface Listener {
        void onSuccess(String bizSeq, String idCardAuthData);

        void onFailed(String message);
    }

    private WAuthClient() {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void start(Activity activity, Listener listener) {
        listener.onFailed("身份证登录服务不可用");
    }
}
