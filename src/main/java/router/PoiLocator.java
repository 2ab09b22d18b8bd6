package router;

import android.app.Activity;

import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdbase.entity.CustomPoiItem;
import com.selveno.bdbase.entity.PoiSearchParam;

import java.util.List;

/**
 * Holds the location service the host installs: it locates the device and searches places (POIs)
 * around a point. Without one, screens go without location.
 */
public class PoiLocator {
    private static final PoiLocator INSTANCE = new PoiLocator();

    private LocationCallback callback;

    public static PoiLocator getInstance() {
        return INSTANCE;
    }

    public LocationCallback getCallback() {
        return callback;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /** The location service. */
    public interface LocationCallback {
        /** Finds where the device is; tag names the asking screen. */
        void locate(Activity activity, String tag, LocationListener listener);

        /** Searches places by param's keyword around its point, a page at a time. */
        void search(Activity activity, PoiListener listener, PoiSearchParam param);
    }

    public interface LocationListener {
        void success(CustomLocation location);

        void error();
    }

    /** Hears a page of places (onList), or one place (onItem), or that the search failed. */
    public interface PoiListener {
        void onList(List data, int page);

        void onItem(CustomPoiItem data, int page);

        void error();
    }
}
