/*
 * Stand-in for the Android Support Library class of this name, which the served SmartRefreshLayout
 * kernel (io.github.scwang90:refresh-layout-kernel, built before AndroidX) links against. It hands
 * on to its AndroidX successor.
 */
package android.support.v4.view;

import android.content.Context;

/** The AndroidX ViewPager under its old name; the kernel only checks for it with instanceof. */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
