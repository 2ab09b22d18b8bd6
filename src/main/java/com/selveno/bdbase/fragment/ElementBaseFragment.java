package com.selveno.bdbase.fragment;

import element.ElementViewFactory;

/**
 * Base of the pages built from page elements: when the page starts loading (initData) it gets a
 * fresh ElementViewFactory for its element views, which the page tells when it scrolls.
 */
public abstract class ElementBaseFragment extends BaseFragment {

    public ElementViewFactory elementViewFactory;

    @Override
    public void initData() {
        elementViewFactory = new ElementViewFactory();
    }

    private boolean shown;

    /** Loads the page's content again: when the page is first shown, and whenever its host asks. */
    public void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            refresh();
        }
    }
}
