/*
 * Stand-in for the Android Support Library class of this name, which the served SmartRefreshLayout
 * kernel (io.github.scwang90:refresh-layout-kernel, built before AndroidX) links against. It hands
 * on to its AndroidX successor.
 */
package android.support.v4.content;

import android.content.Context;

/** The ContextCompat member the kernel calls. */
public final class ContextCompat {
    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
