/*
 * Picks offsets by layout manager: GridLayoutManager first, since it extends LinearLayoutManager,
 * then a horizontal LinearLayoutManager, and anything else is treated as a vertical list. The grid
 * ignores edge and splits space across columns; linear lists put edge at both ends and space
 * between items.
 */
package com.selveno.bdviews.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in pixels between the items of a list or grid: space between neighbouring items, edge
 * before the first and after the last item of a linear list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int edge;
    private final int space;

    public SpaceItemDecoration(int space) {
        this(0, space);
    }

    public SpaceItemDecoration(int edge, int space) {
        this.edge = edge;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row without an adapter position keeps the offsets it was given.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int spans = ((GridLayoutManager) manager).getSpanCount();
            // Column is position mod spans, treating each item as one span wide.
            int column = position % spans;
            // Each column gives up space/spans in total, split so neighbours add up to space: with
            // 3 spans and 30 px, column 0 gets 0 and 20, column 1 gets 10 and 10, column 2 gets 20
            // and 0.
            outRect.left = column * space / spans;
            outRect.right = space - (column + 1) * space / spans;
            // Only rows after the first get space above.
            outRect.top = position >= spans ? space : 0;
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = position == 0 ? edge : 0;
            // With a single item, position 0 is also the last, so it gets edge on both sides.
            outRect.right = position == count - 1 ? edge : space;
        } else {
            outRect.top = position == 0 ? edge : 0;
            // Same rule as the horizontal case, turned to top and bottom.
            outRect.bottom = position == count - 1 ? edge : space;
        }
    }
}
