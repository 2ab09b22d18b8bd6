/*
 * Holds process-wide settings as static fields that any code can read or change; the class is
 * abstract and has no instance members, so it serves only as a shared holder for these values.
 */
package app.settings;

public abstract class AppSettings
{
    public static boolean debugEnabled;

    public static String baseUrl = "";
    public static int retryCount;
    public static int sessionState;
    public static boolean autoRefresh = true;
    public static boolean vibrateOnAlert = true;
    public static boolean testMode;

    public static boolean notifyEnabled = true;
    public static boolean soundEnabled = true;
    public static boolean badgeEnabled = true;

    public static boolean crashReporting;
    public static boolean offlineMode;
    public static boolean skipSplash;
    public static boolean darkTheme = true;
    public static boolean strictMode;
}
