package track;

import android.app.Application;
import android.content.Context;

import com.selveno.bdbase.qttrack.TrackListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers, for each screen, the position its video stopped at: the screen stores it when it
 * leaves and reads and clears it when it is shown again. The application turns it on at start.
 */
public class Tracker {
    private static final Map<Context, Tracker> TRACKERS = new WeakHashMap<>();
    private static boolean enabled;

    private long time;

    /** Turns the tracker on for the application. */
    public static void init(Application application) {
        enabled = true;
    }

    public static boolean isEnabled(Context context) {
        return enabled;
    }

    /** The tracker of the given screen. */
    public static synchronized Tracker get(Context context) {
        Tracker tracker = TRACKERS.get(context);
        if (tracker == null) {
            tracker = new Tracker();
            TRACKERS.put(context, tracker);
        }
        return tracker;
    }

    /** Stores the position (in milliseconds) the video at the given address stopped at. */
    public void track(String title, long time, TrackListener listener) {
        this.time = time;
    }

    /** The stored position, or 0 when none is stored. */
    public long getTime() {
        return time;
    }

    /** Clears the stored position. */
    public void stop() {
        time = 0;
    }
}
