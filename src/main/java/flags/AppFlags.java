package flags;

/** App-wide switches the application sets at start. */
public class AppFlags {
    /** Whether video screens remember where playback stopped and resume there when shown again. */
    public static boolean enabled;

    /** Whether pages that bring their own colour let it show through (their lists get no background). */
    public static boolean transparentBackground;
}
