package device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.provider.Settings;

import androidx.core.graphics.ColorUtils;

import com.obrovel.app.R;

/**
 * Device and theme facts that decide how screens look: tablet size, night mode, system animations
 * and the app style set by the theme attribute appThemeStyle.
 */
public final class DeviceUtils {
    public static final int STYLE_PRIMARY = 0;
    public static final int STYLE_RED = 1;
    public static final int STYLE_GRAY = 2;

    private DeviceUtils() {
    }

    /** True on screens at least 600dp wide in both directions. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** True when the user switched animations off in the system settings. */
    public static boolean isAnimDisabled(Context context) {
        float scale = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale == 0f;
    }

    /** The theme's appThemeStyle: STYLE_PRIMARY, STYLE_RED or STYLE_GRAY. */
    public static int getThemeStyle(Context context) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{R.attr.appThemeStyle});
        int style = array.getInt(0, STYLE_PRIMARY);
        array.recycle();
        return style;
    }

    public static boolean isPrimaryStyle(Context context) {
        return getThemeStyle(context) == STYLE_PRIMARY;
    }

    public static boolean isGrayMode(Context context) {
        return getThemeStyle(context) == STYLE_GRAY;
    }

    /** True when the theme's background is light, so text on it must be dark to read. */
    public static boolean needsDarkText(Context context) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int background = array.getColor(0, Color.WHITE);
        array.recycle();
        return ColorUtils.calculateLuminance(background) > 0.5;
    }
}
