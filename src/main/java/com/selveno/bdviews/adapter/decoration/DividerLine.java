/*
 * Draws a divider under every row but the last of a vertical RecyclerView. getItemOffsets reserves
 * height pixels under each such row and onDraw paints a rect of that height into the gap, from the
 * list's left padding plus left to its width minus right padding and right. Both skip rows without
 * an adapter position and the last item by the same test, so every line lands in a reserved gap.
 * The public constructors turn their inputs into pixels and a colour; the private one only stores
 * them.
 */
package com.selveno.bdviews.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.R;

/**
 * A thin line under every row of a vertical list but the last, inset from the left and right.
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int left;
    private final int right;
    private final int height;

    /** A hairline (0.5dp) in the divider colour, inset by inset pixels on both sides. */
    public DividerLine(Context context, int inset) {
        // Resolves to the private constructor because the height is an int, so inset stays in
        // pixels; the height is 0.5dp rounded with a floor of one pixel, e.g. density 3.0 gives
        // round(1.5) = 2 px.
        this(context, inset, inset, Math.max(1, Math.round(0.5f * context.getResources().getDisplayMetrics().density)),
                ContextCompat.getColor(context, R.color.divider_line));
    }

    /** Insets and height in dp, colour a colour resource. */
    public DividerLine(Context context, int leftDp, int rightDp, float heightDp, int colorRes) {
        // Converts to pixels here, e.g. at density 2.75 a 16dp inset is 44 px and a 0.5dp height
        // rounds 1.375 to 1 px, with max keeping it at least 1.
        this(context, dp(context, leftDp), dp(context, rightDp),
                Math.max(1, dp(context, heightDp)), ContextCompat.getColor(context, colorRes));
    }

    /**
     * Takes pixels and a resolved colour int, not resources.
     */
    private DividerLine(Context context, int left, int right, int height, int color) {
        this.left = left;
        this.right = right;
        this.height = height;
        paint.setColor(color);
    }

    private static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A row without an adapter position gets no gap.
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get height below them and position 4 gets 0.
        outRect.bottom = position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1 ? height : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int start = parent.getPaddingLeft() + left;
        int end = parent.getWidth() - parent.getPaddingRight() - right;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same test as getItemOffsets, so a line is drawn only where a gap was reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The line starts at the child's bottom edge, the top of its reserved gap.
            int top = child.getBottom();
            canvas.drawRect(start, top, end, top + height, paint);
        }
    }
}
