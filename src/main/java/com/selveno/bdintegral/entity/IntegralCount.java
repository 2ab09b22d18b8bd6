package com.selveno.bdintegral.entity;

/**
 * The signed-in user's points: all earned, still usable, earned today, and the points shop link
 * (empty when there is no shop).
 */
public class IntegralCount {
    private int all;
    private int usable;
    private int today;
    private String shopUrl;

    public int getAll() {
        return all;
    }

    public int getUsable() {
        return usable;
    }

    public int getToday() {
        return today;
    }

    public String getShopUrl() {
        return shopUrl;
    }
}
