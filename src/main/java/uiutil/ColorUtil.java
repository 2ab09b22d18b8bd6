package uiutil;

import android.graphics.Color;

/** Colour helpers for choosing dark or light content over a background. */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** Whether the colour is light (perceived brightness above half), so dark text and icons suit it. */
    public static boolean isLightColor(int color) {
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness > 127.5;
    }
}
