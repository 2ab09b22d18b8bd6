package app.router;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the callback through which the module that owns conference pages opens them for AppRouter.
 * AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class ConferenceRouter {
    private static ConferenceRouter instance;

    private ConferenceCallback callback;

    public static synchronized ConferenceRouter getInstance() {
        if (instance == null) {
            instance = new ConferenceRouter();
        }
        return instance;
    }

    public ConferenceCallback getConferenceCallback() {
        return callback;
    }

    public void setConferenceCallback(ConferenceCallback callback) {
        this.callback = callback;
    }

    public interface ConferenceCallback {
        void openConference(Context context, String conferenceKey);

        void openConferenceLive(Context context, int style, String conferenceId, int status, int uiStyle);

        /** Opens the conference list (JS bridge). */
        void open(Activity activity);
    }
}
