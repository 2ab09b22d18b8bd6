package com.selveno.bdintegral.entity;

/**
 * One change of the user's points: what it was for, the points (negative when spent) and when.
 */
public class IntegralRecord {
    private String title;
    private int integral;
    private long time;

    public String getTitle() {
        return title;
    }

    public int getIntegral() {
        return integral;
    }

    public long getTime() {
        return time;
    }
}
