package core;

/**
 * The app's core module; init runs once at start.
 */
public class CoreManager {
    private static final CoreManager SINGLETON = new CoreManager();

    private boolean initialized;

    public static CoreManager getSingleton() {
        return SINGLETON;
    }

    public void init() {
        initialized = true;
    }
}
