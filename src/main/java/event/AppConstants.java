package event;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that take part in the signed-in user's events: a screen registers while a user is
 * signed in and unregisters when it is destroyed.
 */
public class AppConstants {
    private static final AppConstants INSTANCE = new AppConstants();

    private final List<Activity> registered = new ArrayList<>();

    public static AppConstants getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        if (!registered.contains(activity)) {
            registered.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        registered.remove(activity);
    }
}
