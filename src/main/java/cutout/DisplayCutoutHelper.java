package cutout;

import android.os.Build;
import android.view.WindowManager;

/** Sets how a window's content lies around a display cutout (API 28+; ignored before). */
public final class DisplayCutoutHelper {
    private DisplayCutoutHelper() {
    }

    /** mode is a WindowManager.LayoutParams LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value (1 = short edges). */
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
