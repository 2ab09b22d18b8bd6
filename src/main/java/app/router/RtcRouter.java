package app.router;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the callback through which the module that owns video meetings opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class RtcRouter {
    private static RtcRouter instance;

    private RtcCallback callback;

    public static synchronized RtcRouter getInstance() {
        if (instance == null) {
            instance = new RtcRouter();
        }
        return instance;
    }

    public RtcCallback getRtcCallback() {
        return callback;
    }

    public void setRtcCallback(RtcCallback callback) {
        this.callback = callback;
    }

    public interface RtcCallback {
        void startMeeting(Context context, int hanxinStyle, String meetingId, String meetingPsw, String openMic, int openCam);

        /** Opens the meeting list (JS bridge). */
        void open(Activity activity);
    }
}
