package plugin;

import android.content.Context;

/**
 * Start-up of the app's plug-in modules.
 */
public final class PluginSetup {
    private static Context context;

    private PluginSetup() {
    }

    public static void init(Context context) {
        PluginSetup.context = context.getApplicationContext();
    }
}
