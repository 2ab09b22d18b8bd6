package com.selveno.bdintegral.entity;

import java.util.List;

/**
 * A carousel of the points centre (the banner ads or the notice flipper): whether it is switched
 * on, and its items.
 */
public class AdData {
    private boolean open;
    private List<IntegralNoticeCarousel> list;

    public boolean getOpen() {
        return open;
    }

    public List<IntegralNoticeCarousel> getList() {
        return list;
    }
}
