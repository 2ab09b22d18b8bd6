package com.selveno.bdshop.fragment;

import android.view.View;

import com.obrovel.app.R;
import com.selveno.bdbase.fragment.BaseFragment;

/**
 * The shop tab while the user's shop is unknown: says so and offers to load it again.
 */
public class NoShopFragment extends BaseFragment {
    private RetryListener retryListener;

    @Override
    public int getLayout() {
        return R.layout.fragment_no_shop;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.no_shop_retry).setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.retry();
            }
        });
    }

    /** Told that the user wants the shop loaded again. */
    public interface RetryListener {
        void retry();
    }
}
