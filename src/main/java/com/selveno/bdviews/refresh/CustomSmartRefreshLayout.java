/*
 * Installs a text-only header and footer on each instance when it is constructed. Both extend
 * StateText, which builds one padded, centred TextView, and each maps the SmartRefreshLayout
 * states it receives in onStateChanged to a string resource. The footer also keeps a no-more-data
 * flag: while it is set, state changes no longer alter the footer's text, until setNoMoreData
 * clears it.
 */
package com.selveno.bdviews.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import com.selveno.bdviews.R;

/**
 * The project's pull-to-refresh layout: a SmartRefreshLayout with a text header and footer that
 * tell the user what pulling does and what is loading.
 */
public class CustomSmartRefreshLayout extends SmartRefreshLayout {

    public CustomSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshHeader(new Header(context));
        setRefreshFooter(new Footer(context));
    }

    /** A line of state text, changed as the refresh state moves on. */
    abstract static class StateText extends SimpleComponent {
        final TextView textView;

        StateText(Context context) {
            super(context, null, 0);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(ContextCompat.getColor(context, R.color.state_text));
            // Converts 14dp to pixels for the top and bottom padding; at density 3, 14 * 3 = 42 px
            // above and below.
            int pad = Math.round(14 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, pad, 0, pad);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    static final class Header extends StateText implements RefreshHeader {
        Header(Context context) {
            super(context);
            textView.setText(R.string.refresh_pulling);
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState,
                                   @NonNull RefreshState newState) {
            // Only these five states change the text; any other state keeps whatever was shown
            // last.
            if (newState == RefreshState.ReleaseToRefresh) {
                textView.setText(R.string.refresh_release);
            } else if (newState == RefreshState.Refreshing || newState == RefreshState.RefreshReleased) {
                textView.setText(R.string.refresh_loading);
            } else if (newState == RefreshState.PullDownToRefresh || newState == RefreshState.None) {
                textView.setText(R.string.refresh_pulling);
            }
        }
    }

    static final class Footer extends StateText implements RefreshFooter {
        private boolean noMoreData;

        Footer(Context context) {
            super(context);
            textView.setText(R.string.load_more_pulling);
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            this.noMoreData = noMoreData;
            // Clearing the flag restores the pull prompt here at once, rather than waiting for the
            // next state change.
            textView.setText(noMoreData ? R.string.load_more_none : R.string.load_more_pulling);
            return true;
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState,
                                   @NonNull RefreshState newState) {
            // While no more data is flagged, the text set in setNoMoreData stays whatever the
            // state.
            if (noMoreData) {
                return;
            }
            // Both the loading state and the just-released state show the loading text;
            // PullUpToLoad and None bring back the prompt, and other states leave the text as it
            // is.
            if (newState == RefreshState.Loading || newState == RefreshState.LoadReleased) {
                textView.setText(R.string.load_more_loading);
            } else if (newState == RefreshState.PullUpToLoad || newState == RefreshState.None) {
                textView.setText(R.string.load_more_pulling);
            }
        }
    }
}
