package camera;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The camera dialog each activity has open.
 */
public final class CameraDialogs {
    static final Map<Activity, CameraDialog> CURRENT = new WeakHashMap<>();

    private CameraDialogs() {
    }

    /** The camera dialog open on activity, or null. */
    public static CameraDialog getCurrent(Activity activity) {
        return CURRENT.get(activity);
    }
}
