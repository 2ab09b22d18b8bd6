package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns chat-room pages opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class RoomRouter {
    private static RoomRouter instance;

    private RoomCallback callback;

    public static synchronized RoomRouter getInstance() {
        if (instance == null) {
            instance = new RoomRouter();
        }
        return instance;
    }

    public RoomCallback getCallback() {
        return callback;
    }

    public void setCallback(RoomCallback callback) {
        this.callback = callback;
    }

    public interface RoomCallback {
        void openRoomDetail(Context context, int hanxinStyle, String keyWords, String title);

        void openRoomHome(Context context, int hanxinStyle);

        void openRoomWithTarget(Context context, int hanxinStyle, String target);
    }
}
