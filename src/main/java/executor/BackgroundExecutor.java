package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background thread for small disk work that must stay off the main thread; tasks
 * run one after another in the order given.
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "background");
        thread.setDaemon(true);
        return thread;
    });

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
