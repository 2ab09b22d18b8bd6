/*
 * Adds a bottom gap under every item of a vertical list except the last, converting spaceDp to
 * pixels on each call from the item view's display density.
 */
package com.selveno.bdviews.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A gap of the given dp below every item of a vertical list but the last. */
public class VertSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceDp;

    public VertSpaceItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            // For example, 8dp at density 2.75 is 22 px; items without an adapter position and the
            // last item get no gap from this decoration.
            outRect.bottom = Math.round(spaceDp * view.getResources().getDisplayMetrics().density);
        }
    }
}
