package com.selveno.webview.entity;

import java.util.List;

/**
 * The hosts whose pages may use the app's JS bridge, and whether a list of the hosts the app may
 * open at all applies too.
 */
public class WhiteList {
    private List<String> list;
    private boolean hasApplist;

    public List<String> getList() {
        return list;
    }

    public boolean isHasApplist() {
        return hasApplist;
    }
}
