package settings;

import android.content.Context;

/**
 * The stored animation mode of animated bottom tabs. Mode 2 keeps them static: no select
 * animation, only the unselected loop.
 */
public final class AnimModeStore {
    private static final String PREFS = "anim_mode";
    private static final String KEY_MODE = "mode";

    private AnimModeStore() {
    }

    public static int getMode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_MODE, 0);
    }
}
