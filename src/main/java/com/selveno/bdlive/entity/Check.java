package com.selveno.bdlive.entity;

/** A domain's stream authorisation as the backend sends it: the pull key and referer, encrypted. */
public class Check {
    private String pullKey;
    private String refer;

    public String getPullKey() {
        return pullKey;
    }

    public String getRefer() {
        return refer;
    }
}
