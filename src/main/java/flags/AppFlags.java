package flags;

/** App-wide switches the application sets at start. */
public class AppFlags {
    /** Whether video screens remember where playback stopped and resume there when shown again. */
    public static boolean enabled;
}
