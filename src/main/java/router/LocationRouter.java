package router;

import android.app.Activity;

import com.selveno.bdbase.entity.CustomLocation;

/**
 * Holds the callback through which the module that owns locating answers location requests of
 * the web pages.
 */
public class LocationRouter {
    private static LocationRouter instance;

    private LocationCallback callback;

    public static synchronized LocationRouter getInstance() {
        if (instance == null) {
            instance = new LocationRouter();
        }
        return instance;
    }

    public LocationCallback getCallback() {
        return callback;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public interface LocationCallback {
        /** Locates once; tag names the requester. */
        void locate(Activity activity, String tag, LocationListener listener);
    }

    /** Hears one location request. */
    public interface LocationListener {
        void success(CustomLocation location);

        void error();
    }
}
