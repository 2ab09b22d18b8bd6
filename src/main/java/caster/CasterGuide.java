package caster;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers whether the anchor has opened the director console before (preferences "caster_guide"). */
public final class CasterGuide {
    private static final String FILE = "caster_guide";
    private static final String KEY = "opened";

    private CasterGuide() {
    }

    /** True the first time it is asked on this device; later calls answer false. */
    public static boolean isFirstOpen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY, false)) {
            return false;
        }
        preferences.edit().putBoolean(KEY, true).apply();
        return true;
    }
}
