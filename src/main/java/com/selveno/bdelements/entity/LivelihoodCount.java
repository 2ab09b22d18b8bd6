package com.selveno.bdelements.entity;

/**
 * How many livelihood reports (tips and requests) the backend holds.
 */
public class LivelihoodCount {
    private int count;

    public int getCount() {
        return count;
    }
}
