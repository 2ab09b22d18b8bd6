package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets horizontal strips up.
 */
public final class RecyclerViewUtil {
    private RecyclerViewUtil() {
    }

    /**
     * Leaves endSpace px after the last item, into which the strip can be scrolled (room for a
     * "more" hint), and turns the over-scroll glow off.
     */
    public static void setup(RecyclerView recyclerView, int endSpace) {
        recyclerView.setClipToPadding(false);
        recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(), endSpace,
                recyclerView.getPaddingBottom());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
