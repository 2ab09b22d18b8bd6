package com.selveno.bdintegral.entity;

/**
 * A system that points can be exchanged into: its rank (sent back with an exchange), its name and
 * the rule text shown before exchanging.
 */
public class ExchangeRule {
    private int rank;
    private String name;
    private String rule;

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getRule() {
        return rule;
    }
}
