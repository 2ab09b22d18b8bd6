package task;

/**
 * Configuration of the points tasks; init runs once at start.
 */
public class TaskConfig {
    private static final TaskConfig INSTANCE = new TaskConfig();

    private boolean initialized;

    public static TaskConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }
}
