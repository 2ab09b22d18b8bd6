package app.router;

import android.content.Context;

import com.selveno.bdbase.qttrack.TrackListener;

/**
 * Holds the callback through which the module that owns usage tracking opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class TrackRouter {
    private static TrackRouter instance;

    private TrackCallback callback;

    public static synchronized TrackRouter getInstance() {
        if (instance == null) {
            instance = new TrackRouter();
        }
        return instance;
    }

    public TrackCallback getCallback() {
        return callback;
    }

    public void setCallback(TrackCallback callback) {
        this.callback = callback;
    }

    public interface TrackCallback {
        long getTrackDuration(Context context);

        void openSessionPage(Context context);

        void trackEvent(Context context, String eventName, long duration, TrackListener listener);
    }
}
