package common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the app's activities and tells its listener when the app is opened or closed (its first
 * activity created, its last one destroyed) and when it comes to the foreground or goes to the
 * background (its first activity started, its last one stopped). A configuration change counts as
 * neither.
 */
public class AppUseMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppUseMonitor INSTANCE = new AppUseMonitor();

    private AppUseListener listener;
    private int created;
    private int started;
    private boolean recreating;
    private boolean restarting;

    public static AppUseMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        created = 0;
        started = 0;
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setAppUseListener(AppUseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (created++ == 0 && !recreating && listener != null) {
            listener.onAppUse(true);
        }
        recreating = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && !restarting && listener != null) {
            listener.onForeground(true);
        }
        restarting = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        restarting = activity.isChangingConfigurations();
        if (--started == 0 && !activity.isChangingConfigurations() && listener != null) {
            listener.onForeground(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        recreating = activity.isChangingConfigurations();
        if (--created == 0 && !activity.isChangingConfigurations() && listener != null) {
            listener.onAppUse(false);
        }
    }

    /** Hears about the app's use. */
    public interface AppUseListener {
        /** The app was opened (true) or closed (false). */
        void onAppUse(boolean open);

        /** The app came to the foreground (true) or went to the background (false). */
        void onForeground(boolean foreground);
    }
}
