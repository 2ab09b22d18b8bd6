package com.selveno.bdintegral.entity;

/**
 * The next step of a mission with custom awards: the points it gives and, for watch-time missions,
 * the watched seconds it needs.
 */
public class IntegralCustomAward {
    private int award;
    private int awardTime;

    public int getAward() {
        return award;
    }

    public int getAwardTime() {
        return awardTime;
    }
}
