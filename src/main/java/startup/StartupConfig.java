package startup;

import android.content.Context;

/**
 * Start-up configuration; init gives it the application context.
 */
public final class StartupConfig {
    private static Context context;

    private StartupConfig() {
    }

    public static void init(Context context) {
        StartupConfig.context = context.getApplicationContext();
    }
}
