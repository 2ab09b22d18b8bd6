/*
 * Stand-in for the Android Support Library class of this name, which the served SmartRefreshLayout
 * kernel (io.github.scwang90:refresh-layout-kernel, built before AndroidX) links against. It hands
 * on to its AndroidX successor.
 */
package android.support.v4.view;

import android.view.View;

/** The ViewCompat member the kernel calls. */
public final class ViewCompat {
    private ViewCompat() {
    }

    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
