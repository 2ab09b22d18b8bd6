package playback;

/** Player settings that hold for the whole app. */
public class PlayerConfig {
    /**
     * Whether a panel asks before playing over mobile data; cleared once the user chose to go on,
     * so later videos play without asking.
     */
    public static boolean mobileDataPrompt = true;
}
