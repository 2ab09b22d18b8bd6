package window;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Window helpers for the player screens. */
public final class WindowHelper {
    private WindowHelper() {
    }

    /**
     * Asks the activity behind context for an orientation (an ActivityInfo.SCREEN_ORIENTATION_*
     * value, e.g. 1 portrait); nothing when the context belongs to no activity.
     */
    public static void setScreenOrientation(Context context, int orientation) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }
}
