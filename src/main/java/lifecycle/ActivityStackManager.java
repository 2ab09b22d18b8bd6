package lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens in start order: base screens add themselves when created and are removed when
 * destroyed.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    private boolean backDisabled;

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Removes the screen from the stack and finishes it unless it is finishing or destroyed already. */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /** The open screens, oldest first. */
    public List<Activity> getActivityList() {
        return activities;
    }

    /** True while any screen is open. */
    public boolean isAppRunning() {
        return !activities.isEmpty();
    }

    /** True when a screen of the class named className is open. */
    public boolean hasActivity(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Whether base screens swallow the back key. */
    public boolean isBackDisabled() {
        return backDisabled;
    }

    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    /** Finishes every open screen. */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
