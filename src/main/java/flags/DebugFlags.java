package flags;

/** Whether the app's debug-only behaviour is on. */
public class DebugFlags {
    public static boolean enabled;
}
