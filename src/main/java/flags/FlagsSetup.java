package flags;

import android.content.Context;

/**
 * Sets the app-wide switches to their defaults at start; the application then sets those it
 * wants otherwise.
 */
public final class FlagsSetup {
    private FlagsSetup() {
    }

    public static void init(Context context) {
        DebugFlags.enabled = false;
        AppFlags.enabled = false;
    }
}
