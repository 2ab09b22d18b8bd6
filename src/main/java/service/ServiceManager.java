package service;

import android.content.Context;

/**
 * The app's background services: init prepares them at start, start runs them once the user has
 * agreed to the privacy terms.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private boolean initialized;
    private boolean started;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public synchronized void start(Context context, boolean agreed) {
        started = initialized && agreed;
    }
}
