package com.selveno.bdbase.fragment;

import android.os.Bundle;

/**
 * A fragment that shows one configured page (a tab of the live or region screens): its arguments carry
 * the page's JSON configuration under {@link #KEY_PAGE_CONFIG} (as config.FragmentFactory passes it),
 * which subclasses parse.
 */
public abstract class PageFragment extends BaseFragment {

    public static final String KEY_PAGE_CONFIG = "config";

    /** The page's JSON configuration, or null when the arguments carry none. */
    public String pageConfig;

    /** The page's background colour from the arguments ("pageColor"), -1 when the page sets none. */
    public int pageColor = -1;

    @Override
    public void initArguments(Bundle arguments) {
        pageConfig = arguments == null ? null : arguments.getString(KEY_PAGE_CONFIG);
        pageColor = arguments == null ? -1 : arguments.getInt("pageColor", -1);
    }

    /** Loads the content again. */
    public void reload() {
        initData();
    }

    /** Ends the page's pull-to-refresh animation. */
    public void finishRefresh() {
    }
}
