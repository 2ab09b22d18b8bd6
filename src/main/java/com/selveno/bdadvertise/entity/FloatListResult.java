package com.selveno.bdadvertise.entity;

import java.util.List;

/**
 * The floating adverts of the home screen: the list (in random order), whether they show
 * together in one multi-float (useMultiple 1) or only the first alone, and the tabs the multi-float
 * shows on.
 */
public class FloatListResult {
    private List<FloatAdvertise> randomAdvertiseList;
    private int useMultiple;
    private String showTabs;

    public List<FloatAdvertise> getRandomAdvertiseList() {
        return randomAdvertiseList;
    }

    public int getUseMultiple() {
        return useMultiple;
    }

    public String getShowTabs() {
        return showTabs;
    }
}
