package util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen the app is showing: every base screen sets itself here when it is created, so code without
 * a screen of its own can reach the current one. Held weakly, so a closed screen is not kept alive.
 */
public final class AppEnvironment {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    private AppEnvironment() {
    }

    public static void set(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** The last screen set, or null once it is gone. */
    public static Activity get() {
        return current.get();
    }
}
