package attrs;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values of the current theme's attributes, with a default when the theme leaves one unset.
 */
public class AttrUtils {
    private AttrUtils() {
    }

    /** The float value of attr, or defValue when the theme has none. */
    public static float getFloat(Context context, int attr, float defValue) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_FLOAT) {
            return value.getFloat();
        }
        if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data;
        }
        return defValue;
    }

    /** The colour of attr, or 0 (transparent) when the theme has none. */
    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0 && value.type < TypedValue.TYPE_FIRST_COLOR_INT) {
            return context.getResources().getColor(value.resourceId, context.getTheme());
        }
        return value.data;
    }

    /**
     * The number attr holds, in its own unit (a "17sp" dimension gives 17), or defValue when the
     * theme has none.
     */
    public static float getDimension(Context context, int attr, float defValue) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToFloat(value.data);
        }
        return getFloat(context, attr, defValue);
    }
}
