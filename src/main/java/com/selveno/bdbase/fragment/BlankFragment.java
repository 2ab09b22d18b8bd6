package com.selveno.bdbase.fragment;

import com.selveno.bdbase.R;

/**
 * An empty page, standing in where a tab has no content of its own.
 */
public class BlankFragment extends BaseFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_blank;
    }
}
