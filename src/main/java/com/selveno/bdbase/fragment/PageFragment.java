package com.selveno.bdbase.fragment;

import android.os.Bundle;

/**
 * A fragment that shows one configured page (a tab of the live or region screens): its arguments carry
 * the page's JSON configuration under {@link #KEY_PAGE_CONFIG}, which subclasses parse.
 */
public abstract class PageFragment extends BaseFragment {

    public static final String KEY_PAGE_CONFIG = "pageConfig";

    /** The page's JSON configuration, or null when the arguments carry none. */
    public String pageConfig;

    @Override
    public void initArguments(Bundle arguments) {
        pageConfig = arguments == null ? null : arguments.getString(KEY_PAGE_CONFIG);
    }

    /** Loads the content again. */
    public void reload() {
        initData();
    }
}
