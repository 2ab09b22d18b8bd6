package com.selveno.bdelements.entity.search;

/**
 * One entry of the hot-search list: the search words shown in the home page's search bar.
 */
public class HotSearch {
    private String name;

    public String getName() {
        return name;
    }
}
