package log;

/**
 * The app's logging switch: whether debug output is on.
 */
public final class LogConfig {
    private static boolean debug;

    private LogConfig() {
    }

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }
}
