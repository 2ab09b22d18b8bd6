package com.selveno.bdelements.entity;

import java.util.List;

/**
 * The channel tabs of a tab page and the position of the tab to show first.
 */
public class PageWithInit {
    private List<Page> tabs;
    private int init;

    public List<Page> getTabs() {
        return tabs;
    }

    public int getInit() {
        return init;
    }
}
