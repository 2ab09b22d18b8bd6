package app.router;

import android.content.Context;

/**
 * Holds the callback told when the app-wide player is closed by the user (the floating window's
 * close button), so the module that owns the player notification can remove it.
 */
public class PlayerManager {
    private static PlayerManager instance;

    private PlayerCallback callback;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public PlayerCallback getCallback() {
        return callback;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /** Tells the callback, if any, that the player was closed. */
    public void notifyClosed(Context context) {
        if (callback != null) {
            callback.onPlayerClosed(context);
        }
    }

    public interface PlayerCallback {
        void onPlayerClosed(Context context);
    }
}
