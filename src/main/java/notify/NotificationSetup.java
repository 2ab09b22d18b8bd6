package notify;

/**
 * One-time set-up of the app's notifications, run once at start before any notification is posted.
 */
public final class NotificationSetup {
    private static boolean initialized;

    private NotificationSetup() {
    }

    public static void init() {
        initialized = true;
    }
}
