package feature;

import app.router.GridRouter;
import grid.GridService;
import router.LocationRouter;

/**
 * The app's optional features; init runs once at start and installs the web pages' location
 * service (one-shot locating and grid patrols).
 */
public class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();

    private boolean initialized;

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
        GridService grid = new GridService();
        GridRouter.getInstance().setGridCallback(grid);
        LocationRouter.getInstance().setCallback(grid);
    }
}
