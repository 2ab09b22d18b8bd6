package app.router;

import android.content.Context;

/**
 * Holds the callback through which the module that owns points missions and invitations opens them for
 * AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class MissionRouter {
    private static MissionRouter instance;

    private MissionCallback callback;

    public static synchronized MissionRouter getInstance() {
        if (instance == null) {
            instance = new MissionRouter();
        }
        return instance;
    }

    public MissionCallback getCallback() {
        return callback;
    }

    public void setCallback(MissionCallback callback) {
        this.callback = callback;
    }

    public interface MissionCallback {
        void openInvite(Context context, int hanxinStyle);

        void openMission(Context context, int hanxinStyle);
    }
}
