/*
 * A centred row of small text whose only state is its text. setState maps the list's no-more state
 * to one string and every other value to the loading-more string.
 */
package com.selveno.bdviews.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.selveno.bdviews.R;
import com.selveno.bdviews.list.LoadingRecyclerView;

/** The footer under a paged list: "loading more" or "no more" (LoadingRecyclerView's states). */
public class ListLoadingBottom extends AppCompatTextView {

    public ListLoadingBottom(Context context) {
        this(context, null);
    }

    public ListLoadingBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.state_text));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Converts 12dp to pixels; on a density-2 screen, 12 * 2 = 24 px on each side.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setState(LoadingRecyclerView.STATE_LOAD_MORE);
    }

    public void setState(int state) {
        setText(state == LoadingRecyclerView.STATE_NO_MORE ? R.string.list_no_more : R.string.list_loading_more);
    }
}
