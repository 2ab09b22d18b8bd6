package screen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/px conversion. Screen sizes are the display metrics of the resources; window
 * sizes are the bounds of the activity's window, which differ on foldables and in split screen.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Converts a size in pixels to the sp value that setTextSize expects. */
    public static float scaledSize(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / metrics.scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the activity's window; the screen width when the context has no activity. */
    public static int getWindowWidth(Context context) {
        Rect bounds = windowBounds(context);
        return bounds != null ? bounds.width() : getScreenWidth(context);
    }

    /** Height of the activity's window, system bars included; the screen height without an activity. */
    public static int getDisplayHeight(Context context) {
        Rect bounds = windowBounds(context);
        return bounds != null ? bounds.height() : getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the post picture banner: square, as wide as the screen. */
    public static int getDefaultHeight(Context context) {
        return getWindowWidth(context);
    }

    /** Height of the post picture banner on an unfolded screen: half the window height. */
    public static int getUnfoldedHeight(Context context) {
        return getDisplayHeight(context) / 2;
    }

    private static Rect windowBounds(Context context) {
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper
                && ((ContextWrapper) base).getBaseContext() != null) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return ((Activity) base).getWindowManager().getCurrentWindowMetrics().getBounds();
        }
        return null;
    }
}
