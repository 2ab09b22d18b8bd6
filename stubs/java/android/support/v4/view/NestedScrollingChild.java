/*
 * Stand-in for the Android Support Library class of this name, which the served SmartRefreshLayout
 * kernel (io.github.scwang90:refresh-layout-kernel, built before AndroidX) links against. It hands
 * on to its AndroidX successor.
 */
package android.support.v4.view;

/** The AndroidX NestedScrollingChild under its old name. */
public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
