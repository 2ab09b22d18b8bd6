package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns live-stream pages opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class StreamRouter {
    private static StreamRouter instance;

    private StreamCallback callback;

    public static synchronized StreamRouter getInstance() {
        if (instance == null) {
            instance = new StreamRouter();
        }
        return instance;
    }

    public StreamCallback getCallback() {
        return callback;
    }

    public void setCallback(StreamCallback callback) {
        this.callback = callback;
    }

    public interface StreamCallback {
        /** Fetches a live's stream addresses; all five arrive null when that fails. */
        void requestStream(Context context, String liveId, StreamListener listener);

        void openLiveIndex(Context context, int hanxinStyle);

        void openLiveStream(Context context, int hanxinStyle, String streamId, int streamType, int streamStatus);
    }

    /** Hears a live's stream addresses. */
    public interface StreamListener {
        void onResult(String codeUrl, String vflag, String pushUrl, String liveChatUrl, String authCodeUrl);
    }
}
