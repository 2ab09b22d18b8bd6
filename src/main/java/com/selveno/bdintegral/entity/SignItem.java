package com.selveno.bdintegral.entity;

/**
 * One day of the sign-in cycle: the points it gives, whether it is already signed and whether it is
 * today's.
 */
public class SignItem {
    private int day;
    private int integral;
    private boolean signed;
    private boolean today;

    public int getDay() {
        return day;
    }

    public int getIntegral() {
        return integral;
    }

    public boolean getSigned() {
        return signed;
    }

    public boolean getToday() {
        return today;
    }
}
