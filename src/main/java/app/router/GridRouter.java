package app.router;

import android.app.Activity;
import android.content.Context;

import com.selveno.bdbase.entity.CustomLocation;

/**
 * Holds the callback through which the module that owns grid (patrol) services opens them for
 * AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class GridRouter {
    private static GridRouter instance;

    private GridCallback callback;

    public static synchronized GridRouter getInstance() {
        if (instance == null) {
            instance = new GridRouter();
        }
        return instance;
    }

    public GridCallback getGridCallback() {
        return callback;
    }

    public void setGridCallback(GridCallback callback) {
        this.callback = callback;
    }

    public interface GridCallback {
        /** Stops the background locating. */
        void stop(Context context);

        /** Sends the stored locations; the listener gets how many are left (0 when all went). */
        void send(Activity activity, GridListener<Integer> listener);

        /** How many stored locations are not sent yet. */
        int remainingCount(Activity activity);

        /** Starts sending the stored locations again. */
        void restart(Activity activity);

        boolean isRunning(Activity activity);

        /** Starts background locating every intervalMs (or minDistance metres), tagged. */
        void start(Activity activity, long intervalMs, long minDistance, String tag);

        /** Locates once. */
        void locate(Activity activity, String tag, GridListener<CustomLocation> listener);

        /** Records one location report of the tagged kind. */
        void report(Activity activity, long time, double latitude, double longitude, String tag, int type, String address);
    }

    /** Hears one grid request: its result, or that it failed. */
    public interface GridListener<T> {
        void success(T result);

        void error();
    }
}
