package feature;

/**
 * The app's optional features; init runs once at start.
 */
public class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();

    private boolean initialized;

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }
}
