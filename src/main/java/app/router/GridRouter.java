package app.router;

/**
 * Holds the callback through which the module that owns grid (patrol) services opens them for
 * AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class GridRouter {
    private static GridRouter instance;

    private GridCallback callback;

    public static synchronized GridRouter getInstance() {
        if (instance == null) {
            instance = new GridRouter();
        }
        return instance;
    }

    public GridCallback getGridCallback() {
        return callback;
    }

    public void setGridCallback(GridCallback callback) {
        this.callback = callback;
    }

    public interface GridCallback {
    }
}
