package com.selveno.bdintegral.entity;

import java.util.List;

/**
 * The sign-in state: the days signed in a row, whether today is signed, and the days of the cycle.
 */
public class SignMission {
    private int lastDay;
    private boolean todaySigned;
    private List<SignItem> list;

    public int getLastDay() {
        return lastDay;
    }

    public boolean getTodaySigned() {
        return todaySigned;
    }

    public List<SignItem> getList() {
        return list;
    }
}
