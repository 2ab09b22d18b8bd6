/*
 * Stand-in for the Android Support Library class of this name, which the served SmartRefreshLayout
 * kernel (io.github.scwang90:refresh-layout-kernel, built before AndroidX) links against. It hands
 * on to its AndroidX successor.
 */
package android.support.v4.widget;

import android.content.Context;

/** The AndroidX NestedScrollView under its old name; the kernel checks for it and flings it. */
public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
